package de.vc.io.rtf.parser;

import de.vc.graphics.LineGraphicsPattern;
import de.vc.util.Measure;

import java.awt.Color;

/**
 * The PropertyHandler interprets "ordinary" RTF control words, i.e. those that
 * do not cause text to be added to the document.
 */
public class PropertyHandler extends DefaultTokenHandler {

    /**
     * Swaps the left and top padding words; see \clpadfl.
     */
    private boolean fixLTPaddingBug = false;

    public PropertyHandler(Definitions defs, TokenInput parser) {
        super(defs, parser);
    }

    private ParagraphProperties getParagraphProperties() {
        return (getCurrentProperties().getParagraph());
    }

    private TableCellProperties getCurrentCellProperties() {
        // The cell being built for the current row; \cellx commits it and moves on to the next.
        return (getCurrentProperties().tableRow.uncommitedCell);
    }

    /**
     * Column index chosen by \colno. It is kept across sections and is not reset by \sectd, so
     * \colsr and \colw without a preceding \colno apply to the last selected column (0 at start).
     */
    private int sectionColumn;

    /**
     * The border that the next \brdr* style, width, spacing or colour words modify. Selector words
     * such as \pgbrdrt, \brdrt, \clbrdrl or \box set it. It is null after \trbrdrh, \trbrdrv,
     * \cldglu or \cldgll, so the border properties that follow those words are dropped. It is
     * never cleared by \pard or \trowd, so a stray \brdrw after them still edits the last selected
     * border.
     */
    private RTFBorderProperties borderDestination = null;

    // widowctrl = enable widow and orphan control for the document
    private void ctrl_widowctrl(Token t) {
        getCurrentProperties().document.widowOrphanControl = true;
    }

    // pgnstart<n> = beginning page number for first page in section
    // actually is not a section but a document property!
    private void ctrl_pgnstart(Token t) {
        // This is stored on the document properties, not per section, so the last \pgnstart in the
        // file wins.
        getCurrentProperties().document.beginningPageNr = t.controlNr;
    }

    // hyphauto = turn on automatic hyphenation
    private void ctrl_hyphauto(Token t) {
        getCurrentProperties().document.autoHyphenation = t.isCtrlEnabled();
    }

    // pgwsxn<n> = Page width as number of twips
    private void ctrl_pgwsxn(Token t) {
        getCurrentProperties().section.pageWidth = t.controlNr;
    }

    // pghsxn<n> = Page height as number of twips
    private void ctrl_pghsxn(Token t) {
        getCurrentProperties().section.pageHeight = t.controlNr;
    }

    // marglsxn<n> = Left margin width as number of twips
    private void ctrl_marglsxn(Token t) {
        getCurrentProperties().section.pageMarginLeft = t.controlNr;
    }

    // margrsxn<n> = Right margin width as number of twips
    private void ctrl_margrsxn(Token t) {
        getCurrentProperties().section.pageMarginRight = t.controlNr;
    }

    // margtsxn<n> = Top margin width as number of twips
    private void ctrl_margtsxn(Token t) {
        getCurrentProperties().section.pageMarginTop = t.controlNr;
    }

    // margbsxn<n> = Bottom margin width as number of twips
    private void ctrl_margbsxn(Token t) {
        getCurrentProperties().section.pageMarginBottom = t.controlNr;
    }

    // headery = header top margin offset
    private void ctrl_headery(Token t) {
        getCurrentProperties().section.headerOffset = t.controlNr;
    }

    // footery = footer bottom margin offset
    private void ctrl_footery(Token t) {
        getCurrentProperties().section.footerOffset = t.controlNr;
    }

    // pgncont = continue page numbering from previous section
    private void ctrl_pgncont(Token t) {
        // Setting null is what means "continue numbering"; \pgnrestart later reads null as "no
        // explicit start".
        getCurrentProperties().section.restartPageNumber = null;
    }

    // pgnstarts<n> = restart page numbering with specified number
    private void ctrl_pgnstarts(Token t) {
        // A boxed Integer is used so that null can still stand for continued numbering.
        getCurrentProperties().section.restartPageNumber = new Integer(
                t.controlNr);
    }

    // pgnrestart = restart page numbering on section start
    private void ctrl_pgnrestart(Token t) {
        // Keeps a start number already set by \pgnstarts, so the order of \pgnstarts and
        // \pgnrestart does not matter. Only when no number is set does it fall back to 1.
        Integer nr = getCurrentProperties().section.restartPageNumber;
        if (nr == null)
            nr = new Integer(1);
        getCurrentProperties().section.restartPageNumber = nr;
    }

    // cols<n> = number of equal width columns in a section
    private void ctrl_cols(Token t) {
        getCurrentProperties().section.setColumns(t.controlNr);
    }

    // colsx<n> = default spacing between columns
    private void ctrl_colsx(Token t) {
        getCurrentProperties().section.defaultColumnSpacing = t.controlNr;
    }

    // colno<n> = selects the column that has properties to be modified
    // This switches the current column. All subsequent occurrences of col*
    // control words are on the current column
    private void ctrl_colno(Token t) {
        // Stores the index as given, with no range check here. Validation, if any, is left to
        // setColumnSpaceRight and setColumnWidth.
        sectionColumn = t.controlNr;
    }

    // colsr<n> = column spacing to the right of column *n* (twips)
    private void ctrl_colsr(Token t) {
        getCurrentProperties().section.setColumnSpaceRight(sectionColumn,
                t.controlNr);
    }

    // colw<n> = the width (in twips) of the current column
    private void ctrl_colw(Token t) {
        getCurrentProperties().section.setColumnWidth(sectionColumn, t.controlNr);
    }

    // sectd = restart all section properties to default
    private void ctrl_sectd(Token t) {
        getCurrentProperties().section.applyDefaults(
                getDefinitions().sectionDefaults);
    }

    // sbknone = no section break
    private void ctrl_sbknone(Token t) {
        getCurrentProperties().section.breakType = SectionProperties.SECTION_BREAK_NONE;
    }

    // sbkcol = new column
    private void ctrl_sbkcol(Token t) {
        getCurrentProperties().section.breakType = SectionProperties.SECTION_BREAK_COLUMN;
    }

    // sbkpage = new page
    private void ctrl_sbkpage(Token t) {
        getCurrentProperties().section.breakType = SectionProperties.SECTION_BREAK_PAGE;
    }

    // sbkeven = new even page
    private void ctrl_sbkeven(Token t) {
        getCurrentProperties().section.breakType = SectionProperties.SECTION_BREAK_EVEN;
    }

    // sbkodd = new odd page
    private void ctrl_sbkodd(Token t) {
        getCurrentProperties().section.breakType = SectionProperties.SECTION_BREAK_ODD;
    }

    // titlepg = title page layout different for this section
    private void ctrl_titlepg(Token t) {
        getCurrentProperties().section.titlePage = true;
    }

    // facingp = facing pages for even pages and odd pages
    private void ctrl_facingp(Token t) {
        getCurrentProperties().section.facingPages = true;
    }

    // margmirror = use mirror margins
    private void ctrl_margmirror(Token t) {
        getCurrentProperties().section.marginMirror = true;
    }

    // pgbrdropt<n> = margin offset from border to page
    private void ctrl_pgbrdropt(Token t) {
        // Only bit value 32 of the option word is read here: when that bit is clear the border is
        // measured from the text, and when it is set from the page edge. Other bits are ignored.
        getCurrentProperties().section.borderReferenceText = ((t.controlNr & 32) == 0);
    }

    // pgbrdrhead = use border from header
    private void ctrl_pgbrdrhead(Token t) {
        getCurrentProperties().section.borderSurroundsHeader = true;
    }

    // pgbrdrfoot = use border from footer
    private void ctrl_pgbrdrfoot(Token t) {
        getCurrentProperties().section.borderSurroundsFooter = true;
    }

    // pgbrdrt = select page border to set properties for (Top)
    private void ctrl_pgbrdrt(Token t) {
        // Each selector replaces the border with a fresh object, so a repeated selector discards
        // the previous settings for that side instead of merging with them.
        borderDestination = getCurrentProperties().section.borderTop = new RTFBorderProperties();
    }

    // pgbrdrb = select page border to set properties for (Bottom)
    private void ctrl_pgbrdrb(Token t) {
        borderDestination = getCurrentProperties().section.borderBottom = new RTFBorderProperties();
    }

    // pgbrdrl = select page border to set properties for (Left)
    private void ctrl_pgbrdrl(Token t) {
        borderDestination = getCurrentProperties().section.borderLeft = new RTFBorderProperties();
    }

    // pgbrdrr = select page border to set properties for (Right)
    private void ctrl_pgbrdrr(Token t) {
        borderDestination = getCurrentProperties().section.borderRight = new RTFBorderProperties();
    }

    //
    // Paragraph formatting
    //

    // Start of a new paragraph: reset to paragraph defaults
    private void ctrl_pard(Token t) {
        // A failure while resetting is only printed, so parsing continues with whatever paragraph
        // state remains.
        try {
            getParagraphProperties().reset();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Set current paragraph to left aligned
    private void ctrl_ql(Token t) {
        getParagraphProperties().alignment = RTFProperties.ALIGNMENT_LEFT;
    }

    // Set current paragraph to right aligned
    private void ctrl_qr(Token t) {
        getParagraphProperties().alignment = RTFProperties.ALIGNMENT_RIGHT;
    }

    // Set current paragraph to center aligned
    private void ctrl_qc(Token t) {
        getParagraphProperties().alignment = RTFProperties.ALIGNMENT_CENTER;
    }

    // Set current paragraph to justified (adjusted both margins)
    private void ctrl_qj(Token t) {
        getParagraphProperties().alignment = RTFProperties.ALIGNMENT_JUSTIFY;
    }

    // Extra indent for the first line of the paragraph
    private void ctrl_fi(Token t) {
        getParagraphProperties().hangingIndent = t.controlNr;
    }

    // Set the left indent of the paragraph
    private void ctrl_li(Token t) {
        getParagraphProperties().leftIndent = t.controlNr;
    }

    // Set the right indent of the paragraph
    private void ctrl_ri(Token t) {
        getParagraphProperties().rightIndent = t.controlNr;
    }

    // Set space before the current paragraph
    private void ctrl_sb(Token t) {
        getParagraphProperties().spaceBefore = t.controlNr;
    }

    // Set space after the current paragraph
    private void ctrl_sa(Token t) {
        getParagraphProperties().spaceAfter = t.controlNr;
    }

    //
    // Space between lines. A value of 1000 is treated like zero.
    //

    private void ctrl_sl(Token t) {
        // A value of 1000 is read as "no explicit spacing" and stored as 0. Any \sl also resets
        // the multiple flag, so \slmult must follow \sl to take effect.
        getParagraphProperties().spaceBetweenLines = (t.controlNr == 1000) ? 0
                : t.controlNr;
        getParagraphProperties().spaceBetweenLinesIsMultiple = false;
    }

    //
    // Modifies the current line spacing mode: 1 means the sl value is a
    // multiple of single line spacing.
    //
    private void ctrl_slmult(Token t) {
        // Only an exact 1 sets multiple mode; \slmult0 and any other value select exact or
        // at-least spacing.
        getParagraphProperties().spaceBetweenLinesIsMultiple = (t.controlNr == 1);
    }

    // Set tab stop default = right aligned
    private void ctrl_tqr(Token t) {
        getParagraphProperties().currentTab.kind = TabulatorProperties.TAB_KIND_RIGHT;
    }

    // Set tab stop default = center aligned
    private void ctrl_tqc(Token t) {
        getParagraphProperties().currentTab.kind = TabulatorProperties.TAB_KIND_CENTER;
    }

    // Set tab stop default = decimal aligned
    private void ctrl_tqdec(Token t) {
        getParagraphProperties().currentTab.kind = TabulatorProperties.TAB_KIND_DECIMAL;
    }

    // Set tab leader = dotted
    private void ctrl_tldot(Token t) {
        getParagraphProperties().currentTab.leader = TabulatorProperties.LEADER_DOTS;
    }

    // Set tab leader = underlined
    private void ctrl_tlul(Token t) {
        getParagraphProperties().currentTab.leader = TabulatorProperties.LEADER_UNDERLINE;
    }

    // Set tab leader = thick line
    private void ctrl_tlth(Token t) {
        getParagraphProperties().currentTab.leader = TabulatorProperties.LEADER_THICK_LINE;
    }

    // Set tab leader = equal sign
    private void ctrl_tleq(Token t) {
        getParagraphProperties().currentTab.leader = TabulatorProperties.LEADER_EQUAL_SIGN;
    }

    // Associate list override <n>
    private void ctrl_ls(Token t) {
        getParagraphProperties().ls = t.controlNr;
    }

    // Apply list level <n>
    private void ctrl_ilvl(Token t) {
        getParagraphProperties().listLevel = t.controlNr;
    }

    // Define a tab stop at <n> twips from left margin
    private void ctrl_tx(Token t) {
        // The position must be set before addCurrentTab, because that call takes the kind and
        // leader that \tqr, \tldot and similar words set earlier. \tb is handled exactly like \tx
        // here.
        getParagraphProperties().currentTab.position = t.controlNr;
        getParagraphProperties().addCurrentTab();
    }

    // Define a tab stop at <n> twips from left indent
    private void ctrl_tb(Token t) {
        getParagraphProperties().currentTab.position = t.controlNr;
        getParagraphProperties().addCurrentTab();
    }

    // Apply widow and orphan control for paragraph
    private void ctrl_widctlpar(Token t) {
        getParagraphProperties().widowOrphanControl = RTFProperties.META_BOOLEAN_TRUE;
    }

    // No widow and orphan control for paragraph
    private void ctrl_nowidctlpar(Token t) {
        getParagraphProperties().widowOrphanControl = RTFProperties.META_BOOLEAN_FALSE;
    }

    // Apply page break before paragraph
    private void ctrl_pagebb(Token t) {
        getParagraphProperties().pageBreakBefore = true;
    }

    // Top border of paragraph
    private void ctrl_brdrt(Token t) {
        borderDestination = getParagraphProperties().getOrCreateBorder().top = new RTFBorderProperties();
    }

    // Bottom border of paragraph
    private void ctrl_brdrb(Token t) {
        borderDestination = getParagraphProperties().getOrCreateBorder().bottom = new RTFBorderProperties();
    }

    // Left border of paragraph
    private void ctrl_brdrl(Token t) {
        borderDestination = getParagraphProperties().getOrCreateBorder().left = new RTFBorderProperties();
    }

    // Right border of paragraph
    private void ctrl_brdrr(Token t) {
        borderDestination = getParagraphProperties().getOrCreateBorder().right = new RTFBorderProperties();
    }

    // Box around a paragraph
    private void ctrl_box(Token t) {
        // All four sides share a single instance, so a later \brdrw or \brdrs changes every side
        // at once. A following \brdrt, for example, detaches only the top side.
        borderDestination = new RTFBorderProperties();
        getParagraphProperties().getOrCreateBorder().right = borderDestination;
        getParagraphProperties().getOrCreateBorder().left = borderDestination;
        getParagraphProperties().getOrCreateBorder().top = borderDestination;
        getParagraphProperties().getOrCreateBorder().bottom = borderDestination;
    }

    // Background color for a paragraph
    private void ctrl_cbpat(Token t) {
        getParagraphProperties().shadingBackground = getDefinitions().getColor(
                t.controlNr, null);
    }

    // Foreground color for a paragraph
    private void ctrl_cfpat(Token t) {
        getParagraphProperties().shadingForeground = getDefinitions().getColor(
                t.controlNr, null);
    }

    // Shading for a paragraph, given in hundredths of a percent and
    // clamped to the range 0..1.
    private void ctrl_shading(Token t) {
        // Converts hundredths of a percent to a fraction and clamps it to 0..1. For example, 2500
        // gives 0.25, 12000 is clamped to 1.0 and -5 to 0.
        double shading = t.controlNr / 10000d;
        if (shading < 0)
            shading = 0;
        if (shading > 1)
            shading = 1;
        getParagraphProperties().shading = shading;
    }

    // Absolute position <n>=width of frame in framepar
    private void ctrl_absw(Token t) {
        getParagraphProperties().getOrCreatePosition().width = new Integer(t.controlNr);
    }

    // Absolute position <n>=height of frame in framepar (may be negative)
    private void ctrl_absh(Token t) {
        getParagraphProperties().getOrCreatePosition().height = new Integer(t.controlNr);
    }

    // Frame is horizontally positioned relative to the margin
    private void ctrl_phmrg(Token t) {
        getParagraphProperties().getOrCreatePosition().posXreference = PositionProperties.POSX_REFERENCE_MARGIN;
    }

    // Frame is horizontally positioned relative to the page
    private void ctrl_phpg(Token t) {
        getParagraphProperties().getOrCreatePosition().posXreference = PositionProperties.POSX_REFERENCE_PAGE;
    }

    // Frame is horizontally positioned relative to column
    private void ctrl_phcol(Token t) {
        getParagraphProperties().getOrCreatePosition().posXreference = PositionProperties.POSX_REFERENCE_COLUMN;
    }

    // Frame is absolutely positioned by dxcoordinate = <n>
    private void ctrl_posx(Token t) {
        getParagraphProperties().getOrCreatePosition().posX = t.controlNr;
        getParagraphProperties().getOrCreatePosition().posXpolicy = PositionProperties.POSX_POLICY_COORD;
    }

    // Frame is absolutely positioned by dxcoordinate = <n>
    private void ctrl_posnegx(Token t) {
        getParagraphProperties().getOrCreatePosition().posX = t.controlNr;
        getParagraphProperties().getOrCreatePosition().posXpolicy = PositionProperties.POSX_POLICY_COORD;
    }

    // Frame is horizontally centered
    private void ctrl_posxc(Token t) {
        getParagraphProperties().getOrCreatePosition().posXpolicy = PositionProperties.POSX_POLICY_CENTERED;
    }

    // Frame is horizontally positioned inside
    private void ctrl_posxi(Token t) {
        getParagraphProperties().getOrCreatePosition().posXpolicy = PositionProperties.POSX_POLICY_INSIDE;
    }

    // Frame is horizontally positioned outside
    private void ctrl_posxo(Token t) {
        getParagraphProperties().getOrCreatePosition().posXpolicy = PositionProperties.POSX_POLICY_OUTSIDE;
    }

    // Frame is horizontally positioned on the right side
    private void ctrl_posxr(Token t) {
        getParagraphProperties().getOrCreatePosition().posXpolicy = PositionProperties.POSX_POLICY_RIGHT;
    }

    // Frame is horizontally positioned on the left side
    private void ctrl_posxl(Token t) {
        getParagraphProperties().getOrCreatePosition().posXpolicy = PositionProperties.POSX_POLICY_LEFT;
    }

    // Frame is vertically positioned relative to the margin
    private void ctrl_pvmrg(Token t) {
        getParagraphProperties().getOrCreatePosition().posYreference = PositionProperties.POSY_REFERENCE_MARGIN;
    }
 

    // Frame is vertically relatively positioned to the page
    private void ctrl_pvpg(Token t) {
        getParagraphProperties().getOrCreatePosition().posYreference = PositionProperties.POSY_REFERENCE_PAGE;
    }

    // Frame is vertically positioned relative to the paragraph
    private void ctrl_pvpara(Token t) {
        getParagraphProperties().getOrCreatePosition().posYreference = PositionProperties.POSY_REFERENCE_PARAGRAPH;
    }

    // Frame is absolutely vertically positioned by dycoordinate = <n>
    private void ctrl_posy(Token t) {
        getParagraphProperties().getOrCreatePosition().posY = t.controlNr;
        getParagraphProperties().getOrCreatePosition().posYpolicy = PositionProperties.POSY_POLICY_COORD;
    }

    // Frame is absolutely vertically positioned y = <n>
    private void ctrl_posnegy(Token t) {
        getParagraphProperties().getOrCreatePosition().posY = t.controlNr;
        getParagraphProperties().getOrCreatePosition().posYpolicy = PositionProperties.POSY_POLICY_COORD;
    }

    // Frame is vertically positioned inline
    private void ctrl_posyil(Token t) {
        getParagraphProperties().getOrCreatePosition().posYpolicy = PositionProperties.POSY_POLICY_INLINE;
    }

    // Frame is vertically positioned at the top
    private void ctrl_posyt(Token t) {
        getParagraphProperties().getOrCreatePosition().posYpolicy = PositionProperties.POSY_POLICY_TOP;
    }

    // Frame is vertically positioned at the bottom
    private void ctrl_posyb(Token t) {
        getParagraphProperties().getOrCreatePosition().posYpolicy = PositionProperties.POSY_POLICY_BOTTOM;
    }

    // Frame is vertically centered
    private void ctrl_posyc(Token t) {
        getParagraphProperties().getOrCreatePosition().posYpolicy = PositionProperties.POSY_POLICY_CENTERED;
    }

    // Frame is positioned inside
    private void ctrl_posyin(Token t) {
        getParagraphProperties().getOrCreatePosition().posYpolicy = PositionProperties.POSY_POLICY_INSIDE;
    }

    // Frame is positioned outside
    private void ctrl_posyout(Token t) {
        getParagraphProperties().getOrCreatePosition().posYpolicy = PositionProperties.POSY_POLICY_OUTSIDE;
    }

    // Keep lines together for current paragraph
    private void ctrl_keep(Token t) {
        getParagraphProperties().keepTogether = t.isCtrlEnabled();
    }

    // Keep current paragraph with the next
    private void ctrl_keepn(Token t) {
        getParagraphProperties().keepWithNext = t.isCtrlEnabled();
    }

    // Remember we are in a table with this control
    private void ctrl_intbl(Token t) {
        // Raises the level to 1 only when it is not already set, so a deeper level from a previous
        // \itap is kept.
        if (getParagraphProperties().tableLevel < 1)
            getParagraphProperties().tableLevel = 1;
        getParagraphProperties().lastTableRow = false;
    }

    // Remember this is the last table row, a table row must end after this
    private void ctrl_lastrow(Token t) {
        getParagraphProperties().lastTableRow = true;
    }

    // Whether current paragraph is nested inside a table and at which level
    private void ctrl_itap(Token t) {
        // \itap changes the level only after \intbl has marked the paragraph as inside a table;
        // \itap0 at that point sets the level back to 0.
        if (getParagraphProperties().tableLevel > 0)
            getParagraphProperties().tableLevel = t.controlNr;
        getParagraphProperties().lastTableRow = false;
    }

    // Matches the outer table row definition
    private void ctrl_trowd(Token t) {
        // Starts a fresh row, which drops the previous row's default cell, pending cell and
        // padding. Any \trpadd* or \clpad* word that comes before \trowd is lost.
        getCurrentProperties().tableRow = new TableRowProperties();
    }

    // Matches cellx(n) for current cell
    private void ctrl_cellx(Token t) {
        // The boundary must be written before nextCell, because nextCell moves to a new
        // uncommitted cell. Every \clbrdr*, \clpad* or \clshdng word that belongs to a cell must
        // precede its \cellx.
        getCurrentCellProperties().rightBoundary = t.controlNr;
        getCurrentProperties().tableRow.nextCell();
    }

    // Left indentation of the row
    private void ctrl_trleft(Token t) {
        getCurrentProperties().tableRow.leftIndent = t.controlNr;
    }

    // Row is a header
    private void ctrl_trhdr(Token t) {
        getCurrentProperties().tableRow.isHeader = t.isCtrlEnabled();
    }

    // Keep table row together
    private void ctrl_trkeep(Token t) {
        getCurrentProperties().tableRow.keepTogether = t.isCtrlEnabled();
    }

    // horizontal gap between the text in a cell and borders
    // and between text in adjacent cells
    private void ctrl_trgaph(Token t) {
        getCurrentProperties().tableRow.halfSpaceBetweenCells = t.controlNr;
    }

    // Table row to be left aligned
    private void ctrl_trql(Token t) {
        getCurrentProperties().tableRow.alignment = RTFProperties.ALIGNMENT_LEFT;
    }

    // Table row to be center aligned
    private void ctrl_trqc(Token t) {
        getCurrentProperties().tableRow.alignment = RTFProperties.ALIGNMENT_CENTER;
    }

    // Table row to be right aligned
    private void ctrl_trqr(Token t) {
        getCurrentProperties().tableRow.alignment = RTFProperties.ALIGNMENT_RIGHT;
    }

    // Default top border of cell
    private void ctrl_trbrdrt(Token t) {
        borderDestination = getCurrentProperties().tableRow.defaultCell.borderTop = new RTFBorderProperties();
    }

    // Default bottom border of cell
    private void ctrl_trbrdrb(Token t) {
        borderDestination = getCurrentProperties().tableRow.defaultCell.borderBottom = new RTFBorderProperties();
    }

    // Default left border of cell
    private void ctrl_trbrdrl(Token t) {
        borderDestination = getCurrentProperties().tableRow.defaultCell.borderLeft = new RTFBorderProperties();
    }

    // Default right border of cell
    private void ctrl_trbrdrr(Token t) {
        borderDestination = getCurrentProperties().tableRow.defaultCell.borderRight = new RTFBorderProperties();
    }

    // Default horizontal border of cell between cells
    private void ctrl_trbrdrh(Token t) {
        borderDestination = null;
    }

    // Default vertical border of cell between cells
    private void ctrl_trbrdrv(Token t) {
        borderDestination = null;
    }

    // Border properties following these control words are discarded
    private void ctrl_cldglu(Token t) {
        borderDestination = null;
    }

    /**
     * Like \cldglu, this disables border properties until the next selector.
     */
    private void ctrl_cldgll(Token t) {
        borderDestination = null;
    }

    // Left border of cell
    private void ctrl_clbrdrl(Token t) {
        borderDestination = getCurrentCellProperties().borderLeft = new RTFBorderProperties();
    }

    // Right border of cell
    private void ctrl_clbrdrr(Token t) {
        borderDestination = getCurrentCellProperties().borderRight = new RTFBorderProperties();
    }

    // Top border of cell
    private void ctrl_clbrdrt(Token t) {
        borderDestination = getCurrentCellProperties().borderTop = new RTFBorderProperties();
    }

    // Bottom border of cell
    private void ctrl_clbrdrb(Token t) {
        borderDestination = getCurrentCellProperties().borderBottom = new RTFBorderProperties();
    }

    // Table cell is vertically top aligned
    private void ctrl_clvertalt(Token t) {
        getCurrentCellProperties().verticalAlign = RTFProperties.ALIGNMENT_TOP;
    }

    // Table cell is vertically center aligned
    private void ctrl_clvertalc(Token t) {
        getCurrentCellProperties().verticalAlign = RTFProperties.ALIGNMENT_CENTER;
    }

    // Table cell is vertically bottom aligned
    private void ctrl_clvertalb(Token t) {
        getCurrentCellProperties().verticalAlign = RTFProperties.ALIGNMENT_BOTTOM;
    }

    // Cell is vertically merged with previous cell in the same column
    private void ctrl_clvmrg(Token t) {
        getCurrentCellProperties().mergeVertrical = t.isCtrlEnabled();
    }

    // Height of the table row (simplified)
    private void ctrl_trrh(Token t) {
        getCurrentProperties().tableRow.height = t.controlNr;
    }

    //
    // Default padding of table cell
    //

    private void ctrl_clpadfl(Token t) {
        // When fixLTPaddingBug is set, the left and top padding-unit words swap their targets, so
        // \clpadfl writes the top flag and \clpadft writes the left one. Otherwise each word maps
        // to the side its name gives. The same flag controls \clpadl and \clpadt, so the two pairs
        // must always be swapped together.
        if (fixLTPaddingBug)
            getCurrentCellProperties().ignorePaddingTop = (t.controlNr == 0);
        else
            getCurrentCellProperties().ignorePaddingLeft = (t.controlNr == 0);
    }

    private void ctrl_clpadft(Token t) {
        // The mirror image of \clpadfl: with fixLTPaddingBug set, the top unit flag is written to
        // ignorePaddingLeft.
        if (fixLTPaddingBug)
            getCurrentCellProperties().ignorePaddingLeft = (t.controlNr == 0);
        else
            getCurrentCellProperties().ignorePaddingTop = (t.controlNr == 0);
    }

    private void ctrl_clpadfr(Token t) {
        getCurrentCellProperties().ignorePaddingRight = (t.controlNr == 0);
    }

    private void ctrl_clpadfb(Token t) {
        getCurrentCellProperties().ignorePaddingBottom = (t.controlNr == 0);
    }

    private void ctrl_clpadl(Token t) {
        // Follows the same swap rule as \clpadfl: with fixLTPaddingBug set, the value lands in
        // paddingTop instead of paddingLeft.
        if (fixLTPaddingBug)
            getCurrentCellProperties().paddingTop = t.controlNr;
        else
            getCurrentCellProperties().paddingLeft = t.controlNr;
    }

    private void ctrl_clpadt(Token t) {
        // The mirror image of \clpadl: with fixLTPaddingBug set, the top padding value goes into
        // paddingLeft.
        if (fixLTPaddingBug)
            getCurrentCellProperties().paddingLeft = t.controlNr;
        else
            getCurrentCellProperties().paddingTop = t.controlNr;
    }

    private void ctrl_clpadr(Token t) {
        getCurrentCellProperties().paddingRight = t.controlNr;
    }

    private void ctrl_clpadb(Token t) {
        getCurrentCellProperties().paddingBottom = t.controlNr;
    }

    //
    // Default padding for cell using next row definition
    //
    private void ctrl_trpaddfl(Token t) {
        // Row-level padding is written both to the cell being built and to the row's default cell.
        // This lets cells already opened in this row pick it up, and so do cells created later
        // from the defaults. A unit value of 0 marks the padding as ignored.
        getCurrentCellProperties().ignorePaddingLeft = (t.controlNr == 0);
        getCurrentProperties().tableRow.defaultCell.ignorePaddingLeft = (t.controlNr == 0);
    }

    private void ctrl_trpaddfr(Token t) {
        getCurrentCellProperties().ignorePaddingRight = (t.controlNr == 0);
        getCurrentProperties().tableRow.defaultCell.ignorePaddingRight = (t.controlNr == 0);
    }

    private void ctrl_trpaddft(Token t) {
        getCurrentCellProperties().ignorePaddingTop = (t.controlNr == 0);
        getCurrentProperties().tableRow.defaultCell.ignorePaddingTop = (t.controlNr == 0);
    }

    private void ctrl_trpaddfb(Token t) {
        getCurrentCellProperties().ignorePaddingBottom = (t.controlNr == 0);
        getCurrentProperties().tableRow.defaultCell.ignorePaddingBottom = (t.controlNr == 0);
    }

    /**
     * Writes the same twips value to the uncommitted cell and to the row default, for the same
     * reason as \trpaddfl.
     */
    private void ctrl_trpaddl(Token t) {
        getCurrentCellProperties().paddingLeft = t.controlNr;
        getCurrentProperties().tableRow.defaultCell.paddingLeft = t.controlNr;
    }

    private void ctrl_trpaddr(Token t) {
        getCurrentCellProperties().paddingRight = t.controlNr;
        getCurrentProperties().tableRow.defaultCell.paddingRight = t.controlNr;
    }

    private void ctrl_trpaddt(Token t) {
        getCurrentCellProperties().paddingTop = t.controlNr;
        getCurrentProperties().tableRow.defaultCell.paddingTop = t.controlNr;
    }

    private void ctrl_trpaddb(Token t) {
        getCurrentCellProperties().paddingBottom = t.controlNr;
        getCurrentProperties().tableRow.defaultCell.paddingBottom = t.controlNr;
    }

    //
    // Default spacing for table row
    //
    private void ctrl_trspdl(Token t) {
        getCurrentProperties().tableRow.cellSpacingLeft = t.controlNr;
    }

    /**
     * Only a unit of 0 has an effect, resetting the spacing to 0. Other units leave the value from
     * \trspdl unchanged.
     */
    private void ctrl_trspdfl(Token t) {
        // A unit of zero resets the spacing to 0
        if (t.controlNr == 0)
            getCurrentProperties().tableRow.cellSpacingLeft = 0;
    }

    private void ctrl_trspdr(Token t) {
        getCurrentProperties().tableRow.cellSpacingRight = t.controlNr;
    }

    private void ctrl_trspdfr(Token t) {
        if (t.controlNr == 0)
            getCurrentProperties().tableRow.cellSpacingRight = 0;
    }

    private void ctrl_trspdt(Token t) {
        getCurrentProperties().tableRow.cellSpacingTop = t.controlNr;
    }

    private void ctrl_trspdft(Token t) {
        if (t.controlNr == 0)
            getCurrentProperties().tableRow.cellSpacingTop = 0;
    }

    private void ctrl_trspdb(Token t) {
        getCurrentProperties().tableRow.cellSpacingBottom = t.controlNr;
    }

    private void ctrl_trspdfb(Token t) {
        if (t.controlNr == 0)
            getCurrentProperties().tableRow.cellSpacingBottom = 0;
    }

    // Ignored
    private void ctrl_clshdrawnil(Token t) {
    }

    // Intensity of shading in hundredths of a percent
    private void ctrl_clshdng(Token t) {
        // Uses the same clamping as \shading: for example, 5000 gives 0.5 and values outside
        // 0..10000 clamp to 0 or 1.
        double shading = t.controlNr / 10000d;
        if (shading < 0)
            shading = 0;
        if (shading > 1)
            shading = 1;
        getCurrentCellProperties().shading = shading;
    }

    private void ctrl_clcbpat(Token t) {
        getCurrentCellProperties().shadingBackground = getDefinitions().getColor(
                t.controlNr, null);
    }

    private void ctrl_clcfpat(Token t) {
        getCurrentCellProperties().shadingForeground = getDefinitions().getColor(
                t.controlNr, null);
    }

    // The following commands set the cell background pattern
    private void ctrl_clbghoriz(Token t) {
        getCurrentCellProperties().backgroundPattern = LineGraphicsPattern.TYPE_HORIZONTAL;
    }

    private void ctrl_clbgdkhor(Token t) {
        getCurrentCellProperties().backgroundPattern = LineGraphicsPattern.TYPE_HORIZONTAL_DARK;
    }

    private void ctrl_clbgvert(Token t) {
        getCurrentCellProperties().backgroundPattern = LineGraphicsPattern.TYPE_VERTICAL;
    }

    private void ctrl_clbgdkvert(Token t) {
        getCurrentCellProperties().backgroundPattern = LineGraphicsPattern.TYPE_VERTICAL_DARK;
    }

    private void ctrl_clbgfdiag(Token t) {
        getCurrentCellProperties().backgroundPattern = LineGraphicsPattern.TYPE_FORWARD_DIAGONAL;
    }

    private void ctrl_clbgdkfdiag(Token t) {
        getCurrentCellProperties().backgroundPattern = LineGraphicsPattern.TYPE_FORWARD_DIAGONAL_DARK;
    }

    private void ctrl_clbgbdiag(Token t) {
        getCurrentCellProperties().backgroundPattern = LineGraphicsPattern.TYPE_BACKWARD_DIAGONAL;
    }

    private void ctrl_clbgdkbdiag(Token t) {
        getCurrentCellProperties().backgroundPattern = LineGraphicsPattern.TYPE_BACKWARD_DIAGONAL_DARK;
    }

    private void ctrl_clbgcross(Token t) {
        getCurrentCellProperties().backgroundPattern = LineGraphicsPattern.TYPE_CROSS;
    }

    private void ctrl_clbgdkcross(Token t) {
        getCurrentCellProperties().backgroundPattern = LineGraphicsPattern.TYPE_SQUARES;
    }

    private void ctrl_clbgdcross(Token t) {
        getCurrentCellProperties().backgroundPattern = LineGraphicsPattern.TYPE_CROSS_DIAGONAL;
    }

    private void ctrl_clbgdkdcross(Token t) {
        getCurrentCellProperties().backgroundPattern = LineGraphicsPattern.TYPE_CROSS_DIAGONAL_DARK;
    }

    /**
     * Cell is horizontally merged (clmgf).
     */
    private void ctrl_clmgf(Token t) {
        getCurrentCellProperties().mergeHorizontalFirst = t.isCtrlEnabled();
    }

    /**
     * Cell is horizontally merged (clmrg).
     */
    private void ctrl_clmrg(Token t) {
        getCurrentCellProperties().mergeHorizontal = t.isCtrlEnabled();
    }

    /**
     * For each row: Left to right Top to bottom (cltxlrtb).
     */
    private void ctrl_cltxlrtb(Token t) {
        getCurrentCellProperties().writingMode = RTFProperties.WRITING_MODE_LR_TB;
    }

    /**
     * For each row: right to left top to bottom (cltxtbrl).
     */
    private void ctrl_cltxtbrl(Token t) {
        getCurrentCellProperties().writingMode = RTFProperties.WRITING_MODE_TB_RL;
    }

    /**
     * For each row: Left to right bottom to top (cltxbtlr).
     */
    private void ctrl_cltxbtlr(Token t) {
        getCurrentCellProperties().writingMode = RTFProperties.WRITING_MODE_BT_LR;
    }

    /**
     * For each row: Left to right top to bottom vertical (cltxlrtbv).
     */
    private void ctrl_cltxlrtbv(Token t) {
        getCurrentCellProperties().writingMode = RTFProperties.WRITING_MODE_LR_TB_VERTICAL;
    }

    /**
     * For each row: right to left top to bottom vertical (cltxtbrlv).
     */
    private void ctrl_cltxtbrlv(Token t) {
        getCurrentCellProperties().writingMode = RTFProperties.WRITING_MODE_TB_RL_VERTICAL;
    }

    //
    // Provide border info. borderDestination knows which border we are modifying
    //

    private void ctrl_brdrw(Token t) {
        if (borderDestination != null)
            borderDestination.width = t.controlNr;
    }

    private void ctrl_brsp(Token t) {
        if (borderDestination != null)
            borderDestination.space = t.controlNr;
    }

    private void ctrl_brdrcf(Token t) {
        // A colour on a border still typed "none" (type 0) upgrades it to a single line, so
        // colour-only borders become visible. An explicit \brdrnone must come after \brdrcf to
        // stay invisible. An unknown colour index falls back to black.
        if (borderDestination != null) {
            borderDestination.color = getDefinitions().getColor(t.controlNr,
                    Color.black);
            if (borderDestination.type == RTFBorderProperties.BORDER_NONE)
                borderDestination.type = RTFBorderProperties.BORDER_SIMPLE;
        }
    }

    private void ctrl_brdrnil(Token t) {
        ctrl_brdrnone(t);
    }

    /**
     * \brdrnil is routed here too, so both words give type 0, as \brdrtbl does.
     */
    private void ctrl_brdrnone(Token t) {
        if (borderDestination != null)
            borderDestination.type = RTFBorderProperties.BORDER_NONE;
    }

    private void ctrl_brdrtbl(Token t) {
        if (borderDestination != null)
            borderDestination.type = RTFBorderProperties.BORDER_NONE;
    }

    private void ctrl_brdrs(Token t) {
        if (borderDestination != null)
            borderDestination.type = RTFBorderProperties.BORDER_SIMPLE;
    }

    private void ctrl_brdrth(Token t) {
        if (borderDestination != null)
            borderDestination.type = RTFBorderProperties.BORDER_DOUBLE_THICKNESS;
    }

    private void ctrl_brdrsh(Token t) {
        if (borderDestination != null)
            borderDestination.type = RTFBorderProperties.BORDER_SHADOWED;
    }

    private void ctrl_brdrdb(Token t) {
        if (borderDestination != null)
            borderDestination.type = RTFBorderProperties.BORDER_DOUBLE_LINE;
    }

    private void ctrl_brdrdot(Token t) {
        if (borderDestination != null)
            borderDestination.type = RTFBorderProperties.BORDER_DOTTED;
    }

    private void ctrl_brdrdash(Token t) {
        if (borderDestination != null)
            borderDestination.type = RTFBorderProperties.BORDER_DASHED;
    }

    private void ctrl_brdrhair(Token t) {
        if (borderDestination != null)
            borderDestination.type = RTFBorderProperties.BORDER_HAIRLINE;
    }

    private void ctrl_brdrdashsm(Token t) {
        if (borderDestination != null)
            borderDestination.type = RTFBorderProperties.BORDER_SMALL_DASH;
    }

    private void ctrl_brdrdashd(Token t) {
        if (borderDestination != null)
            borderDestination.type = RTFBorderProperties.BORDER_DOT_DASH;
    }

    private void ctrl_brdrdashdd(Token t) {
        if (borderDestination != null)
            borderDestination.type = RTFBorderProperties.BORDER_DOT_DOT_DASH;
    }

    private void ctrl_brdroutset(Token t) {
        if (borderDestination != null)
            borderDestination.type = RTFBorderProperties.BORDER_OUTSET;
    }

    private void ctrl_brdrinset(Token t) {
        if (borderDestination != null)
            borderDestination.type = RTFBorderProperties.BORDER_INSET;
    }

    private void ctrl_brdrtriple(Token t) {
        if (borderDestination != null)
            borderDestination.type = RTFBorderProperties.BORDER_TRIPLE_LINE;
    }

    private void ctrl_brdrwavy(Token t) {
        if (borderDestination != null)
            borderDestination.type = RTFBorderProperties.BORDER_WAVY;
    }

    private void ctrl_brdrwavydb(Token t) {
        if (borderDestination != null)
            borderDestination.type = RTFBorderProperties.BORDER_DOUBLE_WAVY;
    }

    private void ctrl_brdrdashdotstr(Token t) {
        if (borderDestination != null)
            borderDestination.type = RTFBorderProperties.BORDER_STRIPED;
    }

    private void ctrl_brdremboss(Token t) {
        if (borderDestination != null)
            borderDestination.type = RTFBorderProperties.BORDER_EMBOSS;
    }

    private void ctrl_brdrengrave(Token t) {
        if (borderDestination != null)
            borderDestination.type = RTFBorderProperties.BORDER_ENGRAVE;
    }

    private void ctrl_brdrtnthsg(Token t) {
        if (borderDestination != null)
            borderDestination.type = RTFBorderProperties.BORDER_THICK_THIN_SMALL;
    }

    private void ctrl_brdrthtnsg(Token t) {
        if (borderDestination != null)
            borderDestination.type = RTFBorderProperties.BORDER_THIN_THICK_SMALL;
    }

    private void ctrl_brdrtnthtnsg(Token t) {
        if (borderDestination != null)
            borderDestination.type = RTFBorderProperties.BORDER_THIN_THICK_THIN_SMALL;
    }

    private void ctrl_brdrtnthmg(Token t) {
        if (borderDestination != null)
            borderDestination.type = RTFBorderProperties.BORDER_THICK_THIN_MEDIUM;
    }

    private void ctrl_brdrthtnmg(Token t) {
        if (borderDestination != null)
            borderDestination.type = RTFBorderProperties.BORDER_THIN_THICK_MEDIUM;
    }

    private void ctrl_brdrtnthtnmg(Token t) {
        if (borderDestination != null)
            borderDestination.type = RTFBorderProperties.BORDER_THIN_THICK_THIN_MEDIUM;
    }

    private void ctrl_brdrtnthlg(Token t) {
        if (borderDestination != null)
            borderDestination.type = RTFBorderProperties.BORDER_THICK_THIN_LARGE;
    }

    private void ctrl_brdrthtnlg(Token t) {
        if (borderDestination != null)
            borderDestination.type = RTFBorderProperties.BORDER_THIN_THICK_LARGE;
    }

    private void ctrl_brdrtnthtnlg(Token t) {
        if (borderDestination != null)
            borderDestination.type = RTFBorderProperties.BORDER_THIN_THICK_THIN_LARGE;
    }

    //
    // Manipulation of the text element of the structure.
    //

    private void ctrl_plain(Token t) {
        // Resets the character properties and then restores the document default languages and the
        // default font. This makes \plain mean "document defaults", not empty values. Both the
        // normal and the no-proof language take the same default.
        TextProperties tp = getCurrentProperties().text;
        tp.reset();
        Definitions d = getDefinitions();
        tp.setLanguage(d.defaultLanguage);
        tp.setLanguageNoProof(d.defaultLanguage);
        tp.setLanguageFarEast(d.defaultLanguageFarEast);
        tp.setLanguageFarEastNoProof(d.defaultLanguageFarEast);
        // Assumes the default font number resolves to a font, since its family and name are read
        // without a null check.
        FontInfo font = d.getFont(d.defaultFontNr);
        // The encoding is the handler's default and is not taken from the charset of the default
        // font, unlike \f, which asks the font for its charset encoding.
        tp.setFontEncoding(getDefaultEncoding());
        tp.setFontFamily(font.family);
        tp.setFontName(font.name);
    }

    private void ctrl_b(Token t) {
        getCurrentProperties().text.setBold(RTFProperties.getMetaBoolean(
                t.isCtrlEnabled()));
    }

    private void ctrl_strike(Token t) {
        getCurrentProperties().text.setStrikethrough(RTFProperties.getMetaBoolean(
                t.isCtrlEnabled()));
    }

    private void ctrl_ul(Token t) {
        getCurrentProperties().text.setUnderline(
                (t.isCtrlEnabled()) ? RTFProperties.UNDERLINE_SIMPLE : RTFProperties.UNDERLINE_NONE);
    }

    private void ctrl_uld(Token t) {
        getCurrentProperties().text.setUnderline(
                (t.isCtrlEnabled()) ? RTFProperties.UNDERLINE_DOTT : RTFProperties.UNDERLINE_NONE);
    }

    private void ctrl_uldash(Token t) {
        getCurrentProperties().text.setUnderline(
                (t.isCtrlEnabled())
                        ? RTFProperties.UNDERLINE_DASH
                        : RTFProperties.UNDERLINE_NONE);
    }

    private void ctrl_uldashd(Token t) {
        getCurrentProperties().text.setUnderline(
                (t.isCtrlEnabled())
                        ? RTFProperties.UNDERLINE_DOT_DASH
                        : RTFProperties.UNDERLINE_NONE);
    }

    private void ctrl_uldashdd(Token t) {
        getCurrentProperties().text.setUnderline(
                (t.isCtrlEnabled())
                        ? RTFProperties.UNDERLINE_DOT_DOT_DASH
                        : RTFProperties.UNDERLINE_NONE);
    }

    private void ctrl_uldb(Token t) {
        getCurrentProperties().text.setUnderline(
                (t.isCtrlEnabled())
                        ? RTFProperties.UNDERLINE_DOUBLE
                        : RTFProperties.UNDERLINE_NONE);
    }

    private void ctrl_ulhwave(Token t) {
        getCurrentProperties().text.setUnderline(
                (t.isCtrlEnabled())
                        ? RTFProperties.UNDERLINE_HEAVY_WAVE
                        : RTFProperties.UNDERLINE_NONE);
    }

    private void ctrl_ulldash(Token t) {
        getCurrentProperties().text.setUnderline(
                (t.isCtrlEnabled())
                        ? RTFProperties.UNDERLINE_LONG_DASH
                        : RTFProperties.UNDERLINE_NONE);
    }

    private void ctrl_ulth(Token t) {
        getCurrentProperties().text.setUnderline(
                (t.isCtrlEnabled())
                        ? RTFProperties.UNDERLINE_THICK
                        : RTFProperties.UNDERLINE_NONE);
    }

    private void ctrl_ulthd(Token t) {
        getCurrentProperties().text.setUnderline(
                (t.isCtrlEnabled())
                        ? RTFProperties.UNDERLINE_THICK_DOT
                        : RTFProperties.UNDERLINE_NONE);
    }

    private void ctrl_ulthdash(Token t) {
        getCurrentProperties().text.setUnderline(
                (t.isCtrlEnabled())
                        ? RTFProperties.UNDERLINE_THICK_DASH
                        : RTFProperties.UNDERLINE_NONE);
    }

    private void ctrl_ulthdashd(Token t) {
        getCurrentProperties().text.setUnderline(
                (t.isCtrlEnabled())
                        ? RTFProperties.UNDERLINE_THICK_DOT_DASH
                        : RTFProperties.UNDERLINE_NONE);
    }

    private void ctrl_ulthdashdd(Token t) {
        getCurrentProperties().text.setUnderline(
                (t.isCtrlEnabled())
                        ? RTFProperties.UNDERLINE_THICK_DOT_DOT_DASH
                        : RTFProperties.UNDERLINE_NONE);
    }

    private void ctrl_ulthldash(Token t) {
        getCurrentProperties().text.setUnderline(
                (t.isCtrlEnabled())
                        ? RTFProperties.UNDERLINE_THICK_LONG_DASH
                        : RTFProperties.UNDERLINE_NONE);
    }

    private void ctrl_ululdbwave(Token t) {
        getCurrentProperties().text.setUnderline(
                (t.isCtrlEnabled())
                        ? RTFProperties.UNDERLINE_DOUBLE_WAVE
                        : RTFProperties.UNDERLINE_NONE);
    }

    private void ctrl_ulw(Token t) {
        getCurrentProperties().text.setUnderline(
                (t.isCtrlEnabled()) ? RTFProperties.UNDERLINE_WORD : RTFProperties.UNDERLINE_NONE);
    }

    private void ctrl_ulwave(Token t) {
        getCurrentProperties().text.setUnderline(
                (t.isCtrlEnabled())
                        ? RTFProperties.UNDERLINE_WAVE
                        : RTFProperties.UNDERLINE_NONE);
    }

    /**
     * Deliberately left empty: the underline colour is accepted but not stored.
     */
    private void ctrl_ulc(Token t) {
        // Color to use for text underlining
    }

    private void ctrl_ulnone(Token t) {
        getCurrentProperties().text.setUnderline(RTFProperties.UNDERLINE_NONE);
    }

    private void ctrl_i(Token t) {
        getCurrentProperties().text.setItalic(
                RTFProperties.getMetaBoolean(t.isCtrlEnabled()));
    }

    private void ctrl_cf(Token t) {
        getCurrentProperties().text.setForegroundColor(
                getDefinitions().getColor(t.controlNr, null));
    }

    private void ctrl_cb(Token t) {
        // Unknown colour indexes fall back to white for text background and shading, but to null
        // for \cf.
        getCurrentProperties().text.setBackgroundColor(
                getDefinitions().getColor(t.controlNr, Color.white));
    }

    // chshdng = How much of this color to mix with the background color.
    // The values given run from zero to 10000 with larger values showing through as
    // a larger percentage of the "shading" color
    private void ctrl_chshdng(Token t) {
        // Passed through unscaled (0..10000). Unlike \shading and \clshdng, it is neither
        // converted nor clamped here.
        getCurrentProperties().text.setShadingPercentage(t.controlNr);
    }

    private void ctrl_chcfpat(Token t) {
        getCurrentProperties().text.setShadingFGColor(
                getDefinitions().getColor(t.controlNr, Color.white));
    }

    private void ctrl_chcbpat(Token t) {
        getCurrentProperties().text.setShadingBGColor(
                getDefinitions().getColor(t.controlNr, Color.white));
    }

    private void ctrl_highlight(Token t) {
        // The highlight index is resolved through Definitions.getHighLight, not the document
        // colour table, and it overwrites the same background slot as \cb.
        getCurrentProperties().text.setBackgroundColor(
                Definitions.getHighLight(t.controlNr));
    }

    private void ctrl_fs(Token t) {
        // \fs is in half points, so \fs24 gives 12.0 pt.
        getCurrentProperties().text.setFontSize((float) (0.5 * t.controlNr));
    }

    private void ctrl_super(Token t) {
        getCurrentProperties().text.setVerticalAlign(RTFProperties.ALIGNMENT_TOP);
    }

    private void ctrl_sub(Token t) {
        getCurrentProperties().text.setVerticalAlign(RTFProperties.ALIGNMENT_BOTTOM);
    }

    private void ctrl_nosupersub(Token t) {
        getCurrentProperties().text.setVerticalAlign(RTFProperties.ALIGNMENT_CENTER);
    }

    private void ctrl_v(Token t) {
        getCurrentProperties().text.setHiddenText(t.isCtrlEnabled());
    }

    private void ctrl_loch(Token t) {
        // Selects which associated font slot the next \af writes: 1 low, 2 high, 3 double-byte.
        getCurrentProperties().text.assCharSelector = 1;
    }

    private void ctrl_hich(Token t) {
        getCurrentProperties().text.assCharSelector = 2;
    }

    private void ctrl_dbch(Token t) {
        getCurrentProperties().text.assCharSelector = 3;
    }

    /**
     * Specifies the associated font number for the current associated
     * character sequence. The \af control word is followed by a number that is the
     * index of the associated font in the table of fonts that appears in the
     * font table.
     */
    private void ctrl_af(Token t) {
        // Looks the font up once and assigns it only to the slot picked by the last \loch, \hich
        // or \dbch; if the selector is anything other than 1, 2 or 3, the name is dropped without
        // effect.
        String fontname = getDefinitions().getFont(t.controlNr).name;
        switch (getCurrentProperties().text.assCharSelector) {
            case 3:
                getCurrentProperties().text.setDoubleCharFont(fontname);
                break;
            case 2:
                getCurrentProperties().text.setHighCharFont(fontname);
                break;
            case 1:
                getCurrentProperties().text.setLowCharFont(fontname);
                break;
        }
    }

    private void ctrl_f(Token t) {
        FontInfo d = getDefinitions().getFont(t.controlNr);
        getCurrentProperties().text.setFont(d);
        // The font's charset decides the encoding, and the default encoding is passed in as the
        // fallback.
        getCurrentProperties().text.setFontEncoding(d.getEncodingOfCharset(getDefaultEncoding()));
    }

    private void ctrl_dn(Token t) {
        getCurrentProperties().text.setVerticalOffset(-t.controlNr);
    }

    private void ctrl_up(Token t) {
        getCurrentProperties().text.setVerticalOffset(t.controlNr);
    }

    /**
     * \caps and \scaps always set capitals, even in their disabled form \caps0.
     */
    private void ctrl_caps(Token t) {
        getCurrentProperties().text.setCapitals(RTFProperties.CAPITALS_NORMAL);
    }

    private void ctrl_scaps(Token t) {
        getCurrentProperties().text.setCapitals(
                RTFProperties.CAPITALS_SMALL);
    }

    private void ctrl_lang(Token t) {
        getCurrentProperties().text.setLanguage(t.controlNr);
    }

    private void ctrl_langfe(Token t) {
        getCurrentProperties().text.setLanguageFarEast(t.controlNr);
    }

    private void ctrl_langnp(Token t) {
        getCurrentProperties().text.setLanguageNoProof(t.controlNr);
    }

    private void ctrl_langfenp(Token t) {
        getCurrentProperties().text.setLanguageFarEastNoProof(t.controlNr);
    }

    private void ctrl_charscalex(final Token t) {
        getCurrentProperties().text.setScaleX(t.controlNr);
    }

    private void ctrl_expnd(final Token t) {
        // \expnd is in quarter points, so \expnd6 gives 1.5 pt of spacing.
        getCurrentProperties().text.setCharSpacing(t.controlNr / 4f);
    }

    private void ctrl_expndtw(final Token t) {
        // \expndtw is in twips; at 20 twips per point, 30 gives 1.5 pt.
        getCurrentProperties().text.setCharSpacing((float) Measure.convert(
                Measure.TWIPS, t.controlNr, Measure.POINTS));
    }

    /**
     * <pre>
     * Paragraph *n* is formatted with style sheet *n*.
     * Character run is formatted with style sheet *n*.
     * Section is formatted with style sheet *n*.
     * Table row is formatted with style sheet *n*.
     * </pre>
     */
    private void ctrl_s(final Token t) {
    }

    /**
     * Character, section and table style references are accepted but have no effect.
     */
    private void ctrl_cs(final Token t) {
    }

    private void ctrl_ds(final Token t) {
    }

    private void ctrl_ts(final Token t) {
    }

    public void setFixLTPaddingBug(boolean fixLTPaddingBug) {
        this.fixLTPaddingBug = fixLTPaddingBug;
    }

    public boolean isFixLTPaddingBug() {
        return this.fixLTPaddingBug;
    }

}
