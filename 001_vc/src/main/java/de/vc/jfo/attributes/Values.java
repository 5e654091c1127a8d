/*
 * Defines fixed sets of keyword values for page-layout attributes, one nested class per attribute
 * kind, each instance built from the keyword text it stands for, such as "auto" or
 * "xsl-region-body". Every nested class extends AbstractValue and has only a private constructor,
 * so code outside Values cannot create further instances and the public static final constants
 * form the full set of each kind. Because each kind is its own type, a method taking a Break
 * cannot be handed a Region.
 */
package de.vc.jfo.attributes;

public class Values {
    
    /**
     * Break keywords. "auto" is also the text of DISPLAY_ALIGN_AUTO and FORCE_PAGE_COUNT_AUTO, so
     * the same string belongs to a different constant depending on the kind asked for.
     */
    public static final Break BREAK_AUTO = new Break( "auto" );
    public static final Break BREAK_PAGE = new Break( "page" );
    public static final Break BREAK_COLUMN = new Break( "column" );
    public static final Break BREAK_EVEN_PAGE = new Break( "even-page" );
    public static final Break BREAK_ODD_PAGE = new Break( "odd-page" );

    /**
     * The first five regions follow the xsl-region- pattern, while the two separator regions use
     * xsl-before-float-separator and xsl-footnote-separator without the region part.
     */
    public static final Region REGION_BEFORE = new Region( "xsl-region-before" );
    public static final Region REGION_AFTER = new Region( "xsl-region-after" );
    public static final Region REGION_START = new Region( "xsl-region-start" );
    public static final Region REGION_END = new Region( "xsl-region-end" );
    public static final Region REGION_BODY = new Region( "xsl-region-body" );
    public static final Region REGION_BEFORE_FLOAT_SEPARATOR = new Region( "xsl-before-float-separator" );
    public static final Region REGION_FOOTNOTE_SEPARATOR = new Region( "xsl-footnote-separator" );

    /**
     * Eight horizontal alignment keywords; "center" appears again as DISPLAY_ALIGN_CENTER, which
     * is a different type and a different object.
     */
    public static final Alignment ALIGNMENT_LEFT = new Alignment( "left" );
    public static final Alignment ALIGNMENT_START = new Alignment( "start" );
    public static final Alignment ALIGNMENT_RIGHT = new Alignment( "right" );
    public static final Alignment ALIGNMENT_END = new Alignment( "end" );
    public static final Alignment ALIGNMENT_CENTER = new Alignment( "center" );
    public static final Alignment ALIGNMENT_JUSTIFY = new Alignment( "justify" );
    public static final Alignment ALIGNMENT_INSIDE = new Alignment( "inside" );
    public static final Alignment ALIGNMENT_OUTSIDE = new Alignment( "outside" );

    /**
     * Eight vertical alignment keywords, kept apart from the horizontal Alignment constants by
     * their own type.
     */
    public static final VerticalAlignment V_ALIGN_BASELINE = new VerticalAlignment( "baseline" );
    public static final VerticalAlignment V_ALIGN_MIDDLE = new VerticalAlignment( "middle" );
    public static final VerticalAlignment V_ALIGN_SUB = new VerticalAlignment( "sub" );
    public static final VerticalAlignment V_ALIGN_SUPER = new VerticalAlignment( "super" );
    public static final VerticalAlignment V_ALIGN_TEXT_TOP = new VerticalAlignment( "text-top" );
    public static final VerticalAlignment V_ALIGN_TEXT_BOTTOM = new VerticalAlignment( "text-bottom" );
    public static final VerticalAlignment V_ALIGN_TOP = new VerticalAlignment( "top" );
    public static final VerticalAlignment V_ALIGN_BOTTOM = new VerticalAlignment( "bottom" );

    /**
     * Page positions with "any" as the catch-all keyword; the next two groups also carry an "any"
     * constant of their own type.
     */
    public static final PagePosition PAGE_POSITION_FIRST = new PagePosition( "first" );
    public static final PagePosition PAGE_POSITION_LAST = new PagePosition( "last" );
    public static final PagePosition PAGE_POSITION_REST = new PagePosition( "rest" );
    public static final PagePosition PAGE_POSITION_ANY = new PagePosition( "any" );

    /**
     * ODD and EVEN share their text with FORCE_PAGE_COUNT_ODD and FORCE_PAGE_COUNT_EVEN but are
     * distinct objects of another class.
     */
    public static final OddOrEven ODD = new OddOrEven( "odd" );
    public static final OddOrEven EVEN = new OddOrEven( "even" );
    public static final OddOrEven ANY_ODD_OR_EVEN = new OddOrEven( "any" );

    /**
     * Blank condition with three choices, ANY_BLANK_OR_NOT being the one that accepts either case
     * by its keyword "any".
     */
    public static final BlankOrNot BLANK = new BlankOrNot( "blank" );
    public static final BlankOrNot NOT_BLANK = new BlankOrNot( "not-blank" );
    public static final BlankOrNot ANY_BLANK_OR_NOT = new BlankOrNot( "any" );

    /**
     * Display alignment keywords; the auto and center entries repeat text used by Break and
     * Alignment constants.
     */
    public static final DisplayAlignment DISPLAY_ALIGN_AUTO = new DisplayAlignment( "auto" );
    public static final DisplayAlignment DISPLAY_ALIGN_BEFORE = new DisplayAlignment( "before" );
    public static final DisplayAlignment DISPLAY_ALIGN_AFTER = new DisplayAlignment( "after" );
    public static final DisplayAlignment DISPLAY_ALIGN_CENTER = new DisplayAlignment( "center" );

    /**
     * Four pattern keywords, each held as its own Pattern instance.
     */
    public static final Pattern PATTERN_SPACE = new Pattern( "space" );
    public static final Pattern PATTERN_DOTS = new Pattern( "dots" );
    public static final Pattern PATTERN_RULE = new Pattern( "rule" );
    public static final Pattern PATTERN_USE_CONTENT = new Pattern( "use-content" );


    /**
     * Only two scaling keywords exist, uniform and non-uniform.
     */
    public static final Scaling SCALING_UNIFORM = new Scaling( "uniform" );
    public static final Scaling SCALING_NON_UNIFORM = new Scaling( "non-uniform" );

    /**
     * Linefeed treatments; "ignore" and "preserve" reappear as WhiteSpaceTreatment constants, so
     * the text alone does not say which kind is meant.
     */
    public static final LinefeedTreatment LINEFEET_TREATMENT_IGNORE = new LinefeedTreatment( "ignore" );
    public static final LinefeedTreatment LINEFEET_TREATMENT_PRESERVE = new LinefeedTreatment( "preserve" );
    public static final LinefeedTreatment LINEFEET_TREATMENT_SPACE = new LinefeedTreatment( "treat-as-space" );
    public static final LinefeedTreatment LINEFEET_TREATMENT_ZERO_WIDTH_SPACE = new LinefeedTreatment( "treat-as-zero-width-space" );

    /**
     * Five whitespace treatments; three of them name a condition tied to a neighbouring linefeed.
     */
    public static final WhiteSpaceTreatment WHITE_SPACE_TREATMENT_IGNORE = new WhiteSpaceTreatment( "ignore" );
    public static final WhiteSpaceTreatment WHITE_SPACE_TREATMENT_PRESERVE = new WhiteSpaceTreatment( "preserve" );
    public static final WhiteSpaceTreatment WHITE_SPACE_TREATMENT_IGNORE_BEFORE_LF = new WhiteSpaceTreatment( "ignore-if-before-linefeed" );
    public static final WhiteSpaceTreatment WHITE_SPACE_TREATMENT_IGNORE_AFTER_LF = new WhiteSpaceTreatment( "ignore-if-after-linefeed" );
    public static final WhiteSpaceTreatment WHITE_SPACE_TREATMENT_IGNORE_SURROUNDING_LF = new WhiteSpaceTreatment( "ignore-if-surrounding-linefeed" );

    /**
     * Three writing mode keywords, each a direction pair joined by a hyphen.
     */
    public static final WritingMode WRITING_MODE_LR_TB = new WritingMode( "lr-tb" );
    public static final WritingMode WRITING_MODE_RL_TB = new WritingMode( "rl-tb" );
    public static final WritingMode WRITING_MODE_TB_RL = new WritingMode( "tb-rl" );

    /**
     * Six force-page-count keywords, including the even, odd and auto texts also used by other
     * kinds.
     */
    public static final ForcePageCount FORCE_PAGE_COUNT_AUTO = new ForcePageCount( "auto" );
    public static final ForcePageCount FORCE_PAGE_COUNT_EVEN = new ForcePageCount( "even" );
    public static final ForcePageCount FORCE_PAGE_COUNT_ODD = new ForcePageCount( "odd" );
    public static final ForcePageCount FORCE_PAGE_COUNT_END_ON_EVEN = new ForcePageCount( "end-on-even" );
    public static final ForcePageCount FORCE_PAGE_COUNT_END_ON_ODD = new ForcePageCount( "end-on-odd" );
    public static final ForcePageCount FORCE_PAGE_COUNT_NO_FORCE = new ForcePageCount( "no-force" );

    /**
     * Each nested kind below only forwards its keyword to the AbstractValue constructor; the
     * private constructor restricts instances to the constants above.
     */
    public static class Break extends AbstractValue {
        private Break(String attr) {
            super( attr );
        }
    }


    public static class BlankOrNot extends AbstractValue {
        private BlankOrNot(String attr) {
            super( attr );
        }
    }

    public static class PagePosition extends AbstractValue {
        private PagePosition(String attr) {
            super( attr );
        }
    }

    public static class OddOrEven extends AbstractValue {
        private OddOrEven(String attr) {
            super( attr );
        }
    }

    public static class VerticalAlignment extends AbstractValue {
        private VerticalAlignment(String attr) {
            super( attr );
        }
    }

    public static class Region extends AbstractValue {
        private Region(String attr) {
            super( attr );
        }
    }

    public static class Alignment extends AbstractValue {
        private Alignment(String attr) {
            super( attr );
        }
    }

    public static class DisplayAlignment extends AbstractValue {
        private DisplayAlignment(String attr) {
            super( attr );
        }
    }

    public static class Pattern extends AbstractValue {
        /**
         * Pattern names its parameter xmlValue rather than attr but passes it on to AbstractValue
         * in the same way.
         */
        private Pattern(String xmlValue) {
            super( xmlValue );
        }
    }

    public static class Scaling extends AbstractValue {
        private Scaling(String xmlValue) {
            super( xmlValue );
        }
    }


    public static class LinefeedTreatment extends AbstractValue {
        private LinefeedTreatment(String xmlValue) {
            super( xmlValue );
        }
    }

    public static class WhiteSpaceTreatment extends AbstractValue {
        private WhiteSpaceTreatment(String xmlValue) {
            super( xmlValue );
        }
    }

    public static class WritingMode extends AbstractValue {
        private WritingMode(String xmlValue) {
            super( xmlValue );
        }
    }

    public static class ForcePageCount extends AbstractValue {
        /**
         * A new kind needs its own nested class with a private constructor plus its constants
         * declared in this class, since no other class can construct it.
         */
        private ForcePageCount(String xmlValue) {
            super( xmlValue );
        }
    }


}
