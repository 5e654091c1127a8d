package de.vc.jfo.env;

import de.vc.config.Configuration;
import de.vc.config.XMLConfigToolkit;
import de.vc.jfo.XMLFOFactory;
import de.vc.jfo.renderer.RendererFactory;
import de.vc.jfo.tools.FontMapper;
import de.vc.jfo.tools.ImageMetaData;
import de.vc.jfo.tools.ImageTranscoder;
import de.vc.jfo.tools.InternalImageTranscoder;
import de.vc.jfo.tools.NativeCmdImageTranscode;
import de.vc.jfo.tools.Templates;
import de.vc.net.ExtendableURLStreamHandlerFactory;
import de.vc.util.Measure;
import de.vc.xml.AbstractNode;
import de.vc.xml.AbstractNodeWithAttributes;
import de.vc.xml.XML2ObjectTransformer;
import de.vc.xml.XMLWriter;

import java.awt.Dimension;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xmlgraphics.util.WriterOutputStream;
import org.xml.sax.SAXException;

/**
 * Encapsulates the configuration of JFO.
 * 
 */
public class JFOConfig {
	/**
	 * The name of the JVM property, that keeps the URL of the loaded JFO
	 * configuration.
	 */
	public static final String SYSTEM_PROPERTY_URL = "de.vc.JFOConfigURL";

	/**
	 * Also used as the commons-logging simplelog property suffix in setLoggerPriority.
	 */
	public static final String LOGGER_NAME = "de.vc.jfo";

	/** A raw memory-speed ratio, which uses maximum speed */
	public static final int MEMORY_SPEED_RATIO_SPEED = 0;

	/** A raw memory-speed ratio, which uses moderate memory and moderate speed */
	public static final int MEMORY_SPEED_RATIO_BALANCED = 1;

	/** A raw memory-speed ratio, which uses minimum memory but slower speed */
	public static final int MEMORY_SPEED_RATIO_MEMORY = 2;

	private static final String XML_CHILD_LOGGER = "logger";
	private static final String XML_CHILD_LICENSE = "license-key";
	private static final String XML_CHILD_XML_FORMATTING = "xml-formatting";
	private static final String XML_CHILD_IMG_CONV = "image-converter";
	private static final String XML_CHILD_RENDERERS = "renderers";

	private static final String XML_ATTR_IMG_CONV_TYPE = "type";
	private static final String XML_ATTR_IMG_CONV_IN_FORMAT = "input-format";
	private static final String XML_ATTR_IMG_CONV_OUT_FORMAT = "output-format";
	private static final String XML_ATTR_IMG_CONV_COMMAND = "command";
	private static final String XML_ATTR_IMG_CONV_MAX_WIDTH = "max-width";
	private static final String XML_ATTR_IMG_CONV_MAX_HEIGHT = "max-height";
	private static final String XML_ATTR_IMG_CONV_CLASS = "class";

	private static final String XML_VALUE_NATIVE_CMD = "native-cmd";
	private static final String XML_VALUE_INTERNAL = "internal";

	private static final String XML_ATTR_ENABLE = "enable";

	private static final String XML_ATTR_ENCODING = "encoding";

	private static final String XML_ATTR_LICENSE_FILE = "file";

	private static final String XML_ATTR_LOGGER_PRIO = "priority";

	private static final String XML_ROOT_TAG = "configuration";

	private static JFOConfig instance;

	private List<ImageTranscoder> imageTranscoders = new ArrayList<ImageTranscoder>(
			2);

	private LinkedList<FontMapper> fontMappers = new LinkedList<FontMapper>();

	private URL licenseKeyFile = null;

	private Log logger = null;
	private String loggerPriority = "info";

	private RTF2FOConfig rtfConfig = new RTF2FOConfig();

	private RendererFactory defaultRendererFactory = new RendererFactory();

	private URL url = null;

	private int memorySpeedRatio = MEMORY_SPEED_RATIO_SPEED;

	private boolean formatXMLOutput = true;

	private String xmlEncoding = "UTF-8";

	private Templates templates = new Templates();

	/**
	 * The static instance is set before configure() runs. Calls to instance() made during loading,
	 * for example by Environment reading the license, therefore get this object instead of
	 * recursing. The instance stays set even when loading fails.
	 */
	private JFOConfig(URL url) throws Exception {
		JFOConfig.instance = this;
		this.url = url;

		Exception e = null;

		if (url != null) {
			try {
				configure();
				System.setProperty(SYSTEM_PROPERTY_URL, url.toExternalForm());
			} catch (Exception ex) {
				e = ex;
				// On a failed load the default renderers are still registered, so the
				// half-configured instance stays usable. The exception is rethrown only after the
				// memory-speed ratio has been applied.
				this.defaultRendererFactory.registerDefaultRenderers();
			}
		} else {
			this.defaultRendererFactory.registerDefaultRenderers();
		}

		// Applies the ratio's process-wide static settings. This runs on every construction,
		// whatever the load outcome.
		setMemorySpeedRation(memorySpeedRatio);
		if (e != null) {
			throw e;
		}
	}

	/**
	 * Adds an image transcode to the configuration.
	 * 
	 * @param transcoder
	 *            The image transcoder to add to the end of the list.
	 */
	public void addImageTranscoder(ImageTranscoder transcoder) {
		this.imageTranscoders.add(transcoder);
	}

	/**
	 * Build a configuration for the receiver.
	 * 
	 * @return The configuration of the jfo-config instance.
	 */
	public Configuration buildConfiguration() {
		// Builds the same element tree that configure(Configuration) reads, so saveTo output can
		// be loaded again. The license element is written only when a license file is set.
		Configuration config = new Configuration(XML_ROOT_TAG);

		if (licenseKeyFile != null) {
			Configuration key = new Configuration(XML_CHILD_LICENSE);
			key.set(XML_ATTR_LICENSE_FILE, licenseKeyFile.toExternalForm());
			config.addChild(key);
		}

		Configuration loggerConf = new Configuration(XML_CHILD_LOGGER);
		// The priority is written in upper case. getLoggerPriority falls back to "INFO" when it is
		// null.
		loggerConf.set(XML_ATTR_LOGGER_PRIO, getLoggerPriority().toUpperCase());
		config.addChild(loggerConf);

		Configuration xmlFormatConf = new Configuration(XML_CHILD_XML_FORMATTING);
		xmlFormatConf.set(XML_ATTR_ENABLE, String
				.valueOf(this.isFormatXMLOutput()));
		xmlFormatConf.set(XML_ATTR_ENCODING, getXmlEncoding());
		config.addChild(xmlFormatConf);

		config.addChild(this.getRTF2FOConfig().buildConfiguration());
		config.addChild(this.defaultRendererFactory.getFactoryConfiguration());

		for (Iterator<FontMapper> it = this.fontMappers.iterator(); it
				.hasNext();) {
			config.addChild(it.next().buildConfiguration());
		}

		for (Iterator<ImageTranscoder> iConvs = this.imageTranscoders
				.iterator(); iConvs.hasNext();) {
			config.addChild(buildConfiguration(iConvs.next()));
		}

		Configuration tc = new Configuration("templates");
		for (String name : getTemplates().getNames()) {
			Configuration e = new Configuration(name);
			StringWriter w = new StringWriter();
			try {
				AbstractNode n = getTemplates().get(name);
				// This sets the namespace on the stored template node itself, not on a copy.
				n.setNamespace("fo", "http://www.w3.org/1999/XSL/Format");
				
				XMLWriter xmlwriter = new XMLWriter(new WriterOutputStream(w,
						"UTF-8"));
				xmlwriter.setWriteHeader(false);
				xmlwriter.write(n);
				xmlwriter.close();

			} catch (IOException ex) {
				getLogger().error(
						"IOException during template serialization:"
								+ ex.getMessage());
			}
			// If serialization fails, whatever was written so far is stored as the template text.
			e.setValue(w.toString());
			tc.addChild(e);
		}
		// The templates element is added only when at least one template exists.
		if (tc.getChildren().length > 0) {
			config.addChild(tc);
		}
		return config;
	}

	/**
	 * Checks the running JVM for support of URL protocol 'data'. If support
	 * is found, the method return <tt>true</tt>. Otherwise it installs
	 * {@link ExtendableURLStreamHandlerFactory} and returns <tt>true</tt>. If
	 * installation of {@link ExtendableURLStreamHandlerFactory} fails, the
	 * method return <tt>false</tt>.
	 * 
	 * @return <tt>true</tt> if URLs with protocol 'data' are usable on the
	 *         used JVM.
	 */
	public boolean checkUrlDataScheme() {
		// Support is detected by whether the URL constructor accepts the data scheme.
		String data = new String("data:text/plain,Test");
		try {
			new URL(data);
			return true;
		} catch (MalformedURLException ex) {
			instance().getLogger().info(
					"Protocol 'data' in URLs not supported by runnning JRE/JDK"
							+ " (" + System.getProperty("java.vendor") + "-"
							+ System.getProperty("java.version") + ").");
			instance()
					.getLogger()
					.info("Installing de.vc.net.ExtendableURLStreamHandlerFactory"
							+ " to support 'data' protocol for URLs.");
			try {
				// The JVM accepts only one stream handler factory. A second call throws an Error,
				// which is why Throwable is caught here.
				URL
						.setURLStreamHandlerFactory(ExtendableURLStreamHandlerFactory
								.getDefaultFactory());
				return true;
			} catch (Throwable t) {
				instance()
						.getLogger()
						.warn(
								"Error while installing ExtendableURLStreamHandlerFactory."
										+ " This can cause problems with instream images.",
								t);
			}
		}
		return false;
	}

	/**
	 * Retrieves an image transcoder for a given image.
	 * 
	 * @param id
	 *            The {@link ImageMetaData} for the current image.
	 * @return An image transcoder instance that can transcode the format of
	 *         the image, or <tt>null</tt> if no transcoder fit the request.
	 */
	public ImageTranscoder imageTranscoder(ImageMetaData id) {
		for (Iterator<ImageTranscoder> it = this.imageTranscoders.iterator(); it
				.hasNext();) {
			ImageTranscoder ic = it.next();

			// && binds tighter than ||, so either a matching suffix or a matching MIME type
			// selects the transcoder. The first one in list order wins.
			if (id.getFileSuffix() != null
					&& ic.canTranscodeFormat(id.getFileSuffix())
					|| id.getMimeType() != null
					&& ic.canTranscodeFormat(id.getMimeType())) {
				return ic;
			}
		}
		return null;
	}

	/**
	 * @return The singleton instance of JFOConfig.
	 */
	public synchronized static JFOConfig instance() {
		// The first call searches for jfo-config.xml, honouring and then setting the
		// de.vc.JFOConfigURL property. If nothing is found, the URL is null and the defaults are
		// used. A failed load still leaves the instance set, so the file is not retried on later
		// calls.
		if (instance == null) {
			loadFrom(Environment.findFile("jfo-config.xml",
					SYSTEM_PROPERTY_URL, true));
		}

		return instance;
	}

	/**
	 * Get a array of registered font mappers.
	 * 
	 * @return The array of registered font mappers.
	 */
	public FontMapper[] listFontMappers() {
		// getDefaultFontMapper registers a new mapper when none fits, so after this call the list
		// is no longer empty.
		if (this.fontMappers.isEmpty()) {
			return new FontMapper[] { getDefaultFontMapper() };
		} else {
			return (FontMapper[]) this.fontMappers
					.toArray(new FontMapper[this.fontMappers.size()]);
		}
	}

	/**
	 * Lists all configured image transcoders.
	 * 
	 * @return The image transcoders that was configured.
	 */
	public List<ImageTranscoder> listImageTranscoders() {
		return Collections.<ImageTranscoder>unmodifiableList(this.imageTranscoders);
	}

	/**
	 * Loads JFO configuration from given URL.
	 * 
	 * @param url
	 *            The URL to load configuration from.
	 * @return <tt>true</tt> if the configuration was loaded successfully.
	 */
	public synchronized static boolean loadFrom(URL url) {
		// Every call builds a fresh configuration and replaces the singleton. Failures are
		// reported on stderr, since a logger may not be configured yet.
		try {
			new JFOConfig(url);
			return true;
		} catch (Exception e) {
			System.err.println("JFO configuration " + url
					+ " is invalid or was not found:" + e.getMessage());
			return false;
		}
	}

	/**
	 * Registers a font mapper in the list of font mappers.
	 * 
	 * @param fm
	 *            The font mapper to register.
	 */
	public void registerFontMapper(FontMapper fm) {
		// Registering the same instance again does nothing. Mappers with an equal ID are replaced.
		// The new mapper always goes to the end, so mappers without an ID accumulate.
		for (Iterator<FontMapper> it = this.fontMappers.iterator(); it.hasNext();) {
			FontMapper next = it.next();

			if (next == fm) {
				return;
			} else if (next.hasID() && fm.hasID()
					&& next.getID().equals(fm.getID())) {
				it.remove();
			}
		}
		this.fontMappers.add(fm);
	}

	/**
	 * Removes an image transcoder from the configuration.
	 * 
	 * @param transcoder
	 *            The image transcoder to remove from the list.
	 * @return <tt>true</tt> if the transcoder was removed, false otherwise.
	 */
	public boolean removeImageTranscoder(ImageTranscoder transcoder) {
		return this.imageTranscoders.remove(transcoder);
	}

	/**
	 * Saves the receiver to the given file.
	 */
	public void saveTo(File file) throws Exception {
		getLogger()
				.info("Saving to JFO configuration to " + file.toURL());

		OutputStream out = new FileOutputStream(file);
		out = new BufferedOutputStream(out);
		new XMLConfigToolkit().write(buildConfiguration(), out);
		out.close();

		// The stored URL changes only after a successful write, so getConfigDirectory then points
		// to the saved file's directory.
		url = file.toURL();
	}

	public void unregisterAllFontMappers() {
		this.fontMappers.clear();
	}

	/**
	 * Removes a previously registered font mapper.
	 * 
	 * @param fm
	 *            The font mapper to remove.
	 */
	public void unregisterFontMapper(FontMapper fm) {
		this.fontMappers.remove(fm);
	}

	/**
	 * Returns the configuration file, or <tt>null</tt> if there is no configuration URL. A URL
	 * that is no file URI gives a file of its path.
	 */
	public File getConfigFile() {
		if (url == null || url.getFile() == null) {
			return null;
		}
		try {
			return new File(url.toURI());
		} catch (Exception ex) {
			return new File(url.getFile());
		}
	}

	/**
	 * Returns the directory of the configuration file, or <tt>null</tt> if
	 * there is no configuration file.
	 */
	public File getConfigDirectory() {
		File dir = getConfigFile();
		// Only an existing local file yields a directory. A URL whose path is not a local file
		// returns null.
		return dir != null && dir.exists() ? dir.getParentFile() : null;
	}

	/**
	 * Returns the default font mapper to use. This is a global mapper; one
	 * without an ID is preferred. If there is none, a new mapper is
	 * registered.
	 * 
	 * @return The default font mapper to use.
	 */
	public FontMapper getDefaultFontMapper() {
		FontMapper rc = null;
		// A global mapper without an ID returns at once. Otherwise the last global mapper with an
		// ID is used. With neither, a new mapper is created and registered.
		for (Iterator<FontMapper> it = this.fontMappers.iterator(); it.hasNext();) {
			FontMapper next = it.next();
			if (next.isGlobalMapper()) {
				if (next.getID() == null || next.getID().length() == 0) {
					return next;
				} else {
					rc = next;
				}
			}
		}

		if (rc == null) {
			rc = new FontMapper();
			registerFontMapper(rc);
		}
		return rc;
	}

	public RendererFactory getDefaultRendererFactory() {
		return defaultRendererFactory;
	}

	/**
	 * Searches for a font mapper with a given ID in the list of registered font
	 * mappers.
	 * 
	 * @param mapperID
	 *            The ID of the mapper to retrieve.
	 * @return The mapper, if found, else <tt>null</tt>.
	 */
	public FontMapper getFontMapperByID(String mapperID) {
		// A null ID and an empty ID are treated as the same, on both the query and the mapper
		// side.
		if (mapperID == null) {
			mapperID = "";
		}
		for (Iterator<FontMapper> it = this.fontMappers.iterator(); it.hasNext();) {
			FontMapper m = it.next();
			String id = m.getID();

			if (id == null) {
				id = "";
			}
			if (mapperID.equals(id)) {
				return m;
			}
		}
		return null;
	}

	/**
	 * Get the font mapper to use for a specified compatibility mode. In most
	 * cases only the global font mapper is available. Otherwise the next font
	 * mapper was taken that matches the mapper for the specified renderer the
	 * next insensitive fo the specified compatibility mode.
	 * 
	 * @param cm
	 *            The compatation mode to query the best font mapper for.
	 * @return The best matching font mapper in the current configuration for
	 *         specified compatibility mode.
	 */
	public FontMapper getFontMapperFor(RTF2FOCompatibilityMode cm) {
		return getFontMapperFor(cm == null ? null : cm.getName(), true);
	}

	/**
	 * Returns the mapper for a specified renderer.
	 * 
	 * @param renderer
	 *            The renderer, the mapper is requested for. If
	 *            <tt>renderer</tt> is <tt>null</tt> or empty, the global
	 *            font mapper is requested.
	 * @param bestMatching
	 *            If <tt>true</tt>, the mapper with the most matching name is
	 *            returned. If <tt>false</tt>, only an exact match is
	 *            returned.
	 * @return The requested font mapper or <tt>null</tt> if none was found.
	 */
	public FontMapper getFontMapperFor(String renderer, boolean bestMatching) {
		FontMapper rc = null;

		// In best-match mode the highest score wins, and a tie keeps the earlier mapper. A mapper
		// scoring -1 or less is never chosen, so the result can be null.
		int match = -1;

		for (Iterator<FontMapper> it = this.fontMappers.iterator(); it.hasNext();) {
			FontMapper m = it.next();
			if (bestMatching) {
				int mm = m.matches(renderer);
				if (mm > match) {
					match = mm;
					rc = m;
				}
			} else if ((m.isGlobalMapper())
					&& (renderer == null || renderer.length() == 0)
					|| ((!m.isGlobalMapper()) && renderer != null && m.getForRenderer().equals(
							renderer))) {
				return m;
			}
		}
		return rc;
	}

	/**
	 * Locates an image transcoder based on the filename of the image file. It
	 * calls {@link ImageTranscoder#canTranscodeFile(String)} for every
	 * {@link ImageTranscoder} until one returns <tt>true</tt>. The first
	 * image transcoder that matches, is returned by the method.
	 * 
	 * @param imageFile
	 *            The file for which the image transcoder should be returned to.
	 * @return The image transcoder or <tt>null</tt> if no image transcoder
	 *         was found.
	 */
	public ImageTranscoder getImageTranscoderForFile(String imageFile) {
		for (Iterator<ImageTranscoder> it = this.imageTranscoders.iterator(); it
				.hasNext();) {
			ImageTranscoder ic = it.next();
			if (ic.canTranscodeFile(imageFile)) {
				return ic;
			}
		}
		return null;
	}

	/**
	 * The url of the file containing the license data.
	 * 
	 * @return The license key file/url.
	 */
	public URL getLicenseKeyFile() {
		return this.licenseKeyFile;
	}

	public Log getLogger() {
		return this.logger == null ? LogFactory.getLog(LOGGER_NAME)
				: this.logger;
	}

	/**
	 * Returns the logger for the component. If no logger was configured,
	 * LogFactory.getLog(componentClazz) is used to retrieve the logger for the
	 * component.
	 * 
	 * @param componentClazz
	 *            The class of the component the logger belongs to.
	 * @see JFOConfig#getLogger()
	 */
	public Log getLoggerForComponent(Class<?> componentClazz) {
		return this.logger == null ? LogFactory.getLog(componentClazz)
				: this.logger;
	}

	/**
	 * Returns the logger for the component. If no logger was configured,
	 * LogFactory.getLog(componentName) is used to retrieve the logger for the
	 * component.
	 * 
	 * @param componentName
	 *            The name of the component the logger belongs to.
	 * @see JFOConfig#getLogger()
	 */
	public Log getLoggerForComponent(String componentName) {
		return this.logger == null ? LogFactory.getLog(componentName)
				: this.logger;
	}

	public String getLoggerPriority() {
		return this.loggerPriority == null ? "INFO" : this.loggerPriority;
	}

	public int getMemorySpeedRation() {
		return this.memorySpeedRatio;
	}

	public RTF2FOConfig getRTF2FOConfig() {
		return this.rtfConfig;
	}

	public Templates getTemplates() {
		return this.templates;
	}

	public URL getUrl() {
		return this.url;
	}

	/** @return The xmlEncoding. */
	public String getXmlEncoding() {
		return this.xmlEncoding;
	}

	/**
	 * Checks whether output in XSL-FO format is formated.
	 * 
	 * @return <tt>true</tt> if the generated output is formated.
	 */
	public boolean isFormatXMLOutput() {
		return this.formatXMLOutput;
	}

	/**
	 * Sets the default font mapper.
	 * 
	 * @param fontMapper
	 *            The new default font mapper.
	 */
	public void setDefaultFontMapper(FontMapper fontMapper) {
		// The passed mapper itself is changed into a global mapper. Unnamed global mappers are
		// removed, and it is put first, so getDefaultFontMapper finds it before any other.
		fontMapper.setForRenderer(null);

		for (Iterator<FontMapper> it = this.fontMappers.iterator(); it.hasNext();) {
			FontMapper next = it.next();
			if (next.isGlobalMapper() && (!next.hasID())) {
				it.remove();
			}
		}
		this.fontMappers.addFirst(fontMapper);
	}

	public void setFontMapper(FontMapper fm) {
		unregisterAllFontMappers();
		setDefaultFontMapper(fm);
	}

	public void setFormatXMLOutput(boolean format) {
		this.formatXMLOutput = format;
	}

	public void setLicenseKeyFile(URL licenseKeyFile) {
		this.licenseKeyFile = licenseKeyFile;

		if ((this.licenseKeyFile == null && licenseKeyFile == null)
				|| (this.licenseKeyFile != null && licenseKeyFile != null && this.licenseKeyFile
						.equals(licenseKeyFile))) {
			return;
		}
		Environment.reset();
	}

	public void setLogger(Log logger) {
		this.logger = logger;
	}

	public void setLoggerPriority(String loggerPriority) {
		this.loggerPriority = loggerPriority;
		// Sets the commons-logging simplelog level for LOGGER_NAME. Releasing the factory drops
		// its cached loggers, so loggers obtained later use the new level.
		System.setProperty("org.apache.commons.logging.simplelog.log."
				+ LOGGER_NAME, loggerPriority);
		LogFactory f = LogFactory.getFactory();
		f.release();
	}

	public void setMemorySpeedRation(int ratio) {
		this.memorySpeedRatio = ratio;

		// These are static, process-wide settings that affect every document in the JVM. Unknown
		// ratio values behave like MEMORY_SPEED_RATIO_SPEED.
		switch (this.memorySpeedRatio) {
		case MEMORY_SPEED_RATIO_MEMORY:
			AbstractNodeWithAttributes
					.setDefaultMapType(AbstractNodeWithAttributes.MAP_TYPE_FLYWEIGHT);
			Measure.Factory.setShareValues(true);
			break;

		case MEMORY_SPEED_RATIO_BALANCED:
			AbstractNodeWithAttributes
					.setDefaultMapType(AbstractNodeWithAttributes.MAP_TYPE_FLYWEIGHT);
			Measure.Factory.setShareValues(false);
			break;

		case MEMORY_SPEED_RATIO_SPEED:
		default:
			AbstractNodeWithAttributes
					.setDefaultMapType(AbstractNodeWithAttributes.MAP_TYPE_HASH);
			Measure.Factory.setShareValues(false);
			break;
		}
	}

	public void setXmlEncoding(String xmlEncoding) {
		// A null or blank encoding falls back to "UTF-8".
		if (xmlEncoding == null || xmlEncoding.trim().length() == 0) {
			xmlEncoding = "UTF-8";
		}
		this.xmlEncoding = xmlEncoding;
	}

	private Configuration buildConfiguration(ImageTranscoder it) {
		Configuration icc = new Configuration(XML_CHILD_IMG_CONV);
		if (it instanceof NativeCmdImageTranscode) {
			NativeCmdImageTranscode ncit = (NativeCmdImageTranscode) it;
			icc.set(XML_ATTR_IMG_CONV_TYPE, XML_VALUE_NATIVE_CMD);
			// Only the first input format is saved, so a transcoder with several input formats
			// reloads with one.
			icc.set(XML_ATTR_IMG_CONV_IN_FORMAT, it.getInputFormats()[0]);

			icc.set(XML_ATTR_IMG_CONV_OUT_FORMAT, it.getOutputFormat());
			icc.set(XML_ATTR_IMG_CONV_COMMAND, ncit.getCommand());

		} else if (it instanceof InternalImageTranscoder) {
			icc.set(XML_ATTR_IMG_CONV_TYPE, XML_VALUE_INTERNAL);
			icc.set(XML_ATTR_IMG_CONV_CLASS, it.getClass().getName());
		}

		if (it.getMaximumSize() != null) {
			icc.set(XML_ATTR_IMG_CONV_MAX_WIDTH, it.getMaximumSize().width);
			icc.set(XML_ATTR_IMG_CONV_MAX_HEIGHT, it.getMaximumSize().height);
		}
		return icc;
	}

	/**
	 * Configures the jfo-config from the configuration file at the url.
	 * 
	 * @throws Exception
	 *             An exception is thrown if the file can't be read or the
	 *             configuration is invalid.
	 */
	@SuppressWarnings("unchecked")
    private void configure() throws Exception {
		// Resets the Environment so the license is read again under the new configuration's
		// license-key setting.
		Environment.reset();

		if (this.url == null) {
			return;
		}

		InputStream is = this.url.openStream();

		getLogger().info("Loading JFO configuration from " + this.url);

		Configuration config = new XMLConfigToolkit().read(is);
		is.close();

		configure(config);
	}
	
	
	@SuppressWarnings("unchecked")
	void configure(Configuration c) throws Exception {
		if (!c.getName().equalsIgnoreCase(XML_ROOT_TAG)) {
			throw new IllegalArgumentException("Expecting configuration "
					+ XML_ROOT_TAG);
		}

		String licenseKey = c.getChild(XML_CHILD_LICENSE, true).getString(
				XML_ATTR_LICENSE_FILE, null);

		// A blank license entry is ignored. A name that cannot be found only logs a warning, and
		// the previous license file stays in place.
		if (licenseKey != null && licenseKey.trim().length() > 0) {
			URL file = Environment.findFile(licenseKey);
			if (file == null) {
				getLogger().warn("License file '" + licenseKey + "' not found.");
			} else {
				setLicenseKeyFile(file);
			}
		}

		Configuration logging = c.getChild(XML_CHILD_LOGGER, true);
		setLoggerPriority(logging.getString(XML_ATTR_LOGGER_PRIO, "info"));

		Configuration[] iConvs = c.getChildren(XML_CHILD_IMG_CONV);

		for (int idx = 0; idx < iConvs.length; idx++) {
			Configuration conv = iConvs[idx];
			// A missing type means a native command transcoder.
			String type = conv.getString(XML_ATTR_IMG_CONV_TYPE,
					XML_VALUE_NATIVE_CMD);

			ImageTranscoder it = null;
			if (type.equalsIgnoreCase(XML_VALUE_NATIVE_CMD)) {
				it = new NativeCmdImageTranscode(conv
						.getString(XML_ATTR_IMG_CONV_IN_FORMAT), conv
						.getString(XML_ATTR_IMG_CONV_OUT_FORMAT), conv
						.getString(XML_ATTR_IMG_CONV_COMMAND));
			} else if (type.equalsIgnoreCase(XML_VALUE_INTERNAL)) {
				String clazz = conv.getString(XML_ATTR_IMG_CONV_CLASS);
				try {
					// A class that cannot be loaded is logged and skipped. Loading of the rest of
					// the configuration continues.
					it = (ImageTranscoder) Class.forName(clazz).newInstance();
				} catch (Throwable ex) {
					getLogger().error(
							"Couldn't instantiate image-transcoder " + clazz
									+ " due to " + ex.toString());
					getLogger().debug("Cause", ex);
				}
			} else {
				getLogger().error(
						"Unknown type of image-transcoder :" + type + ".");
			}

			if (it != null) {
				// The transcoder is added before its size is read. A maximum size is set only when
				// both values are positive, and missing or invalid values leave it without a
				// limit.
				this.imageTranscoders.add(it);

				try {
					int maxWidth = conv.getInteger(XML_ATTR_IMG_CONV_MAX_WIDTH);
					int maxHeight = conv
							.getInteger(XML_ATTR_IMG_CONV_MAX_HEIGHT);

					if (maxHeight > 0 && maxWidth > 0) {
						it.setMaximumSize(new Dimension(maxWidth, maxHeight));
					}
				} catch (Exception e) {
					// maximum size not defined
				}
			}
		}

		// Each font-mapping element is registered in file order, so a later mapper with the same
		// ID replaces an earlier one.
		Configuration[] fms = c
				.getChildren("font-mapping");

		for (int i = 0; i < fms.length; i++) {
			registerFontMapper(new FontMapper(fms[i]));
		}

		Configuration xmlConfig = c.getChild(XML_CHILD_XML_FORMATTING, true);
		// A missing enable attribute turns formatting off, although a new instance has formatting
		// on by default.
		setFormatXMLOutput(xmlConfig.getBoolean(XML_ATTR_ENABLE,
				false));
		setXmlEncoding(xmlConfig.getString(XML_ATTR_ENCODING, "UTF-8"));

		this.rtfConfig.configure(c
				.getChild("rtf2fo-config"));

		Configuration r = c.getChild(XML_CHILD_RENDERERS, false);
		if (r != null) {
			this.defaultRendererFactory.configure(r);
		}
		
		XML2ObjectTransformer reader = new XML2ObjectTransformer();
		reader.register(new XMLFOFactory());
		
		
		Configuration tc = c.getChild("templates");
		if (tc != null) {
			Configuration[] tcArray = tc.getChildren();
			for (Configuration t : tcArray) {
				// Templates with blank text are skipped. Only the first parsed object is kept. A
				// SAX error is logged, but any other exception aborts the whole configure call.
				String data = t.getValue().trim();
				if (data.length() == 0) {
					continue;
				}
	
				
				try {
					Object[] objects = reader.parse(new ByteArrayInputStream(data.getBytes("UTF-8")));
					if (objects.length > 0) {
						getTemplates().set(t.getName(), (AbstractNode) objects[0]);
					}
				} catch (SAXException ex) {
					getLogger().error(
							"SAX Exception while reading template " + t.getName() + ": " + ex.getMessage());
				}
			}
		}
	}
}
