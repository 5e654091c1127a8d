package de.vc.jfo.renderer;

import static org.junit.Assert.*;

import de.vc.config.Configuration;

import org.junit.Test;

/**
 * The rules that RendererFactory.configure applies: priorities, renderers that can't be created
 * or are not ready, and the set of unavailable classes that a new configuration clears.
 */
public class RendererFactoryTest {

    /**
     * Adds an entry with the class and priority to renderers and returns it for later changes.
     */
    private static Configuration renderer(Configuration renderers, String clazz, int priority) {
        Configuration c = new Configuration(Renderer.XML_NODE_RENDERER);
        c.set(Renderer.XML_ATTR_CLASS, clazz);
        c.set(Renderer.XML_ATTR_PRIORTIY, priority);
        renderers.addChild(c);
        return c;
    }

    @Test
    public void priorityAndUnavailableRenderers() throws Exception {
        RendererFactory f = new RendererFactory();
        Configuration renderers = new Configuration("renderers");
        renderer(renderers, PlainRenderer.class.getName(), 1);
        renderer(renderers, XMLTreeViewer.class.getName(), 2);
        Configuration missing = renderer(renderers, "de.vc.jfo.renderer.MissingRenderer", 1);
        // XEP needs a config file: without one it is unavailable, and so is the second entry
        Configuration xep = renderer(renderers, XEP4Renderer.class.getName(), 1);
        Configuration xep2 = renderer(renderers, XEP4Renderer.class.getName(), 1);
        xep2.set(Renderer.XML_ATTR_CONFIG_FILE, "xep.xml");
        f.configure(renderers);

        // All five entries stay configured, but only PlainRenderer and XMLTreeViewer have
        // prototypes; the missing class and both XEP entries have none.
        assertEquals(5, f.getConfigurations().length);
        assertEquals(2, f.getPrototypes().length);
        assertNull(f.getPrototype(missing));
        assertTrue(f.getRenderer(OutputFormat.XSL_FO) instanceof XMLTreeViewer);
        // No PDF renderer is available while XEP is unavailable.
        assertNull(f.getRenderer(OutputFormat.PDF));

        // a new configuration tries the classes again
        xep.set(Renderer.XML_ATTR_CONFIG_FILE, "xep.xml");
        // With a config file on both XEP entries, the class is tried again and both entries get
        // prototypes, for 4 in total.
        f.configure(renderers);
        assertEquals(4, f.getPrototypes().length);
        assertTrue(f.getRenderer(OutputFormat.PDF) instanceof XEP4Renderer);

        try {
            f.configure(new Configuration("renderer"));
            fail();
        } catch (de.vc.config.ConfigurationException e) {
            // the list must be named renderers
        }
    }
}
