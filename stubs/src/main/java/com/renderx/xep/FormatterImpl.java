package com.renderx.xep;

import java.util.Properties;

import javax.xml.transform.Source;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXResult;

import org.xml.sax.ContentHandler;

import com.renderx.xep.lib.ConfigurationException;
import com.renderx.xep.lib.Logger;

import stubs.FOText;

/**
 * Stand-in for RenderX XEP's formatter (XEP is commercial and not served; this is no
 * formatter). It needs a configuration file like XEP, reads the FO it is given and writes its
 * text, one line per block, as a plain PDF or PostScript page to the target. It reports its work
 * through the Logger that it is given.
 */
public class FormatterImpl {

    private final Logger logger;

    public FormatterImpl(Properties options, Logger logger) throws ConfigurationException {
        String config = options.getProperty("CONFIG", System.getProperty("com.renderx.xep.CONFIG"));
        if (config == null)
            throw new ConfigurationException("No XEP configuration file given");
        this.logger = logger;
        logger.info("XEP stand-in configured from " + config);
    }

    /**
     * A handler for the FO's SAX events; the output is written at the end of the document.
     */
    public ContentHandler createContentHandler(String systemId, final FOTarget target) {
        logger.openDocument();
        logger.event("system-id", String.valueOf(systemId));
        return new FOText() {
            public void endDocument() {
                super.endDocument();
                try {
                    write(this, target);
                } catch (Exception e) {
                    logger.exception("Writing " + target.format + " failed", e);
                    throw new RuntimeException(e);
                } finally {
                    logger.closeDocument();
                }
            }
        };
    }

    public void render(Source source, FOTarget target) throws Exception {
        TransformerFactory.newInstance().newTransformer().transform(source,
                new SAXResult(createContentHandler(source.getSystemId(), target)));
    }

    public void cleanup() {
    }

    private void write(FOText text, FOTarget target) throws Exception {
        logger.openState("output");
        if ("PS".equals(target.format))
            text.writePs(target.out);
        else if ("PDF".equals(target.format))
            text.writePdf(target.out);
        else
            logger.error("Unknown output format " + target.format);
        logger.info(text.getLines().size() + " lines written as " + target.format);
        logger.closeState("output");
    }
}
