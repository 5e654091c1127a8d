package de.vc.jfo.renderer;

import de.vc.config.Configuration;
import de.vc.config.ConfigurationException;
import de.vc.jfo.env.JFOConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The factory produces renderes instances and maintains the configuration for
 * each render-implementation. A {@link Renderer} prototype is created for a
 * renderer configuration. The {@link Renderer} must have a default constructor.
 * These prototypes are copied and used to render documents.<br>
 * The internal (available in the libraries of jfo) renderers can be registered
 * with {@link #registerDefaultRenderers()}.<br>
 * Renderers which can not be created or are not ready are remembered as
 * unavailable.<br>
 * It is possible to query the configuration for each prototype
 * ({@link #getFactoryConfiguration()} or {@link #getConfigurations()}).
 */
public class RendererFactory
{
	private static final String XML_NODE_RENDERERS = "renderers";

	private static final String XML_ATTR_USE_JFO_LOGGING = "use-jfo-logging";

// Fields *********************************************************************	
	/** 
	 * (configuration, renderer)-map of renderer prototypes registered with
	 * the factory.
	 */
	private Map config2prototype = new LinkedHashMap();
	
	private Set unavailableRenderers = new HashSet();
	
	
// Construction ***************************************************************
	/**
	 * Singleton instance if the Renderer-factory reachable via the 
	 * configuration-manager {@link JFOConfig}.
	 **/
	public static synchronized RendererFactory instance()
	{
		// The singleton is owned by JFOConfig; this method only forwards to it.
		return JFOConfig.instance().getDefaultRendererFactory();
	}


// Methods ********************************************************************
	/**
	 * Registers the default renderer of this library for this factory.<br>
	 **/
	public void registerDefaultRenderers()
	{
		// Each registration creates a prototype immediately; classes missing from the classpath
		// end up in the unavailable set instead of throwing.
		register("de.vc.jfo.renderer.PlainRenderer",             null);
      register("de.vc.jfo.renderer.XMLTreeViewer",             null);
      register("de.vc.jfo.renderer.SimpleHTMLRenderer",        null);
      register("de.vc.jfo.renderer.FOP1Renderer",              null);		
	}


	/**
	 * @return the renderers available by an instance of {@link RendererFactory} 
	 *         in a copied form. 
	 **/
	public synchronized List getAvailableRenderers()
	{
		Renderer[] prototypes = getPrototypes();
		ArrayList rc = new ArrayList(prototypes.length);
		for (int i=0; i<prototypes.length; i++) {
			rc.add(prototypes[i].copy());
		}
		return Collections.unmodifiableList(rc);
	}


	/**
	 * Produces a composite renderer with copies of all available renderers
	 * registered.
	 **/
	public synchronized CompositeRenderer newCompositeRenderer()
	{
		CompositeRenderer r = new CompositeRenderer();
		r.register(getAvailableRenderers());
		return r;
	}


	/**
	 * Creates a renderer for the specified output-format. If there are renderer
	 * prototypes with the same priority, the first prototype is returned a 
	 * new instance of the renderer produced.
	 *
	 * @param format output format to render to.
	 * @return a renderer with highest priority preferred; <code>null</code> if there
	 *         is no renderer instance of this format available.
	 *
	 * @see Renderer#supportsFormat(OutputFormat)
	 **/
	public Renderer getRenderer(OutputFormat format)
	{
		Renderer[] prototypes = getPrototypes();
		Renderer prototype = null;
		for (int i=0; i<prototypes.length; i++) {
			Renderer r = prototypes[i];
			if (r.supportsFormat(format)) {
				// The strict comparison keeps the earlier registered prototype on equal priority.
				if (prototype == null || prototype.priority < r.priority) {
					prototype = r;
				}
			}
		}
		// Callers get a copy, so changing the returned renderer leaves the prototype untouched.
		return prototype == null ? null : prototype.copy();
	}	


	/**
	 * Registers the renderer with the specified factory configuration.
	 * A prototype of the specified {@link Renderer} will be instantiated 
	 * immediately and configured using the factory configuration given
	 * to produce instances of this renderer.
	 * It is possible to register the same renderer but with another configuration;
	 * a unique configuration is assumed for each prototype.
	 *
	 * @param  config null value is supported, for rendering with
	 *         default configuration.
	 * @see    #instance()
	 * @see    #unregisterAll()
	 * @see    #getFactoryConfiguration()
	 **/
	public synchronized void register(Class rendererClass, Configuration config)
	{
		if (rendererClass == null) {
			throw new NullPointerException("Render must not be null");
		}
		register(rendererClass.getName(), config);
	}


	/**
	 * Registers the renderer class with this factory with the configuration.
	 * A prototype of the specified renderer-class will be instantiated 
	 * immediately and configured using the factory configuration given
	 * to produce instances of this renderer.
	 * It is possible to register the same renderer but with another configuration;
	 * a unique configuration is assumed for each prototype.
	 *
  	 * @param config configuration of renderer as required. A <code>null</code>
	 *         value is replaced by a new configuration named
	 *         {@link Renderer#XML_NODE_RENDERER}
	 **/
	public synchronized void register(String rendererClass, Configuration config)
	{
		if (rendererClass == null) {
			throw new NullPointerException("Render must not be null");
		}
		if (config == null) {
			 config = new Configuration(Renderer.XML_NODE_RENDERER);
		}
		// The class attribute is written into the given configuration, changing the caller's
		// object.
		config.set(Renderer.XML_ATTR_CLASS, rendererClass);
		                             
		Renderer prototype = createRenderer(rendererClass, config);
		// Unavailable classes are stored with a null prototype, so the configuration is still kept
		// and reported; readers of the map drop nulls.
		config2prototype.put(config, prototype);
	}


	/**
	 * Unregisters all renderers from the factory and forgets the
	 * unavailable renderers.
	 **/
	public synchronized void unregisterAll()
	{
		config2prototype.clear();
		unavailableRenderers.clear();
	}


	/**
	 * Configures this factory with a configuration.
	 * The configuration contains 
	 * <ul>
	 *   <li>a configuration for each renderer in detail</li>
	 *   <li>a link {@link Renderer#XML_ATTR_CLASS} to a renderer class 
	 *       attached to the particular configuration</li>
	 * </ul>
	 * Configuring renderers results in replacing all renderers.
	 **/
	public synchronized void configure(Configuration config)
		throws ConfigurationException
	{
		if (config == null) {
			throw new NullPointerException("Configuration is null");
		}
		if (!config.getName().equals(XML_NODE_RENDERERS)) {
			throw new ConfigurationException("Expecting configuration "
				+ XML_NODE_RENDERERS);
		}

		// All previous prototypes and the unavailable set are cleared first, so a class that
		// failed before is tried again.
		unregisterAll();
		Configuration[] children = config.getChildren(Renderer.XML_NODE_RENDERER);
		for (int i=0; i<children.length; i++) {
			// A child without a class attribute is passed to register, which throws
			// NullPointerException if getString returns null.
			register(children[i].getString(Renderer.XML_ATTR_CLASS), children[i]);
		}
	}


	/**
	 * Returns configuration of the current factory. The configuration
	 * is constructed with {@link #XML_NODE_RENDERERS} (as name of the configuration)
	 * and the renderer-configurations sub-elements.<br>
	 * @see #XML_NODE_RENDERERS
	 **/
	public Configuration getFactoryConfiguration()
	{
		Configuration config = new Configuration(XML_NODE_RENDERERS);
		// Reads the map without synchronization, unlike the other accessors.
		Iterator it = config2prototype.keySet().iterator();
		while (it.hasNext()) {
			config.addChild((Configuration)it.next());
		}
		return config;
	}


	/**
	 * @return All registered configurations as array. 
	 **/
	public synchronized Configuration[] getConfigurations()
	{
		Set configs = config2prototype.keySet();
		return (Configuration[])configs.toArray(
				new Configuration[configs.size()]);
	}


	/**
	 * @return all renderers (copied) of the {@link #instance()} of the
	 *         {@link RendererFactory} which qualified to render into the 
	 *         requested format.
	 **/
	public synchronized Renderer[] getRenderers(OutputFormat format)
	{
		ArrayList rc = new ArrayList(4);
		// Reads the prototypes of the global singleton, not of this instance.
		Renderer[] rds = RendererFactory.instance().getPrototypes();
		for (int i=0; i<rds.length; i++) {
			Renderer r = rds[i];
			if (r.supportsFormat(format)) {
				rc.add(r.copy());
			}
		}
		return (Renderer[])rc.toArray(new Renderer[rc.size()]);
	}


	/**
	 * @return All registered formats of all renderers registered with 
	 *         renderers.
	 **/
	public synchronized OutputFormat[] getSupportedOutputFormats()
	{
		HashSet formats = new HashSet();
		Iterator it = config2prototype.values().iterator();
		while (it.hasNext()) {
			Renderer prototype= (Renderer)it.next();
			if (prototype == null) continue;
			formats.addAll(Arrays.asList(prototype.getSupportedOutputFormats()));
		}
		// Drops null entries that a renderer may have put in its format array.
		formats.remove(null);
		return (OutputFormat[])formats.toArray(new OutputFormat[formats.size()]);
	}


	/**
	 * @return prototype for the configuration.
	 **/
	public synchronized Renderer getPrototype(Configuration c)
	{
		return (Renderer)config2prototype.get(c);
	}


	/**
	 * Produces all renderers registered or configured which qualified to render
	 * in the desired format.
	 * @param format qualified format for renderer
	 * @return An empty array if there are no qualified renderers.
	 **/
	public synchronized Renderer[] getPrototypes(OutputFormat format)
	{
		ArrayList rc = new ArrayList(4);
		Renderer[] rds = getPrototypes();
		for (int i=0; i<rds.length; i++) {
			Renderer r = rds[i];
			if (r.supportsFormat(format)) {
				rc.add(r);
			}
		}
		return (Renderer[])rc.toArray(new Renderer[rc.size()]);
	}


	/**
	 * @return Array of all managed renderer prototypes available. 
	 * The renderers are not copied.
	 **/
	public synchronized Renderer[] getPrototypes()
	{
		// The set removes the null entries of unavailable renderers and keeps the order of
		// registration.
		LinkedHashSet rc = new LinkedHashSet(config2prototype.values());
		rc.remove(null);
		return (Renderer[])rc.toArray(new Renderer[rc.size()]);
	}


	/**
	 * Creates a new renderer of the class named in the configuration and
	 * configures it with that configuration.
	 *
	 * @return the new renderer; <code>null</code> if the renderer is
	 *         unavailable.
	 **/
	public synchronized Renderer newRenderer(Configuration c)
	{
		return createRenderer(c.getString(Renderer.XML_ATTR_CLASS), c);
	}


	/**
	 * <b>Experimental</b><br>
	 * Looking for a configuration with the given name and returns it.
	 * If there are multiple configurations with one renderer the first
	 * one is returned (@see getConfigurations()).
	 * @return null if there is no configuration managed that uses this
	 *         rendererClass.
	 */
	synchronized Configuration config4class(String rendererClazz)
	{
		Iterator it = config2prototype.keySet().iterator();
		while (it.hasNext()) {
			Configuration c = (Configuration)it.next();
			// Map iteration order decides which configuration "first" means when several name the
			// same class.
			if (rendererClazz.equals(c.getString(Renderer.XML_ATTR_CLASS, "")))
				return c;
		}
		return null;
	}


// Internal *******************************************************************

	/**
	 * Creates a renderer from the rendererClass base on the configuration.
	 * This method stores all registered renderer classes which it was not
	 * able to create (due to exceptions) or which are not ready.
	 *
	 * @param config is the configuration for this renderer prototype; must be 
	 *        <code>non-null</code>
	 * @return the configured renderer; <code>null</code> if it is unavailable.
	 **/
	private Renderer createRenderer(String rendererClass, Configuration config)
	{
		// A class that failed once is skipped without retrying until unregisterAll.
		if (unavailableRenderers.contains(rendererClass)) return null;
		try
		{
			// Needs a public no-argument constructor; Throwable is caught so missing classes and
			// linkage errors also just mark the class unavailable.
			Renderer r = (Renderer)Class.forName(rendererClass).newInstance();
			r.configure(config);
			// A renderer that configures but is not ready falls through and is marked unavailable.
			if (r.isReady()) return r;
		}
		catch (Throwable ex)	{
			JFOConfig.instance().getLogger().warn(
					rendererClass + " unavailable due to " + ex.toString());
			JFOConfig.instance().getLogger().debug("Cause", ex);
		}
		unavailableRenderers.add(rendererClass);
		return null;
	}	
}
