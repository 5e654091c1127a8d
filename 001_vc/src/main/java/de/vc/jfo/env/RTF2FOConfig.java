package de.vc.jfo.env;

import de.vc.config.Configuration;
import de.vc.config.ConfigurationException;
import de.vc.util.LocaleToolkit;
import de.vc.util.Measure;
import de.vc.util.Strings;

import java.awt.Color;
import java.util.Locale;

public class RTF2FOConfig implements Cloneable {

    //
    // Image treatments
    //
    public static final int IMAGE_TREATMENT_EXTERNAL = 0;
    public static final int IMAGE_TREATMENT_INSTREAM = 1;
    public static final int IMAGE_TREATMENT_SVG_INSTREAM = 2;
    public static final int IMAGE_TREATMENT_FOREIGN_INSTREAM = 3;
    //
    // Compatibility modes
    //
    public static final RTF2FOCompatibilityMode COMPATIBILITY_MODE_W3C = RTF2FOCompatibilityMode.W3C;
    public static final RTF2FOCompatibilityMode COMPATIBILITY_MODE_FOP_0_20_5 = RTF2FOCompatibilityMode.FOP_0_20_5;
    /**
     * Auto border rule for dummy/data row table cells.
     */
    public static final int DATA_ROW_BORDER_POLICY_AUTO = 0;
    /**
     * Don't draw any borders.
     */
    public static final int DATA_ROW_BORDER_POLICY_NO_BORDER = 1;
    /**
     * Draw table top border only.
     */
    public static final int DATA_ROW_BORDER_POLICY_TOP_BORDER = 2;
    /**
     * Draw table bottom border only.
     */
    public static final int DATA_ROW_BORDER_POLICY_BOTTOM_BORDER = 3;
    /**
     * Auto: Do something with hopefully best results
     */
    public static final int HYPHENATION_POLICY_AUTO = 0;
    /**
     * Be aggressive on hyphenation
     */
    public static final int HYPHENATION_POLICY_FORCE = 1;
    /**
     * Disable any hyphenation
     */
    public static final int HYPHENATION_POLICY_DISABLE = 2;
    /**
     * Show original document
     */
    public static final int TRACK_CHANGES_POLICY_ORIGINAL = 0;
    /**
     * Show document with changes
     */
    public static final int TRACK_CHANGES_POLICY_CHANGES = 1;
    /**
     * Show changed document
     */
    public static final int TRACK_CHANGES_POLICY_FINAL = 2;
    /**
     * Force use of the symbol font to represent bullets.
     */
    private boolean forceSymbolBullet = false;
    /**
     * Recognize background images.
     */
    private boolean enableBackgroundImage = false;
    /**
     * Support tabulator positions in paragraphs.
     */
    private boolean enableTabulators = true;
    /**
     * The default/initial span width of tabulators.
     */
    private Measure defaultTabWidth = null;
    /**
     * Process bookmarks.
     */
    private boolean enableBookmarks = true;
    /**
     * Set to false, if you want to drop hidden text.
     */
    private boolean processHiddenText = true;
    /**
     * Policy for compatibiliy for different "Renderers" (FOPs, RenderX, ...).
     */
    private RTF2FOCompatibilityMode compatibilityMode = COMPATIBILITY_MODE_W3C;
    /**
     * Header should be visible even if it breaks margins
     */
    private boolean headerOverflowVisible = true;
    /**
     * Footer should be visible even if it breaks margins
     */
    private boolean footerOverflowVisible = true;
    /**
     * Adjust header height automatically.
     */
    private boolean adjustHeaderHeight = true;
    /**
     * Adjust footer height automatically.
     */
    private boolean adjustFooterHeight = true;
    /**
     * Define data row border policy (dummy row table cells).
     */
    private int dataRowBorderPolicy = DATA_ROW_BORDER_POLICY_AUTO;
    /**
     * Multiplies line height by given factor.<br/>
     * Default is set to 100% (=> 1.00).
     */
    private Measure lineHeightFactor = new Measure("100%");
    /**
     * Set generic font families and some font properties on the root element.
     * This yields in stricter fo code. By default this is kept
     * off.
     */
    private boolean defaultFontOnRoot = false;
    /**
     * Document language or <code>null</code> for auto.
     */
    private Locale documentLanguage;
    /**
     * Add language support for <code>fo:page-sequence</code> and Locale
     * information tp <code>fo:block</code>.
     */
    private boolean enableLanguageSupport = true;
    /**
     * Add language variant support to <code>fo:page-sequence</code> and
     * <code>fo:block</code>. Default is off.
     */
    private boolean enableLanguageVariant = false;
    /**
     * Treatment of image processing. For supported values see <code>IMAGE_TREATMENT</code> constants.
     */
    private int imageTreatment = IMAGE_TREATMENT_EXTERNAL;
    /**
     * resolution to check for pattern images (fill, shadow, ...).
     */
    private int patternImageDPI = 180;

    /**
     * Width scaling factor used in palc estimation.
     */
    private double estimatorXScaling = 1.030;

    /**
     * Set to true, if strict header +footer searching is neede.
     */
    private boolean strictHeaderFooterHandling = false;

    /**
     * Fix known problems when using Word with font cell-padding.
     */
    private boolean fixWordCellPaddingBug = true;

    /**
     * Policy for hyphenation.
     */
    private int hyphenationPolicy = HYPHENATION_POLICY_AUTO;

    /**
     * Log message if reference to non existing file include occures.
     */
    private boolean showMissingIncFilename = false;

    /**
     * Log message if invalid file to inlude is found.
     */
    private boolean showInvalidIncFiles = false;

    /**
     * Log message if invalid bookmark reference inlude occures.
     */
    private boolean showInvalidIncBookmarks = true;
    /**
     * Reuse images.
     */
    private boolean reuseImages = false;
    /**
     * Default image directory.
     */
    private String defaultImageDir = null;

    /**
     * Fully qualified class name of the image handler.
     */
    private String imageHandler = null;

    /**
     * Color for drawing revised text.
     */
    private Color trackChangesRevisedColor = Color.BLUE;

    /**
     * Color for change bars to draw deletions.
     */
    private Color trackChangesDeletedColor = Color.RED;

    /**
     * Show final document by default.
     */
    private int trackChangesPolicy = TRACK_CHANGES_POLICY_FINAL;

    //
    // Configuration names and values
    //
    static final String XML_TAG = "rtf2fo-config";
    private static final String XML_ATTR_BACKGROUND = "enable-background-image";
    private static final String XML_ATTR_BOOKMARKS = "enable-bookmarks";
    private static final String XML_ATTR_SYM_BULLET = "force-symbol-bullet";
    private static final String XML_ATTR_HEADER_OVERFLOW = "header-overflow-visible";
    private static final String XML_ATTR_FOOTER_OVERFLOW = "footer-overflow-visible";
    private static final String XML_ATTR_COMPATIBILITY_MODE = "compatibility-mode";
    private static final String XML_ATTR_TABS = "enable-tabs";
    private static final String XML_ATTR_TAB_WIDTH = "tab-width";
    private static final String XML_ATTR_IMG_DEFAULT_DIR = "default-image-dir";
    private static final String XML_ATTR_IMG_HANDLER = "image-handler";
    private static final String XML_ATTR_IMG_TREATMENT = "image-treatment";
    private static final String XML_VAL_IMG_TREAT_EXT = "external";
    private static final String XML_VAL_IMG_TREAT_INSTREAM = "instream";
    private static final String XML_VAL_IMG_TREAT_SVG_INSTREAM = "svg-instream";
    private static final String XML_VAL_IMG_TREAT_FOREIGN_INSTREAM = "foreign-instream";
    private static final String XML_ATTR_HIDDEN_TEXT = "process-hidden-text";
    private static final String XML_ATTR_ADJ_HEADER_HEIGHT = "adjust-header-height";
    private static final String XML_ATTR_ADJ_FOOTER_HEIGHT = "adjust-footer-height";
    private static final String XML_ATTR_DATA_ROW_BORDER_POLICY = "data-row-border-policy";
    private static final String XML_ATTR_LINE_HEIGHT_FACTOR = "line-height-factor";
    private static final String XML_ATTR_DEFAULT_FONT_ON_ROOT = "set-default-font-on-root";
    private static final String XML_ATTR_FIX_WORD_CELL_PADDING_BUG = "fix-word-cell-padding-bug";
    private static final String XML_ATTR_HYPHENATION = "hyphenation-policy";
    private static final String XML_ATTR_LANG_SUPPORT = "enable-language-support";
    private static final String XML_ATTR_LANG_VARIANT = "enable-language-variant";
    private static final String XML_ATTR_DOCUMENT_LANG = "document-language";
    private static final String XML_ATTR_PATTERN_IMG_DPI = "pattern-image-dpi";
    private static final String XML_ATTR_STRICT_HEADER_FOOTER = "strict-header-footer-handling";
    private static final String XML_ATTR_ESTIMATOR_X_SCALING = "estimator-x-scaling";
    private static final String XML_ATTR_SHOW_MISS_INC_FILENAME = "show-missing-include-filename";
    private static final String XML_ATTR_SHOW_INVAL_INC_FILE = "show-invalid-include-file";
    private static final String XML_ATTR_SHOW_INVAL_INC_BOOKMARK = "show-invalid-include-bookmark";
    private static final String XML_ATTR_TRACK_CHANGES_POLICY = "track-changes-policy";
    private static final String XML_VAL_TC_SHOW_ORIGINAL = "original";
    private static final String XML_VAL_TC_SHOW_CHANGES = "track-changes";
    private static final String XML_VAL_TC_SHOW_FINAL = "final";
    private static final String XML_VALUE_AUTO = "auto";
    private static final String XML_VALUE_FORCE = "force";
    private static final String XML_VALUE_DISABLE = "disable";

    /**
     * Package-private, so instances are created only inside de.vc.jfo.env. Callers elsewhere get
     * one and use copy() to derive variants.
     */
    RTF2FOConfig() {
    }

    /**
     * Returns a shallow copy made by Object.clone. The Measure, Locale, Color and String fields
     * are shared with the original, not duplicated.
     */
    public RTF2FOConfig copy() {
        try {
            return (RTF2FOConfig) this.clone();
        } catch (CloneNotSupportedException ex) {
            // Unreachable in practice because the class implements Cloneable; if it ever happens,
            // the caller gets this same instance, so changes to the "copy" would affect the
            // original.
            return this;
        }
    }

    /**
     * Creates a configuration from the given setting.
     *
     */
    public Configuration buildConfiguration() {

        Configuration config = new Configuration(XML_TAG);

        config.set(XML_ATTR_BACKGROUND, this.isEnableBackgroundImage());
        config.set(XML_ATTR_BOOKMARKS, this.isEnableBookmarks());
        config.set(XML_ATTR_TABS, this.isEnableTabulators());
        // A null tab width is written as "auto", which configure reads back as "no change". A set
        // width is written by Measure.toString(2).
        config.set(XML_ATTR_TAB_WIDTH, this.getDefaultTabWidth() == null ? XML_VALUE_AUTO : this.getDefaultTabWidth().toString(2));
        config.set(XML_ATTR_SYM_BULLET, this.isForceSymbolBullet());
        config.set(XML_ATTR_HIDDEN_TEXT, this.isProcessHiddenText());
        config.set(XML_ATTR_HEADER_OVERFLOW, this.isHeaderOverflowVisible());
        config.set(XML_ATTR_FOOTER_OVERFLOW, this.isFooterOverflowVisible());
        config.set(XML_ATTR_ADJ_HEADER_HEIGHT, this.isAdjustHeaderHeight());
        config.set(XML_ATTR_ADJ_FOOTER_HEIGHT, this.isAdjustFooterHeight());
        config.set(XML_ATTR_PATTERN_IMG_DPI, this.getPatternImageDPI());
        // May be null when no directory is set. setDefaultImageDir turns blank strings into null,
        // so an empty string is never stored.
        config.set(XML_ATTR_IMG_DEFAULT_DIR, this.getDefaultImageDir());
        config.set(XML_ATTR_IMG_HANDLER, getImageHandler());
        config.set(XML_ATTR_ESTIMATOR_X_SCALING, getEstimatorXScaling());

        config.set(XML_ATTR_DEFAULT_FONT_ON_ROOT, this.isDefaultFontOnRoot());
        config.set(XML_ATTR_FIX_WORD_CELL_PADDING_BUG, this.isFixWordCellPaddingBug());
        config.set(XML_ATTR_STRICT_HEADER_FOOTER, isStrictHeaderFooterHandling());
        //
        // WARN and error infos
        //
        config.set(XML_ATTR_SHOW_INVAL_INC_FILE, isShowInvalidIncFiles());
        config.set(XML_ATTR_SHOW_INVAL_INC_BOOKMARK, isShowInvalidIncBookmarks());
        config.set(XML_ATTR_SHOW_MISS_INC_FILENAME, isShowMissingIncFilename());

        // Only the four IMAGE_TREATMENT values are written. setImageTreatment rejects any other
        // value, so the attribute is always set.
        switch (this.imageTreatment) {
            case IMAGE_TREATMENT_EXTERNAL:
                config.set(XML_ATTR_IMG_TREATMENT, XML_VAL_IMG_TREAT_EXT);
                break;

            case IMAGE_TREATMENT_INSTREAM:
                config.set(XML_ATTR_IMG_TREATMENT, XML_VAL_IMG_TREAT_INSTREAM);
                break;

            case IMAGE_TREATMENT_SVG_INSTREAM:
                config.set(XML_ATTR_IMG_TREATMENT, XML_VAL_IMG_TREAT_SVG_INSTREAM);
                break;

            case IMAGE_TREATMENT_FOREIGN_INSTREAM:
                config.set(XML_ATTR_IMG_TREATMENT, XML_VAL_IMG_TREAT_FOREIGN_INSTREAM);
                break;
        }//switch


        // Dereferences the field directly. getCompatibilityMode is the accessor that replaces null
        // with W3C.
        config.set(XML_ATTR_COMPATIBILITY_MODE, this.compatibilityMode.getName());
        // Throws IllegalArgumentException if dataRowBorderPolicy holds a value outside the four
        // constants, because setDataRowBorderPolicy does not check it.
        config.set(XML_ATTR_DATA_ROW_BORDER_POLICY, dataRowBorderPolicyToString(getDataRowBorderPolicy()));
        // A null factor is written as "auto". Otherwise it is written as a percentage, so a factor
        // of 1.10 becomes something like "110%", which configure accepts because it is relative.
        config.set(XML_ATTR_LINE_HEIGHT_FACTOR, this.getLineHeightFactor() == null ? XML_VALUE_AUTO : this.getLineHeightFactor().toString(Measure.PERCENTAGE));
        config.set(XML_ATTR_LANG_SUPPORT, this.isEnableLanguageSupport());
        config.set(XML_ATTR_LANG_VARIANT, this.isEnableLanguageVariant());
        // Written with Locale.toString, e.g. "de_DE", and read back through
        // LocaleToolkit.parseLocale. A null locale is written as "auto".
        config.set(XML_ATTR_DOCUMENT_LANG, this.getDocumentLanguage() == null ? XML_VALUE_AUTO : this.getDocumentLanguage().toString());

        // A hyphenation value outside the three constants writes no attribute, and configure then
        // reads it back as AUTO.
        switch (this.hyphenationPolicy) {
            case HYPHENATION_POLICY_AUTO:
                config.set(XML_ATTR_HYPHENATION, XML_VALUE_AUTO);
                break;
            case HYPHENATION_POLICY_FORCE:
                config.set(XML_ATTR_HYPHENATION, XML_VALUE_FORCE);
                break;
            case HYPHENATION_POLICY_DISABLE:
                config.set(XML_ATTR_HYPHENATION, XML_VALUE_DISABLE);
                break;
        }

        // Likewise, a track-changes value outside the three constants writes nothing, and
        // configure then defaults to FINAL.
        switch (this.getTrackChangesPolicy()) {
            case TRACK_CHANGES_POLICY_ORIGINAL:
                config.set(XML_ATTR_TRACK_CHANGES_POLICY, XML_VAL_TC_SHOW_ORIGINAL);
                break;
            case TRACK_CHANGES_POLICY_CHANGES:
                config.set(XML_ATTR_TRACK_CHANGES_POLICY, XML_VAL_TC_SHOW_CHANGES);
                break;
            case TRACK_CHANGES_POLICY_FINAL:
                config.set(XML_ATTR_TRACK_CHANGES_POLICY, XML_VAL_TC_SHOW_FINAL);
                break;

        }
        return config;
    }

    /**
     * Forces use of the symbol font to represent a bullet.
     */
    public boolean isForceSymbolBullet() {
        return forceSymbolBullet;
    }

    public void setForceSymbolBullet(boolean rtfForceSymbolBullet) {
        this.forceSymbolBullet = rtfForceSymbolBullet;
    }

    public boolean isEnableBackgroundImage() {
        return enableBackgroundImage;
    }

    public void setEnableBackgroundImage(boolean rtfEnableBackgroundImage) {
        this.enableBackgroundImage = rtfEnableBackgroundImage;
    }

    public boolean isEnableTabulators() {
        return enableTabulators;
    }

    public void setEnableTabulators(boolean enable) {
        enableTabulators = enable;
    }

    public Measure getDefaultTabWidth() {
        return defaultTabWidth;
    }

    /**
     * Sets the tabulator width or <code>null</code> for auto settings.
     *
     * @param defaultTabWidth Measure for tab width
     */
    public void setDefaultTabWidth(Measure defaultTabWidth) {
        // Only absolute units are allowed, e.g. "1.25cm". A percentage would have no base width to
        // refer to. Null means auto.
        if (defaultTabWidth != null && defaultTabWidth.isRelativ()) {
            throw new IllegalArgumentException("Tabulator width must not have a relative unit");
        }
        this.defaultTabWidth = defaultTabWidth;
    }

    public boolean isEnableBookmarks() {
        return enableBookmarks;
    }

    public void setEnableBookmarks(boolean enableBookmarks) {
        this.enableBookmarks = enableBookmarks;
    }

    public int getImageTreatment() {
        return imageTreatment;
    }

    public boolean isProcessHiddenText() {
        return processHiddenText;
    }

    public RTF2FOCompatibilityMode getCompatibilityMode() {
        // A null mode, for example from setCompatibilityMode(null), is lazily replaced by W3C
        // here.
        if (compatibilityMode == null) {
            compatibilityMode = COMPATIBILITY_MODE_W3C;
        }
        return compatibilityMode;
    }

    public boolean isCompatibilityMode(RTF2FOCompatibilityMode mode) {
        // Compares the stored field directly, without the null fallback of getCompatibilityMode.
        return this.compatibilityMode.equals(mode);
    }

    public boolean isHeaderOverflowVisible() {
        return headerOverflowVisible;
    }

    public boolean isFooterOverflowVisible() {
        return footerOverflowVisible;
    }

    public boolean isAdjustHeaderHeight() {
        return adjustHeaderHeight;
    }

    public boolean isAdjustFooterHeight() {
        return adjustFooterHeight;
    }

    public int getDataRowBorderPolicy() {
        return dataRowBorderPolicy;
    }

    public Measure getLineHeightFactor() {
        return lineHeightFactor;
    }

    public boolean isFixWordCellPaddingBug() {
        return fixWordCellPaddingBug;
    }

    public Locale getDocumentLanguage() {
        return documentLanguage;
    }

    public boolean isEnableLanguageSupport() {
        return enableLanguageSupport;
    }

    public boolean isEnableLanguageVariant() {
        return enableLanguageVariant;
    }

    public void setCompatibilityMode(RTF2FOCompatibilityMode compatibilityMode) {
        this.compatibilityMode = compatibilityMode;
    }

    public void setImageTreatment(int imageTreatment) {
        // Only the four IMAGE_TREATMENT constants are accepted. Any other int throws
        // IllegalArgumentException.
        if (imageTreatment != IMAGE_TREATMENT_EXTERNAL
                && imageTreatment != IMAGE_TREATMENT_INSTREAM
                && imageTreatment != IMAGE_TREATMENT_FOREIGN_INSTREAM
                && imageTreatment != IMAGE_TREATMENT_SVG_INSTREAM) {
            throw new IllegalArgumentException("Invalid image treatment");
        }

        // Setting the current value again skips the data-scheme probe and its log output.
        if (imageTreatment == this.imageTreatment) {
            //.nothing todo.
            return;

        }

        // Instream images need the "data" URL scheme. If the probe says it is unavailable,
        // EXTERNAL is stored instead of the requested value. The SVG and foreign instream
        // treatments are not probed.
        if (imageTreatment == IMAGE_TREATMENT_INSTREAM) {
            JFOConfig.instance().getLogger().
                    info("Image-Treatment is set to instream. This requires 'data' scheme in URLs");
            if (!JFOConfig.instance().checkUrlDataScheme()) {
                JFOConfig.instance().getLogger().
                        warn("Data scheme not available. Using image treatment EXTERNAL now.");
                imageTreatment = IMAGE_TREATMENT_EXTERNAL;
            }
        }
        this.imageTreatment = imageTreatment;
    }

    public void setProcessHiddenText(boolean processHiddenText) {
        this.processHiddenText = processHiddenText;
    }

    public void setHeaderOverflowVisible(boolean headerOverflowVisible) {
        this.headerOverflowVisible = headerOverflowVisible;
    }

    public void setFooterOverflowVisible(boolean footerOverflowVisible) {
        this.footerOverflowVisible = footerOverflowVisible;
    }

    public void setAdjustHeaderHeight(boolean adjustHeaderHeight) {
        this.adjustHeaderHeight = adjustHeaderHeight;
    }

    public void setAdjustFooterHeight(boolean adjustFooterHeight) {
        this.adjustFooterHeight = adjustFooterHeight;
    }

    /**
     * Not validated. An out-of-range value is stored and only fails later in
     * dataRowBorderPolicyToString.
     */
    public void setDataRowBorderPolicy(int dataRowBorderPolicy) {
        this.dataRowBorderPolicy = dataRowBorderPolicy;
    }

    /**
     * Sets the line height factor to adjust visual line heights on targets/renderers. This
     * value is used as percentage. Non-relative values are rejected.
     * <ul>
     * <li><code>100%</code> or <code>1.00</code> factor => line will not changed</li>
     * <li><code>110%</code> or <code>1.10</code> factor => line will be 10% longer</li>
     * <li><code>95%</code> or <code>0.95</code> factor => line will be 5% shorter</li>
     * </ul>
     *
     * @param lineHeightFactor a relative Measure representing a percentage value (e.g. 0.95 for 5% less line height).
     */
    public void setLineHeightFactor(Measure lineHeightFactor) {
        // Only relative (percentage) measures or null are allowed. Null stands for auto and is
        // written back as "auto".
        if (lineHeightFactor != null && !lineHeightFactor.isRelativ()) {
            throw new IllegalArgumentException("Expecting relative value (percentage) for line height factor");
        }
        this.lineHeightFactor = lineHeightFactor;
    }

    /**
     * @return true, if font specs are written on root element
     */
    public boolean isDefaultFontOnRoot() {
        return defaultFontOnRoot;
    }

    /**
     * Set default font specs on root element (strict RTF2FO).
     *
     * @param defaultFontOnRoot true, if set on root element.
     */
    public void setDefaultFontOnRoot(boolean defaultFontOnRoot) {
        this.defaultFontOnRoot = defaultFontOnRoot;
    }

    public void setFixWordCellPaddingBug(boolean fixWordCellPaddingBug) {
        this.fixWordCellPaddingBug = fixWordCellPaddingBug;
    }

    public void setDocumentLanguage(Locale locale) {
        this.documentLanguage = locale;
    }

    /**
     * Enables language and country support based on document language.
     * This attribute enables/disables language support (<code>xml:lang</code> attribute only).
     *
     * @param enableLanguageSupport <code>true</code>, if language support should be
     *                              generated (<code>xml:lang</code> and locale). Default is <code>true</code>.
     */
    public void setEnableLanguageSupport(boolean enableLanguageSupport) {
        this.enableLanguageSupport = enableLanguageSupport;
    }

    public int getHyphenationPolicy() {
        return hyphenationPolicy;
    }

    /**
     * Resolution to check for pattern images.
     */
    public int getPatternImageDPI() {
        return patternImageDPI;
    }

    public boolean isStrictHeaderFooterHandling() {
        return strictHeaderFooterHandling;
    }

    /**
     * Gets the width scaling used for PALC estimation.
     *
     * @return current factor (1.0=100%).
     */
    public double getEstimatorXScaling() {
        return estimatorXScaling;
    }

    /**
     * Not validated against the HYPHENATION_POLICY constants.
     */
    public void setHyphenationPolicy(int hyphenationPolicy) {
        this.hyphenationPolicy = hyphenationPolicy;
    }

    /**
     * Resolution to check for pattern images.
     *
     * @param patternImageDPI
     */
    public void setPatternImageDPI(int patternImageDPI) {
        // Not range-checked; the default is 180.
        this.patternImageDPI = patternImageDPI;
    }

    public void setStrictHeaderFooterHandling(boolean strictHeaderFooterHandling) {
        this.strictHeaderFooterHandling = strictHeaderFooterHandling;
    }

    /**
     * Sets the factor to scale the width for palc estimator.
     *
     * @param estimatorXScaling the new factor (1.0 = 100% are none scaling).
     */
    public void setEstimatorXScaling(double estimatorXScaling) {
        // A factor of 1.0 leaves widths unscaled; the default of 1.030 widens them by 3%.
        this.estimatorXScaling = estimatorXScaling;
    }

    public void setEnableLanguageVariant(boolean enableLanguageVariant) {
        this.enableLanguageVariant = enableLanguageVariant;
    }

    /**
     * Same as configure; kept as a separate entry point for reloading settings.
     */
    public void reconfigure(Configuration configuration) throws ConfigurationException {
        configure(configuration);
    }

    /**
     * Reads every attribute and falls back to the defaults given here when one is absent. Some of
     * these defaults differ from the field initializers: background image true vs false, tabs
     * false vs true, strict header/footer true vs false. So an empty configuration does not
     * reproduce a freshly constructed object.
     */
    public void configure(final Configuration configuration)
            throws ConfigurationException {

        // A null configuration leaves every setting as it is.
        if (configuration == null) {
            return;
        }

        // Only a configuration named XML_TAG is accepted, so the names written by
        // buildConfiguration are read back here.
        if (!configuration.getName().equals(XML_TAG)) {
            throw new IllegalArgumentException("Expecting configuration " + XML_TAG);
        }

        setEnableBackgroundImage(configuration.getBoolean(XML_ATTR_BACKGROUND, true));
        setForceSymbolBullet(configuration.getBoolean(XML_ATTR_SYM_BULLET, false));
        setEnableTabulators(configuration.getBoolean(XML_ATTR_TABS, false));

        setEnableBookmarks(configuration.getBoolean(XML_ATTR_BOOKMARKS, true));
        setProcessHiddenText(configuration.getBoolean(XML_ATTR_HIDDEN_TEXT, true));
        setHeaderOverflowVisible(configuration.getBoolean(XML_ATTR_HEADER_OVERFLOW, true));
        setFooterOverflowVisible(configuration.getBoolean(XML_ATTR_FOOTER_OVERFLOW, true));
        setAdjustFooterHeight(configuration.getBoolean(XML_ATTR_ADJ_FOOTER_HEIGHT, true));
        setAdjustHeaderHeight(configuration.getBoolean(XML_ATTR_ADJ_HEADER_HEIGHT, true));
        setPatternImageDPI(configuration.getInteger(XML_ATTR_PATTERN_IMG_DPI, 180));
        setEstimatorXScaling(configuration.getDouble(XML_ATTR_ESTIMATOR_X_SCALING, 1.030));

        setDefaultImageDir(configuration.getString(XML_ATTR_IMG_DEFAULT_DIR, null));
        setImageHandler(configuration.getString(XML_ATTR_IMG_HANDLER, null));
        setDefaultFontOnRoot(configuration.getBoolean(XML_ATTR_DEFAULT_FONT_ON_ROOT, false));
        setFixWordCellPaddingBug(configuration.getBoolean(XML_ATTR_FIX_WORD_CELL_PADDING_BUG, true));
        setStrictHeaderFooterHandling(configuration.getBoolean(XML_ATTR_STRICT_HEADER_FOOTER, true));

        //
        // WARN and error infos
        //
        setShowMissingIncFilename(configuration.getBoolean(XML_ATTR_SHOW_MISS_INC_FILENAME, false));
        setShowInvalidIncFiles(configuration.getBoolean(XML_ATTR_SHOW_INVAL_INC_FILE, false));
        setShowInvalidIncBookmarks(configuration.getBoolean(XML_ATTR_SHOW_INVAL_INC_BOOKMARK, true));


        //
        // Compatiblity modes.
        //
        String mode = configuration.getString(XML_ATTR_COMPATIBILITY_MODE,
                "w3c");

        // An unknown mode name is not an error: it falls back to W3C and is only logged.
        if (RTF2FOCompatibilityMode.isModeAvailable(mode)) {
            setCompatibilityMode(RTF2FOCompatibilityMode.modeForName(mode));
        } else {
            setCompatibilityMode(COMPATIBILITY_MODE_W3C);
            JFOConfig.instance().getLogger().warn("Unsupported RTF2FO compatibilty mode :" + mode);
        }

        //
        // Track Changes treatment 
        //

        String tcp = configuration.getString(XML_ATTR_TRACK_CHANGES_POLICY, XML_VAL_TC_SHOW_FINAL);
        // Matching is case-insensitive, so "Final" and "FINAL" both select
        // TRACK_CHANGES_POLICY_FINAL. Any other value is logged and also yields FINAL.
        if (tcp.equalsIgnoreCase(XML_VAL_TC_SHOW_ORIGINAL)) {
            setTrackChangesPolicy(TRACK_CHANGES_POLICY_ORIGINAL);
        } else if (tcp.equalsIgnoreCase(XML_VAL_TC_SHOW_CHANGES)) {
            setTrackChangesPolicy(TRACK_CHANGES_POLICY_CHANGES);
        } else if (tcp.equalsIgnoreCase(XML_VAL_TC_SHOW_FINAL)) {
            setTrackChangesPolicy(TRACK_CHANGES_POLICY_FINAL);
        } else {
            JFOConfig.instance().getLogger().
                    warn("Invalid value '" + tcp + "' for " + XML_ATTR_TRACK_CHANGES_POLICY);
            setTrackChangesPolicy(TRACK_CHANGES_POLICY_FINAL);
        }

        //
        // Data Cell border policy
        //
        setDataRowBorderPolicy(
                parseDataRowBorderPolicy(configuration.getString(
                XML_ATTR_DATA_ROW_BORDER_POLICY,
                "auto")));

        //
        // Treatment of image formats
        //
        final String imageTreatment = configuration.getString(XML_ATTR_IMG_TREATMENT, XML_VAL_IMG_TREAT_EXT);
        // Goes through setImageTreatment, so "instream" may still end up as EXTERNAL if the data
        // URL scheme is unavailable.
        if (imageTreatment.equalsIgnoreCase(XML_VAL_IMG_TREAT_EXT)) {
            setImageTreatment(IMAGE_TREATMENT_EXTERNAL);
        } else if (imageTreatment.equalsIgnoreCase(XML_VAL_IMG_TREAT_INSTREAM)) {
            setImageTreatment(IMAGE_TREATMENT_INSTREAM);
        } else if (imageTreatment.equalsIgnoreCase(XML_VAL_IMG_TREAT_SVG_INSTREAM)) {
            setImageTreatment(IMAGE_TREATMENT_SVG_INSTREAM);
        } else if (imageTreatment.equalsIgnoreCase(XML_VAL_IMG_TREAT_FOREIGN_INSTREAM)) {
            setImageTreatment(IMAGE_TREATMENT_FOREIGN_INSTREAM);
        } else {
            // No setter is called in this branch, so the treatment from before this call stays in
            // effect.
            JFOConfig.instance().getLogger().warn("Invalid value for image-treatment: "
                    + imageTreatment + " Using external treatment.");
        }

        //
        // tab-width
        //
        final String tw = configuration.getString(XML_ATTR_TAB_WIDTH, XML_VALUE_AUTO);
        // Unlike line-height-factor, the tab width is not reset first. "auto", an empty value, a
        // relative unit or an unparsable value all leave the previous tab width unchanged.
        if (!tw.equals("") && !tw.equals(XML_VALUE_AUTO)) {
            Measure m;
            try {
                m = new Measure(tw);
                // Checked here rather than left to setDefaultTabWidth, so a relative tab width
                // only logs a warning instead of throwing out of configure.
                if (m.isRelativ()) {
                    JFOConfig.instance().getLogger().warn("Invalid tab-width, using auto value.");
                } else {
                    this.setDefaultTabWidth(m);
                }
            } catch (Exception e) {
                JFOConfig.instance().getLogger().warn("Invalid tab-width, using auto value.", e);
            }
        }

        //
        //line-height-factor="auto"
        //
        final String lhf = configuration.getString(XML_ATTR_LINE_HEIGHT_FACTOR, XML_VALUE_AUTO);
        // Reset first so that "auto", an empty value, or a value that fails to parse or is not
        // relative all end up as null (auto).
        setLineHeightFactor(null);
        if (!lhf.equals("") && !lhf.equals(XML_VALUE_AUTO)) {
            try {
                Measure m = new Measure(lhf);
                // Only a relative Measure such as "95%" is accepted. An absolute one would be
                // rejected by setLineHeightFactor with an exception.
                if (m.isRelativ()) {
                    this.setLineHeightFactor(m);
                } else {
                    JFOConfig.instance().getLogger().warn("Invalid line-height-factor, using auto value.");
                }
            } catch (Exception e) {
                JFOConfig.instance().getLogger().warn("Invalid line-height-factor, using auto value.", e);
            }
        }

        //
        // Language support
        //
        setEnableLanguageSupport(configuration.getBoolean(XML_ATTR_LANG_SUPPORT, true));
        setEnableLanguageVariant(configuration.getBoolean(XML_ATTR_LANG_VARIANT, false));

        final String hyph = configuration.getString(XML_ATTR_HYPHENATION, XML_VALUE_AUTO);
        // Any value other than "disable" or "force", in any letter case, selects AUTO without a
        // warning.
        if (hyph.equalsIgnoreCase(XML_VALUE_DISABLE)) {
            setHyphenationPolicy(HYPHENATION_POLICY_DISABLE);
        } else if (hyph.equalsIgnoreCase(XML_VALUE_FORCE)) {
            setHyphenationPolicy(HYPHENATION_POLICY_FORCE);
        } else {
            setHyphenationPolicy(HYPHENATION_POLICY_AUTO);
        }

        //
        // Document locale
        //
        final String docLocale = configuration.getString(XML_ATTR_DOCUMENT_LANG, XML_VALUE_AUTO);
        // Reset to null (auto) first, so an unknown locale string leaves the language on auto
        // rather than on the previous value.
        setDocumentLanguage(null); //auto
        // Matched case-insensitively, so "AUTO" also means auto.
        if (!docLocale.equalsIgnoreCase(XML_VALUE_AUTO)) {
            Locale l = LocaleToolkit.parseLocale(docLocale);
            if (l != null) {
                setDocumentLanguage(l);
            } else {
                JFOConfig.instance().getLogger().warn("Unknown locale " + docLocale + ", using " + XML_VALUE_AUTO + " value.");
            }
        }

    }//configure

    /**
     * Converts a data-row border policy to its string representation
     * (auto,no-border,...). An invalid policy yields an
     * <code>IllegalArgumentException</code>.
     */
    public static final String dataRowBorderPolicyToString(
            final int policy) {
        // The exception text mentions compatibility mode, but it is thrown for an unknown data-row
        // border policy value.
        switch (policy) {

            case DATA_ROW_BORDER_POLICY_AUTO:
                return "auto";

            case DATA_ROW_BORDER_POLICY_NO_BORDER:
                return "no-border";

            case DATA_ROW_BORDER_POLICY_TOP_BORDER:
                return "top-border";

            case DATA_ROW_BORDER_POLICY_BOTTOM_BORDER:
                return "bottom-border";
            default:

                throw new IllegalArgumentException(
                        "Illegal compatibility mode");
        }
    }

    /**
     * Parses a data-row border policy name to its int value. An unknown
     * name yields <code>AUTO</code>.
     */
    public static final int parseDataRowBorderPolicy(
            final String policy) {
        // Surrounding whitespace and letter case are ignored, so " Top-Border " yields TOP_BORDER.
        // A null argument throws NullPointerException from trim.
        final String p = policy.trim().toLowerCase();

        if (p.equals("no-border")) {
            return DATA_ROW_BORDER_POLICY_NO_BORDER;
        } else if (p.equals("top-border")) {
            return DATA_ROW_BORDER_POLICY_TOP_BORDER;
        } else if (p.equals("bottom-border")) {
            return DATA_ROW_BORDER_POLICY_BOTTOM_BORDER;
        } else {
            return DATA_ROW_BORDER_POLICY_AUTO;
        }
    }

    public boolean isReuseImages() {
        return reuseImages;
    }

    public void setReuseImages(boolean reuseImages) {
        this.reuseImages = reuseImages;
    }

    
    /**
     * Gets the default image directory.
    * @return current or <code>null</code> if none set.
     */
    public String getDefaultImageDir() {
        return defaultImageDir;
    }

    
    /**
     * Sets the default image directory.
     * @param dir new directory full URL (<code>file:///tmp/images/</code> ) or <code>null</code> 
     * if none is set.
     */
    public void setDefaultImageDir(String dir) {
        // Trimmed; blank input is stored as null.
        this.defaultImageDir = Strings.trim2null(dir);
    }

    /**
     * Tests is find/parse problems with include tags should be logged.
     */
    public boolean isShowInvalidIncFiles() {
        return showInvalidIncFiles;
    }

    /**
     * Enables warnings for include issues (invalid xml documents and the like).
     * @param showInvalidIncFiles
     */
    public void setShowInvalidIncFiles(boolean showInvalidIncFiles) {
        this.showInvalidIncFiles = showInvalidIncFiles;
    }

    public boolean isShowInvalidIncBookmarks() {
        return showInvalidIncBookmarks;
    }

    /**
     *  Enables warnings for include issues related to bookmarks.
     * @param showInvalidIncBookmarks
     */
    public void setShowInvalidIncBookmarks(boolean showInvalidIncBookmarks) {
        this.showInvalidIncBookmarks = showInvalidIncBookmarks;
    }

    public boolean isShowMissingIncFilename() {
        return showMissingIncFilename;
    }

    /**
     *  Enables warnings for include issues filesnames which couldn't evaluated
     * @param showMissingIncFilename
     */
    public void setShowMissingIncFilename(boolean showMissingIncFilename) {
        this.showMissingIncFilename = showMissingIncFilename;
    }

    public int getTrackChangesPolicy() {
        return trackChangesPolicy;
    }

    /**
     * Sets the RTF TrackChanges policy. This rendering can be 
     * configured to show the final document, the original one or the
     * changed document.
     *
     * @param trackChangesPolicy a TRACK_CHANGES_POLICY_XXX policy
     */
    public void setTrackChangesPolicy(int trackChangesPolicy) {
        // Not validated. A value outside the TRACK_CHANGES_POLICY constants is stored as is and
        // omitted by buildConfiguration.
        this.trackChangesPolicy = trackChangesPolicy;
    }

    public Color getTrackChangesRevisedColor() {
        return trackChangesRevisedColor;
    }

    /**
     * Sets the color for RTF track changes used for
     * revised text. The default is {@link Color#BLUE}.
     * @param trackChangesRevisedColor the changeBar color
     */
    public void setTrackChangesRevisedColor(Color trackChangesRevisedColor) {
        this.trackChangesRevisedColor = trackChangesRevisedColor;
    }

    public Color getTrackChangesDeletedColor() {
        return trackChangesDeletedColor;
    }

    
    /**
     * Sets the color used for painting deleted text. The default
     * is {@link Color#RED}.
     * @param trackChangesDeletedColor
     */
    public void setTrackChangesDeletedColor(Color trackChangesDeletedColor) {
        this.trackChangesDeletedColor = trackChangesDeletedColor;
    }

        /**
     *
     * Gets the class name of the image handler. A null value reflects
     * that no imagehandler is used.<br/>
     * @return the fully qualified class name or <code>null</code> if unused.
     */
    public String getImageHandler() {
        return imageHandler;
    }


    /**Sets the fully qualified class name of the image handler.
     * A warning is logged if the class can't be loaded.
     *
     * @param imageHandler the fully qualified class name or <code>null</code> to disable.
     */
    public void setImageHandler(String imageHandler) {
        // Blank names become null, which disables the handler.
        imageHandler = Strings.trim2null(imageHandler);
        // The name is stored before the load check, so a class that cannot be loaded is kept and
        // only logged.
        this.imageHandler = imageHandler;
        if (imageHandler != null) {
            try {
                // Only checks that the class can be loaded and initialized. No instance is created
                // here, and any failure just logs a warning.
                Class.forName(imageHandler);
            } catch (Exception e) {
                JFOConfig.instance().getLogger().warn(
                        "ImageHandler " + imageHandler + " unavailable. Reason:" + e.getMessage());
            }
        }
    }

}
