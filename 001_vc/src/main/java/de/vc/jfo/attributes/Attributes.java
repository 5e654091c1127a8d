/*
 * Names the XSL-FO properties as string constants. These strings serve as keys in parsed attribute
 * maps and in the KEY_SET arrays of the attribute sub-sets. Properties that are grouped together
 * in a sub-set, such as the four edges of an absolute position, are listed next to each other
 * here.
 */
package de.vc.jfo.attributes;

public interface Attributes {

    // (areas, block-container)
    String HEIGHT = "height";
    String WIDTH = "width";
    String CONTENT_HEIGHT = "content-height";
    String CONTENT_WIDTH = "content-width";
    String SCALING = "scaling";
    String SCALING_METHOD = "scaling-method";

    // (characters, glyphs, pages)
    String TEXT_ALIGN = "text-align";
    String TEXT_ALIGN_LAST = "text-align-last";

    String SRC = "src";
    String DISPLAY_ALIGN = "display-align";


    /**
     * The key under which AbsolutePosition stores its PositionType.
     */
    String ABSOLUTE_POSITION = "absolute-position";

    /**
     * The edge offsets, stored by AbsolutePosition at indexes 1, 2, 3 and 0 respectively.
     */
    String TOP = "top";
    String LEFT = "left";
    String RIGHT = "right";
    String BOTTOM = "bottom";

    /**
     * Together with source-document, these are the two keys of Accessibility.
     */
    String ROLE = "role";

    String SOURCE_DOCUMENT = "source-document";

    String BACKGROUND_ATTACHMENT = "background-attachment"; // (xsl fo)
    String BACKGROUND_COLOR = "background-color";
    String BACKGROUND_IMAGE = "background-image"; // (xsl fo)
    String BACKGROUND_REPEAT = "background-repeat"; // (xsl fo)

    String BACKGROUND_POS_HOR = "background-position-horizontal"; // (xslfo)
    String BACKGROUND_POS_VER = "background-position-vertical"; // (xslfo)


    // Link
    String EXTERNAL_DESTINATION = "external-destination";
    String INTERNAL_DESTINATION = "internal-destination";

    // first-line
    String TEXT_INDENT = "text-indent";

    String PAGE_POSITION = "page-position"; //(e.g. first,last,etc.)

    String ODD_OR_EVEN = "odd-or-even";
    String BLANK_OR_NOT_BLANK = "blank-or-not-blank";


    String VERTICAL_ALIGN = "vertical-align";
    String TEXT_DECORATION = "text-decoration";

    String COLOR = "color";

    String LEADER_LENGTH = "leader-length";
    String LEADER_PATTERN = "leader-pattern";


    // Pages
    String INITIAL_PAGE_NUMBER = "initial-page-number";

    String RELATIVE_POSITION = "relative-position";


    String FLOW_NAME = "flow-name";

    String BREAK_BEFORE = "break-before";
    String BREAK_AFTER = "break-after";

    // (inlines, lines)
    String WIDOWS = "widows";
    String ORPHANS = "orphans";
    String LINEFEED_TREATMENT = "linefeed-treatment";
    String LINE_HEIGHT = "line-height";
    String LINE_HEIGHT_SHIFT_ADJUSTMENT = "line-height-shift-adjustment";

    String LETTER_SPACING = "letter-spacing";
    String WORD_SPACING = "word-spacing";
    String WHITE_SPACE_TREATMENT = "white-space-treatment";
    /**
     * Read by XMLFOFactory.addPCData. Only the value "false" stops character data from being
     * trimmed.
     */
    String WHITE_SPACE_COLLAPSE = "white-space-collapse";

    String SUPPRESS_AT_LINE_BREAK = "suppress-at-line-break";

    // keep
    String KEEP_TOGETHER = "keep-together";
    /**
     * Component names use the "property.component" form. For example, keep-together.within-page
     * refers to the page part of keep-together.
     */
    String KEEP_TOGETHER_WITHIN_LINE = "keep-together.within-line";
    String KEEP_TOGETHER_WITHIN_COLUMN = "keep-together.within-column";
    String KEEP_TOGETHER_WITHIN_PAGE = "keep-together.within-page";

    String KEEP_WITH_NEXT = "keep-with-next";
    String KEEP_WITH_NEXT_WITHIN_LINE = "keep-with-next.within-line";
    String KEEP_WITH_NEXT_WITHIN_COLUMN = "keep-with-next.within-column";
    String KEEP_WITH_NEXT_WITHIN_PAGE = "keep-with-next.within-page";

    String KEEP_WITH_PREVIOUS = "keep-with-previous";
    String KEEP_WITH_PREVIOUS_WITHIN_LINE = "keep-with-previous.within-line";
    String KEEP_WITH_PREVIOUS_WITHIN_COLUMN = "keep-with-previous.within-column";
    String KEEP_WITH_PREVIOUS_WITHIN_PAGE = "keep-with-previous.within-page";

    String WRITING_MODE = "writing-mode";

    // (Almost) every element
    String MARGIN_TOP = "margin-top";
    String MARGIN_BOTTOM = "margin-bottom";
    String MARGIN_LEFT = "margin-left";
    String MARGIN_RIGHT = "margin-right";


    String SPACE_BEFORE = "space-before";
    String SPACE_AFTER = "space-after";
    String SPACE_END = "space-end";
    String SPACE_START = "space-start";


    String START_INDENT = "start-indent";
    String END_INDENT = "end-indent";

    String LANGUAGE = "language";

    String HYPHENATE = "hyphenate";

    String FORCE_PAGE_COUNT = "force-page-count";
}
