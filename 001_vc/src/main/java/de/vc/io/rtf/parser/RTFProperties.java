/*
 * Bundles the document, section, paragraph, text and table-row property objects the parser tracks,
 * along with int and byte codes for underline, alignment, page number format, writing mode and
 * capitals. copy() gives its result its own paragraph and text from their copy() methods and
 * shares the other three objects with the original. childProps() hands out one cached child per
 * instance. The child's text and paragraph come from their child() methods, and its section,
 * document and tableRow are this object's own. cloneParagraph and cloneText swap in the copy()
 * result of the instance currently held.
 */
package de.vc.io.rtf.parser;

/**
 * This class is a collection of properties which define the layout of a RTF document.
 * those properties belong to different objects (sections, paragraphs etc) and where
 * grouped in this class because of practical reasons.
 */

public class RTFProperties implements Cloneable {
    public DocumentProperties document = new DocumentProperties();
    public SectionProperties section = new SectionProperties();
    private ParagraphProperties paragraph = new ParagraphProperties();
    public TextProperties text = new TextProperties();
    public TableRowProperties tableRow = new TableRowProperties();
    /**
     * Cached object returned by childProps(). It is built by clone() on the first call and
     * refilled, not replaced, on every later call.
     */
    private RTFProperties childProps;
    
    /**
     * Three-state flag. getMetaBoolean only yields TRUE or FALSE, so NONE never comes from it.
     */
    public final static byte META_BOOLEAN_NONE = 0;
    public final static byte META_BOOLEAN_TRUE = 1;
    public final static byte META_BOOLEAN_FALSE = 2;
    
    public final static int UNDERLINE_NONE = 0;
    public final static int UNDERLINE_SIMPLE = 1;
    public final static int UNDERLINE_DOTT = 2;
    public final static int UNDERLINE_DASH = 3;
    public final static int UNDERLINE_DOT_DASH = 4;
    public final static int UNDERLINE_DOT_DOT_DASH = 5;
    public final static int UNDERLINE_DOUBLE = 6;
    public final static int UNDERLINE_THICK = 7;
    public final static int UNDERLINE_WORD = 8;
    public final static int UNDERLINE_WAVE = 9;
    public final static int UNDERLINE_HEAVY_WAVE = 10;
    public final static int UNDERLINE_LONG_DASH = 11;
    public final static int UNDERLINE_THICK_DOT = 12;
    public final static int UNDERLINE_THICK_DASH = 13;
    public final static int UNDERLINE_THICK_DOT_DASH =14;
    public final static int UNDERLINE_THICK_DOT_DOT_DASH = 15;
    public final static int UNDERLINE_THICK_LONG_DASH = 16;
    public final static int UNDERLINE_DOUBLE_WAVE = 17;

    public final static int ALIGNMENT_LEFT = 0;
    public final static int ALIGNMENT_RIGHT = 1;
    public final static int ALIGNMENT_CENTER = 2;
    public final static int ALIGNMENT_JUSTIFY = 3;
    /**
     * TOP and BOTTOM share this numbering with the horizontal values.
     * SectionProperties.verticalAlignment defaults to ALIGNMENT_TOP.
     */
    public final static int ALIGNMENT_TOP = 4;
    public final static int ALIGNMENT_BOTTOM = 5;

    public final static int PAGE_NUMBER_FORMAT_DECIMAL = 0;
    public final static int PAGE_NUMBER_FORMAT_UPPER_ROMAN = 1;
    public final static int PAGE_NUMBER_FORMAT_LOWER_ROMAN = 2;
    public final static int PAGE_NUMBER_FORMAT_UPPER_LETTER = 3;
    public final static int PAGE_NUMBER_FORMAT_LOWER_LETTER = 4;

    public final static int WRITING_MODE_LR_TB = 0;
    public final static int WRITING_MODE_TB_RL = 1;
    public final static int WRITING_MODE_BT_LR = 2;
    public final static int WRITING_MODE_LR_TB_VERTICAL = 3;
    public final static int WRITING_MODE_TB_RL_VERTICAL = 4;

    public final static int CAPITALS_NULL = 0;
    public final static int CAPITALS_NORMAL = 1;
    public final static int CAPITALS_SMALL = 2;

    public static byte getMetaBoolean(boolean value) {
        return value ? META_BOOLEAN_TRUE : META_BOOLEAN_FALSE;
    }

    /**
     * Maps a WRITING_MODE_* code to its hyphenated name; for example, WRITING_MODE_TB_RL (1) gives
     * "tb-rl". Any other code, such as 5, throws IllegalArgumentException.
     */
    public static String writingModeToString(int writingMode) {
        switch (writingMode) {
            case WRITING_MODE_BT_LR:
                return "bt-lr";
            case WRITING_MODE_LR_TB:
                return "lr-tb";
            case WRITING_MODE_TB_RL:
                return "tb-rl";
            case WRITING_MODE_LR_TB_VERTICAL:
                return "lr-tb-vertical";
            case WRITING_MODE_TB_RL_VERTICAL:
                return "tb-rl-vertical";
            default:
                throw new IllegalArgumentException("Illegal writing mode :" + writingMode);

        }
    }

    /**
     * The paragraph is held privately behind these accessors. setParagraph stores the given object
     * itself, so the caller and this instance then share it.
     */
    public final ParagraphProperties getParagraph() { return paragraph; }
    public final void setParagraph(ParagraphProperties p) { paragraph = p; }

    /**
     * Replaces the held paragraph with paragraph.copy(), so paragraph must not be null here.
     */
    public final void cloneParagraph() {
        this.paragraph = paragraph.copy();
     }

    public final void cloneText() {
        this.text = text.copy();
    }

    /**
     * super.clone() is shallow, so section, document, tableRow and the cached childProps reference
     * stay shared with this object; only paragraph and text are replaced by their copy() results.
     * A later childProps() call on the copy therefore refills the same child object this instance
     * uses.
     */
    public RTFProperties copy() {
        try {
            RTFProperties clone = (RTFProperties) super.clone();
            clone.paragraph = paragraph.copy();

            clone.text = text.copy();
            return clone;
        } catch (CloneNotSupportedException cne) {
            throw new InternalError();
        }
    }
    
    /**
     * Each call returns the same cached object, refilled from this instance's current values. An
     * earlier result is overwritten by the next call, so a caller must finish with one result
     * before asking again.
     */
    public RTFProperties childProps() {
        try {
            if(childProps == null)
                childProps = (RTFProperties)clone();
            // text and paragraph are rebuilt on every call. section, document and tableRow are the
            // very objects this instance holds, so in-place changes to them are seen by parent and
            // child alike.
            childProps.text = text.child();
            childProps.paragraph = paragraph.child();
            childProps.section = section;
            childProps.document = document;
            childProps.tableRow = tableRow;
            return childProps;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return this;
        }
    }

    /**
     * Null-safe equality: two nulls are equal, a null against a non-null is unequal, and otherwise
     * o1.equals(o2) decides.
     */
    static final boolean equals(Object o1, Object o2) {
        return o1 == null && o2 == null || o1 != null && o2 != null && o1.equals(o2);
    }
}
