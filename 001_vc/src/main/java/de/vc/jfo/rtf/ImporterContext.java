/*
 * Shared state for one RTF import run. It bundles the importer, its configuration, the parser
 * definitions and the builder, handler and token objects, which other classes in the package
 * assign through the package-visible fields, and it offers lookups over them. The property and
 * locale accessors read the parser state from tokenInput, so tokenInput must be assigned before
 * they are called; getCurrentContainer likewise needs documentBuilder.
 */
package de.vc.jfo.rtf;

import de.vc.io.rtf.parser.Definitions;
import de.vc.io.rtf.parser.DocumentHandler;
import de.vc.io.rtf.parser.ParserState;
import de.vc.io.rtf.parser.RTFProperties;
import de.vc.io.rtf.parser.TokenInput;
import de.vc.jfo.FormattingObject;
import de.vc.jfo.env.JFOConfig;
import de.vc.jfo.env.RTF2FOCompatibilityMode;
import de.vc.jfo.env.RTF2FOConfig;
import de.vc.jfo.importer.ImportParameters;
import de.vc.jfo.tools.AreaEstimator;
import de.vc.jfo.tools.FontMapper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.logging.Log;

class ImporterContext
{
    Definitions definitions;
    RTFImporter importer;
    TokenInput tokenInput;
    DocumentBuilder documentBuilder;
    DocumentHandler documentHandler;
    PropertyMapper propertyMapper;
    AreaEstimator estimator;
    FieldListener internalFieldListener = new InternalFieldListener();
    RTF2FOConfig config;
    String baseDir;
    /**
     * Messages already logged by logWarningOnce; they are compared by full text, so two warnings
     * differing in any character are both logged.
     */
    private HashSet singleWarnings = new HashSet();
    private final Log logger;
    Map backgroundPatternCache = new HashMap();

    private FontMapper fontMapper;

    ImporterContext(RTFImporter importer)
    {
        logger = JFOConfig.instance().getLogger();
        definitions = new Definitions();
        this.importer = importer;
        config = importer.configuration;
        estimator = new AreaEstimator();
        // The estimator's character width factor comes from the configured X scaling when the
        // context is created, so a later change to the config does not reach it.
        estimator.charWidthFactor = config.getEstimatorXScaling();

    }

    public ImportParameters getParameters()
    {
        return importer.getParameters();
    }

    public FontMapper getFontMapper()
    {
        // The font mapper is resolved once and cached: import parameters first, then the mapper
        // registered for the compatibility mode, then a default FontMapper, so this never returns
        // null.
        if (fontMapper == null) {
            fontMapper = getParameters().getFontMapper();
        }
        if (fontMapper == null) {
            fontMapper = JFOConfig.instance().getFontMapperFor(
                config.getCompatibilityMode());
        }

        if (fontMapper == null) {
            fontMapper = new FontMapper();
        }
        return fontMapper;
    }

    public ParserState getParserState()
    {
        return (ParserState) tokenInput.getState();
    }

    public RTFProperties getCurrentProperties()
    {
        return getParserState().props;
    }

    public void setCurrentProperties(RTFProperties props)
    {
        getParserState().props = props;
    }

    public FormattingObject getCurrentContainer()
    {
        return documentBuilder.getContainerContext().getContainer();
    }

    public Log getLogger()
    {
        return logger;
    }

    public void logWarningOnce(String msg)
    {
        // A message already seen is dropped, so each distinct warning text is logged at most once
        // per context.
        if (singleWarnings.contains(msg)) {
            return;
        }
        singleWarnings.add(msg);
        getLogger().warn(msg);
    }

    public String getLanguage()
    {
        Locale l = getCurrentLocale();
        // With language variants enabled a locale such as de_DE gives "de_DE"; otherwise only
        // "de".
        return config.isEnableLanguageVariant() ? l.toString() : l.getLanguage();
    }

    public Locale getCurrentLocale()
    {
        // The configured document language wins; next comes the language of the current text
        // properties, and the JVM default locale is the last fallback.
        Locale lang = config.getDocumentLanguage();
        if (lang == null) {
            lang = getCurrentProperties().text.getLanguageAsLocale();
            if (lang == null) {
                lang = Locale.getDefault();
            }
        }
        return lang;
    }

    public RTF2FOCompatibilityMode getCMode()
    {
        return config.getCompatibilityMode();
    }
}
