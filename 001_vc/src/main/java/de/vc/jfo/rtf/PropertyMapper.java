/*
 * Maps parsed RTF section, paragraph, text and border properties onto XSL-FO objects: page
 * masters, page sequences, blocks, list items and inlines. An ImporterContext supplies the
 * configuration, compatibility mode, height estimator, font mapper and logging, and four
 * compatibility flags are read from it once in the constructor. set4Body sets page size, columns,
 * margins and page borders. set4Header and set4Footer then overwrite the page master's top and
 * bottom margins and size the body margins and region extents, so the final margins depend on call
 * order. setRecursive walks a formatting-object tree, applying block properties and styling or
 * wrapping inline children through set4InlineObject and setAll4Inline. RTF lengths arrive in twips
 * and are converted to centimetres or points through Util.
 */
package de.vc.jfo.rtf;

import de.vc.io.rtf.parser.ParagraphProperties;
import de.vc.io.rtf.parser.RTFBorderProperties;
import de.vc.io.rtf.parser.RTFProperties;
import de.vc.io.rtf.parser.SectionProperties;
import de.vc.io.rtf.parser.TextProperties;
import de.vc.jfo.FormattingObject;
import de.vc.jfo.attributes.Border;
import de.vc.jfo.attributes.FontSupport;
import de.vc.jfo.attributes.Margin;
import de.vc.jfo.attributes.Padding;
import de.vc.jfo.attributes.Values;
import de.vc.jfo.env.RTF2FOCompatibilityMode;
import de.vc.jfo.flow.BasicLink;
import de.vc.jfo.flow.Block;
import de.vc.jfo.flow.FOCharacter;
import de.vc.jfo.flow.FlowObject;
import de.vc.jfo.flow.Inline;
import de.vc.jfo.flow.InlineElement;
import de.vc.jfo.flow.ListItem;
import de.vc.jfo.flow.PageNumber;
import de.vc.jfo.flow.PageNumberCitation;
import de.vc.jfo.flow.StaticContent;
import de.vc.jfo.flow.Table;
import de.vc.jfo.pagination.PageSequence;
import de.vc.jfo.pagination.RegionAfter;
import de.vc.jfo.pagination.RegionBefore;
import de.vc.jfo.pagination.RegionBody;
import de.vc.jfo.pagination.SimplePageMaster;
import de.vc.jfo.tools.Util;
import de.vc.util.Measure;
import de.vc.xml.AbstractNode;

import java.awt.Color;
import java.util.Iterator;
import java.util.List;

/**
 * Apart from the shared context, all state is the four final compatibility flags, so every mapping
 * result depends only on the arguments, the context and the mode fixed at construction.
 */
class PropertyMapper {
    /**
     * Every non-static method reads configuration, the estimator, the font mapper, the logger or
     * the definitions through this context.
     */
    private ImporterContext iContext;
    
    // compatibility settings
    private final boolean comp_inheritBlockMargins;
    /**
     * True when the mode's block font strategy is "inline": inlines then always get an explicit
     * font size, and block font sizes may only grow.
     */
    private final boolean com_fontBlockStrategy_inline;
    /**
     * Gates page borders in set4Body and the border-aware body margins in set4Header and
     * set4Footer.
     */
    private final boolean comp_support_page_border;
    /**
     * When false, horizontal text scaling other than 100 percent only logs a warning in
     * setAll4Inline.
     */
    private final boolean comp_font_stretching;

    /**
     * Returns white for dark backgrounds and null otherwise, where null means no text color is
     * set. Null or pure white backgrounds return null at once. Example: navy (0,0,128) gives
     * 128*0.2 = 25.6, which is at most 64, so white; grey (100,100,100) gives 100, so null.
     */
    public static Color getAutoTextColor(final Color bgColor) {
        if (bgColor == null || bgColor.equals(Color.white)) {
            return null;
        }
        // The weights 0.4, 0.4 and 0.2 sum to 1.0, so the brightness stays in 0 to 255, the same
        // range as the 64.0 threshold.
        final double brigthness = bgColor.getBlue() * 0.2 +bgColor.getRed() * 0.4 + bgColor.getGreen()* 0.4;
        return brigthness <= 64.0 ? Color.white : null;
    }
    
    /**
     * Blends the foreground into the background by the shading fraction. Example: shading 0.25,
     * black foreground, no background gives 0*0.25 + 255*0.75 = 191.25, truncated to grey 191.
     * With only a background, that color is returned and shading is ignored. With neither, the
     * result is grey 255*(1-shading), so 0.5 gives 127. Shading is expected in 0..1, because the
     * Color constructor rejects components outside 0..255.
     */
    public static Color shadingColor(final double shading, final Color fgColor,
            final Color bgColor) {
        double cr = 255.0;
        double cg = 255.0;
        double cb = 255.0;
        if (fgColor != null) {
            // A missing background is treated as white, component value 255.
            final int bgr = bgColor == null ? 255 : bgColor.getRed();
            final int bgg = bgColor == null ? 255 : bgColor.getGreen();
            final int bgb = bgColor == null ? 255 : bgColor.getBlue();
            cr = fgColor.getRed() * shading + bgr * (1 - shading);
            cg = fgColor.getGreen() * shading + bgg * (1 - shading);
            cb = fgColor.getBlue() * shading + bgb * (1 - shading);
        } else if (bgColor != null) {
            cr = bgColor.getRed();
            cg = bgColor.getGreen();
            cb = bgColor.getBlue();
        } else {
            final double d = 255.0 * (1 - shading);
            cb = cg = cr = d;
        }
        return new Color((int) cr, (int) cg, (int) cb);
    }
    
    /**
     * The flags are copied once, so later changes to the configured compatibility mode do not
     * reach this instance.
     */
    PropertyMapper(final ImporterContext iContext) {
        this.iContext = iContext;
        
        final RTF2FOCompatibilityMode mode = iContext.config.getCompatibilityMode();
        this.comp_inheritBlockMargins = mode.inheritBlockMargins;
        // The literal comes first so a null strategy string yields false instead of throwing.
        this.com_fontBlockStrategy_inline = "inline".equalsIgnoreCase(mode.blockFontStrategy);
        this.comp_support_page_border = mode.supportPageBorder;
        this.comp_font_stretching = mode.supportFontStretching;        
    }
        
    /**
     * Header height is pageMarginTop minus headerOffset. Example: 1440 and 720 twips give 720
     * twips, 1.27 cm. The region-body top margin is set to this height so the body starts where
     * the header region ends, the page master top margin becomes the header offset, and the height
     * is returned.
     */
    Measure set4Header(final RTFProperties props,
            final SimplePageMaster spm, final StaticContent headerContent) {
        final RegionBody body = spm.getRegionBody();
        final RegionBefore header = spm.getRegionBefore();
        final SectionProperties sectionProps = props.section;
        Measure height = Util.twipsToCM(sectionProps.pageMarginTop
                - sectionProps.headerOffset);
        if (iContext.config.isAdjustHeaderHeight()){
            // The content is measured at the width of body column 0 and switched to centimetres,
            // like the computed height, before the larger of the two is kept.
            final Measure eHeight = iContext.estimator.estimateHeight(headerContent, spm.getBodyWidth(0));
            eHeight.setPreferredUnit(Measure.CM);
            eHeight.setScaling(4);
            height = Measure.max(height, eHeight);
        }
        // A zero or negative height, with the header offset at or below the top margin, leaves the
        // body's top margin unchanged.
        if (height.signum() > 0) {
            // The cast drops fractional twips before the border spacing is computed.
            final int heightTwips = (int) height.getValue(Measure.TWIPS);
            // With a page border, the reserved height is split into margin, border and padding.
            // Example: 720 twips height with 100 twips spacing gives 620 twips margin minus the
            // border width, plus 100 twips padding, so the total still matches the header height.
            if (sectionProps.borderTop != null && comp_support_page_border) {
                final int borderSpacing = sectionProps.topBorderSpace(heightTwips);
                body.getMargin().setMarginTop(
                        Util.twipsToCM(heightTwips - borderSpacing)
                                .subtract(getBorderWidth(sectionProps.borderTop)));
                body.getPadding().setTop(Util.twipsToCM(borderSpacing));
            } else {
                body.getMargin().setMarginTop(height);
            }
        }
        // This replaces the pageMarginTop value set4Body writes, so the page's top margin is
        // measured to the header offset rather than to the body text.
        spm.getMargin().setMarginTop(
                Util.twipsToCM(sectionProps.headerOffset));
        
        Measure extendSize = height;
        // Adding the section's content height lets header content spill past its nominal height;
        // the region is marked overflow visible either way.
        if (iContext.config.isHeaderOverflowVisible()) {
            extendSize = extendSize.add(Util.twipsToCM(sectionProps
                    .getContentHeight()));
        }
        header.setExtent(extendSize);
        header.setAttribute("overflow", "visible");
        // Per XSL-FO, precedence false keeps the before region out of the start and end region
        // corners.
        header.setAttribute("precedence", "false");
        return height;
    }

    /**
     * Mirrors set4Header for the bottom edge, with three differences: the estimate is not
     * rescaled, overflow visibility replaces the extent instead of adding to it, and the region's
     * content is aligned to its bottom. Returns the computed height, which is pageMarginBottom
     * minus footerOffset or the larger estimate.
     */
    Measure set4Footer(final RTFProperties props,
            final SimplePageMaster spm,
            final StaticContent footerContent) {
        final RegionBody body = spm.getRegionBody();
        final RegionAfter footer = spm.getRegionAfter();
        final SectionProperties sectionProps = props.section;
        Measure height = Util.twipsToCM(sectionProps.pageMarginBottom
                - sectionProps.footerOffset);
        if (iContext.config.isAdjustFooterHeight()){
            final Measure eHeight = iContext.estimator.estimateHeight(footerContent, spm.getBodyWidth(0));
            eHeight.setPreferredUnit(Measure.CM);
            height = Measure.max(height, eHeight);
        }
        if (height.signum() > 0) {
            final int heightTwips = (int) height.getValue(Measure.TWIPS);
            if (sectionProps.borderBottom != null && comp_support_page_border) {
                final int borderSpacing = sectionProps.bottomBorderSpace(heightTwips);
                body.getMargin().setMarginBottom(
                        Util.twipsToCM(heightTwips - borderSpacing)
                                .subtract(getBorderWidth(sectionProps.borderBottom)));
                body.getPadding().setBottom(Util.twipsToCM(borderSpacing));
            } else {
                body.getMargin().setMarginBottom(height);
            }
        }
        spm.getMargin().setMarginBottom(
                Util.twipsToCM(sectionProps.footerOffset));
        
        Measure extendSize = height;
        if (iContext.config.isFooterOverflowVisible()) {
            // With overflow visible, the extent runs from the footer offset up to the page top.
            // Example: page height 16838 and offset 720 give an extent of 16118 twips.
            extendSize = Util.twipsToCM(sectionProps.pageHeight
                    - sectionProps.footerOffset);
        }
        footer.setExtent(extendSize);

        // in-table footer strategy: the first table row takes the footer height
        if("in-table".equalsIgnoreCase(iContext.getCMode().footerStrategy)) {
            // The first Table in the footer gets its first body row set to the extent height. If
            // the footer has no table, body or row, the NullPointerException from the chain is
            // caught and printed, and the rest of the footer setup still runs.
            try {
                    ((Table) footerContent.getFirstElement(Table.class)).getBody().getRow(0).setHeight(extendSize);
                } catch (final NullPointerException e) {
                    e.printStackTrace();
            }
        }

        
        spm.getRegionAfter().setAttribute("overflow", "visible");
        spm.getRegionAfter().setAttribute("precedence", "false");
        // Display-align after pins footer content to the bottom of the region, next to the page
        // edge.
        spm.getRegionAfter().setDisplayAlign(Values.DISPLAY_ALIGN_AFTER);
        return height;
    }    
    
    // Sets page size, columns, margins and page borders
    void set4Body(final RTFProperties props, final SimplePageMaster spm) {
        final SectionProperties p = props.section;
        // RTF page dimensions in twips become the page master's height and width.
        spm.setHeight(Util.twipsToCM(p.pageHeight, 2));
        spm.setWidth(Util.twipsToCM(p.pageWidth, 2));

        // Columns and a gap are set only for more than one column; the gap is the average of the
        // section's column spacings.
        if (p.getColumns() > 1) {
            spm.getRegionBody().setColumns(p.getColumns());
            spm.getRegionBody().setGapSize(
                    Util.twipsToCM(p.getAverageColumnSpacing(), 4));
        }
        // These four margins come straight from the RTF page margins; set4Header and set4Footer
        // later replace the top and bottom values.
        spm.getMargin().setMarginLeft(
                Util.twipsToCM(p.pageMarginLeft, 6));
        spm.getMargin().setMarginRight(
                Util.twipsToCM(p.pageMarginRight, 6));

        spm.getMargin().setMarginTop(
                Util.twipsToCM(p.pageMarginTop, 6));
        spm.getMargin().setMarginBottom(
                Util.twipsToCM(p.pageMarginBottom, 6));
                            
        // Border, margin and padding are built in fresh objects and attached to the region body
        // only when page borders are supported.
        final Border b = new Border();
        final Margin m = new Margin();
        final Padding pad = new Padding();

        // For each bordered side, the padding is the distance from the border to the text and the
        // region-body margin is its negation minus the border width, pulling the border out into
        // the page margin. Example: bottom margin 1440 and space 480 give 960 twips of padding and
        // a margin of minus 960 twips minus the width.
        if (p.borderBottom != null
                && p.borderBottom.type != RTFBorderProperties.BORDER_NONE) {
            b.setBottomWidth(getBorderWidth(p.borderBottom.width,
                    p.borderBottom.type));

            b.setBottomColor(p.borderBottom.color);
            b.setBottomStyle(iContext.propertyMapper
                    .getBorderStyle(p.borderBottom.type));
            pad.setBottom(Util.twipsToCM(p.pageMarginBottom
                    - p.borderBottom.space));
            m.setMarginBottom(pad.getBottom().negate().subtract(
                    getBorderWidth(p.borderBottom)));
        }
        if (p.borderTop != null
                && p.borderTop.type != RTFBorderProperties.BORDER_NONE) {
            b.setTopWidth(getBorderWidth(p.borderTop.width, p.borderTop.type));
            b.setTopColor(p.borderTop.color);
            b.setTopStyle(iContext.propertyMapper
                    .getBorderStyle(p.borderTop.type));
            pad.setTop(Util.twipsToCM(p.pageMarginTop - p.borderTop.space));
            m.setMarginTop(pad.getTop().negate().subtract(
                    getBorderWidth(p.borderTop)));
        }
        if (p.borderRight != null
                && p.borderRight.type != RTFBorderProperties.BORDER_NONE) {
            b.setRightWidth(getBorderWidth(p.borderRight.width,
                    p.borderRight.type));
            b.setRightColor(p.borderRight.color);
            b.setRightStyle(iContext.propertyMapper
                    .getBorderStyle(p.borderRight.type));
            // Left and right use the section's border-space helpers, while top and bottom subtract
            // the border space from the page margin inline.
            pad.setRight(Util.twipsToCM(p.rightBorderSpace()));
            m.setMarginRight(pad.getRight().negate().subtract(
                    getBorderWidth(p.borderRight)));
        }
        if (p.borderLeft != null
                && p.borderLeft.type != RTFBorderProperties.BORDER_NONE) {
            b.setLeftWidth(getBorderWidth(p.borderLeft.width,
                    p.borderLeft.type));
            b.setLeftColor(p.borderLeft.color);
            b.setLeftStyle(iContext.propertyMapper
                    .getBorderStyle(p.borderLeft.type));
            pad.setLeft(Util.twipsToCM(p.leftBorderSpace()));
            m.setMarginLeft(pad.getLeft().negate().subtract(
                    getBorderWidth(p.borderLeft)));
        }
        b.optimize();
        // Without page-border support, the region body keeps its own border, margin and padding,
        // and a defined border only triggers a one-time warning.
        if (comp_support_page_border){
            spm.getRegionBody().setBorder(b);
            spm.getRegionBody().setMargin(m);
            spm.getRegionBody().setPadding(pad);
        }else if (b.isDefined()){
            iContext.logWarningOnce("Page borders are ignored in compatibility mode "
                    + iContext.config.getCompatibilityMode() + " since they are forbidden by XSL-specification (§ 6.4.14)");
        }
    }

    void set4Sequence(final RTFProperties props, final PageSequence ps) {
        // A sequence gets an initial page number only when the section restarts numbering;
        // otherwise numbering continues from the previous sequence.
        if (props.section.restartPageNumber != null) {
            ps.setInitialPageNumber(props.section.restartPageNumber);
        }
    }
    
    /**
     * Applies paragraph layout to a block: alignment, indents, spacing, line height, breaks, widow
     * and orphan control, keeps, shading and language. Zero values are skipped so the block keeps
     * its inherited or default value. frameProperties may be null when the block is not inside a
     * frame.
     */
    void setAll4Block(final RTFProperties props,
            final Block block, final ParagraphProperties frameProperties) {
        final ParagraphProperties p = props.getParagraph();
        block.setTextAlignment(mapAlign(p.alignment));
        final Margin margin = block.getMargin();
        int leftIndent = p.leftIndent;
        int rightIndent = p.rightIndent;
        // Inside an unpositioned frame, the frame's indents are removed so the block margin is
        // relative to the frame. Example: paragraph left indent 1440 and frame left margin 720
        // leave a 720 twips margin.
        if (frameProperties != null && frameProperties.getPosition() == null && comp_inheritBlockMargins) {
            leftIndent -= frameProperties.getLeftMargin();
            rightIndent -= frameProperties.rightIndent;
        }
        if (leftIndent != 0) {
            margin.setMarginLeft(Util.twipsToCM(leftIndent));
        }
        if (rightIndent != 0) {
            margin.setMarginRight(Util.twipsToCM(rightIndent));
        }
        // The RTF first-line indent, which may be negative, becomes the block's text-indent.
        if (p.hangingIndent != 0) {
            block.setTextIndent(Util.twipsToCM(p.hangingIndent));
        }
        if (p.spaceBefore != 0) {
            block.getMargin().setSpaceBefore(
                    Util.twipsToCM(p.spaceBefore));
        }
        if (p.spaceAfter != 0) {
            block.getMargin().setSpaceAfter(
                    Util.twipsToCM(p.spaceAfter));
        }
        if (p.spaceBetweenLines != 0) {
            // The effective line height depends on the current font size in twips; a non-positive
            // result leaves the line height unset.
            final double lineHeight = p.getEffectiveLineHeight(props.text
                    .getFontSize().getValue(Measure.TWIPS));
            if (lineHeight > 0) {
                block.setLineHeight(Util.twipsToPt(lineHeight));
            }
        }
        if (p.pageBreakBefore) {
            block.setBreakBefore(Values.BREAK_PAGE);
        }
        // Tri-state setting: NONE falls back to the document-wide flag, TRUE enables it, and any
        // other value disables it even if the document enables it.
        final boolean widowOrphan =  p.widowOrphanControl == RTFProperties.META_BOOLEAN_NONE ? 
                props.document.widowOrphanControl : p.widowOrphanControl == RTFProperties.META_BOOLEAN_TRUE;
        if (widowOrphan) {    
            block.setOrphans(2);
            block.setWidows(2);
        }
        if (p.keepTogether) {
            // The attribute name depends on the column count: within-page for one column,
            // within-column otherwise.
            block.setAttribute(getKeepTogetherAttribute(props), "always");
        }
        if (p.keepWithNext) {
            block.setAttribute(getKeepWithNextAttribute(props), "always");
        }
        // Shading is mapped when any of the three inputs is set. A result of pure white adds
        // neither a background nor a text color. Example: shading 1.0 with a black foreground
        // gives a black background, so getAutoTextColor switches the text to white.
        if (p.shadingBackground != null || p.shadingForeground != null ||
                p.shading > 0.0) {
            final Color bgColor = shadingColor(p.shading, p.shadingForeground, p.shadingBackground);
            if (!bgColor.equals(Color.white)) {
                block.getBackground().setColor(bgColor);
                final Color fgColor = getAutoTextColor(bgColor);
                if (fgColor != null) {
                    block.setAttribute("color", fgColor);
                }
            }
        }
        // Language is written only when language support is on and the text's language differs
        // from the section language.
        if (iContext.config.isEnableLanguageSupport() 
                && (iContext.documentBuilder.sectionLanguage != props.text.getLanguage())) {
            block.setLanguage(iContext.getLanguage());
        }
    }
    
    /**
     * Sets alignment, a forced font, widow and orphan control and language on a list item's body
     * block. Indents and line height are not applied here, and spacing is handled by
     * setMargins4ListItem on the enclosing item.
     */
    void setAll4ListBody(final RTFProperties props, final Block body) {
        final ParagraphProperties p = props.getParagraph();
        body.setTextAlignment(mapAlign(p.alignment));
        updateFont4Block(props, body, true);
        final boolean widowOrphan =  p.widowOrphanControl == RTFProperties.META_BOOLEAN_NONE ? 
                props.document.widowOrphanControl : p.widowOrphanControl == RTFProperties.META_BOOLEAN_TRUE;
        if (widowOrphan) {  
            body.setOrphans(2);
            body.setWidows(2);
        }
        if (iContext.config.isEnableLanguageSupport() 
                && (iContext.documentBuilder.sectionLanguage != props.text.getLanguage())) {
           body.setLanguage(iContext.getLanguage());
        }
        
    }
    
    /**
     * Space before and after are written in points, unlike setAll4Block, which uses centimetres;
     * zero values are skipped.
     */
    void setMargins4ListItem(final RTFProperties props, final ListItem listItem) {
        final ParagraphProperties p = props.getParagraph();
        if (p.spaceBefore != 0) {
            listItem.getMargin().setSpaceBefore(Util.twipsToPt(p.spaceBefore));
        }
        final int spaceAfter = p.spaceAfter;
        if (spaceAfter != 0) {
            listItem.getMargin().setSpaceAfter(Util.twipsToPt(spaceAfter));
        }
    }
    
    /**
     * Styles an inline from the text properties and returns whether any attribute was set.
     * set4InlineObject uses this result to wrap a plain string only when needed. block may be
     * null, which makes setFont4Inline always write the font and skips the line-height-shift
     * adjustments.
     */
    boolean setAll4Inline(final RTFProperties props, final Inline i, final Block block) {
        final TextProperties p = props.text;
        final boolean isDeleted = p.getTrackChangesState() == TextProperties.TC_DELETED;
        final boolean isRevised = p.getTrackChangesState() == TextProperties.TC_REVISED;
        boolean needsInline = false;
        
        // An explicit highlight background takes priority over the character shading background.
        if (p.getBackgroundColor() != null) {
            i.setBackgroundColor(p.getBackgroundColor());
            needsInline = true;
        } else if (p.getShadingBGColor() != null) {
            i.setBackgroundColor(p.getShadingBGColor());
            needsInline = true;
        }
        // if text is deleted or revised, we ignore regular colors and use the marker color
        if (isDeleted) {
            i.setColor(iContext.config.getTrackChangesDeletedColor());
            needsInline = true;
        } else if (isRevised) {
            i.setColor(iContext.config.getTrackChangesRevisedColor());
            needsInline = true;
        } else {
            final Color color = p.getForegroundColor();
            if (color != null && !color.equals(Color.black)) {
                i.setColor(color);
                needsInline = true;
            }
        }
        
        if (p.isBold()) {
            i.getFont().setWeight(FontSupport.WEIGHT_BOLD);
            needsInline = true;
        }
        
        if (p.isItalic()) {
            i.getFont().setStyle(FontSupport.STYLE_ITALIC);
            needsInline = true;
        }        
        // Revised text is always underlined. Any other underline type is reduced to a simple
        // underline, with a warning logged on every call rather than once.
        if (isRevised) {
            i.setUnderline(true);
            needsInline = true;
        } else if (p.getUnderline() != RTFProperties.UNDERLINE_NONE) {
            switch (p.getUnderline()) {
            case RTFProperties.UNDERLINE_SIMPLE:
                // simple
                break;
            default:
                iContext.getLogger().warn("Document has unsupported underline-type. "
                        + "The XSL-FO specification only allows simple underlines.");
                break;
            }
            i.setUnderline(true);
            needsInline = true;
        }
        if (p.isStrikethrough() || isDeleted) {
            i.setLineThrough(true);
            needsInline = true;
        }        
        if (setFont4Inline(props, block, i)) {
            needsInline = true;
        }
        boolean hasVAlign = false;
        // Top alignment becomes superscript and bottom becomes subscript; any other value adds no
        // vertical alignment.
        switch (p.getVerticalAlign()) {
        case RTFProperties.ALIGNMENT_TOP:
            i.setVerticalAlignment(Values.V_ALIGN_SUPER);
            hasVAlign = true;   
            break;
            
        case RTFProperties.ALIGNMENT_BOTTOM:
                i.setVerticalAlignment(Values.V_ALIGN_SUB);
                hasVAlign = true;
            break;
        }
        if (hasVAlign) {
            // Sub and superscripts use 75 percent of the text size, for example 12 pt becomes 9
            // pt. The block's line-height-shift adjustment is turned off only if it has not been
            // set yet.
            i.getFont().setSize(p.getFontSize().multiply(0.75));
            if (block != null) {
                if (block.getAttribute("line-height-shift-adjustment") == null) {
                    block.setLineHeightShiftAdjustment(Boolean.FALSE);
                }
            }
            needsInline = true;
        }   
        // The vertical offset is used as a baseline-shift in points. An offset larger than 0.5 pt
        // sets the block's shift adjustment to true, overriding the false set by the alignment
        // step above, so these two steps must stay in this order.
        if (p.getVerticalOffset() != 0) {
            final Measure off = Measure.Factory.create(
                    Measure.POINTS, p.getVerticalOffset());
            i.setAttribute("baseline-shift", off);
            needsInline = true;
            if (block != null && (Math.abs(off.getValue(Measure.POINTS)) > 0.5)) {
                block.setLineHeightShiftAdjustment(Boolean.TRUE);
            }
        }
        if (p.getCharSpacing() != 0) {
            i.setLetterSpacing(new Measure(Measure.POINTS, p.getCharSpacing()));
            needsInline = true;
        }
        // The horizontal scale percentage is bucketed into font-stretch values: below 54
        // ultra-condensed, up to 63 extra, up to 75 condensed, up to 95 semi-condensed, below 109
        // normal, below 130 semi-expanded, below 157 expanded, below 187 extra-expanded, otherwise
        // ultra-expanded. Example: 80 gives semi-condensed and 120 gives semi-expanded.
        if (p.getScaleX() != 100) {
            if (this.comp_font_stretching) { 
                final double scale = p.getScaleX();
                if (scale < 54.0) {
                    i.getFont().setFontStretch(FontSupport.FONT_STRETCH_ULTRA_CONDENSED);
                } else if (scale <= 63.0) {
                    i.getFont().setFontStretch(FontSupport.FONT_STRETCH_EXTRA_CONDENSED);
                } else if (scale <= 75.0) {
                    i.getFont().setFontStretch(FontSupport.FONT_STRETCH_CONDENSED);
                } else if (scale <= 95.0) {
                    i.getFont().setFontStretch(FontSupport.FONT_STRETCH_SEMI_CONDENSED);
                } else if (scale < 109.0) {
                    i.getFont().setFontStretch(FontSupport.FONT_STRETCH_NORMAL);
                } else if (scale < 130.0) {
                    i.getFont().setFontStretch(FontSupport.FONT_STRETCH_SEMI_EXPANDED);
                } else if (scale < 157.0) {
                    i.getFont().setFontStretch(FontSupport.FONT_STRETCH_EXPANDED);
                } else if (scale < 187.0) {
                    i.getFont().setFontStretch(FontSupport.FONT_STRETCH_EXTRA_EXPANDED);
                } else {
                    i.getFont().setFontStretch(FontSupport.FONT_STRETCH_ULTRA_EXPANDED);
                }
                needsInline = true;
            } else {
                iContext.logWarningOnce("Document contains condensed or expanded text. "
                        + "Font stretching is ignored in compatibility mode " + iContext.config.getCompatibilityMode());
            }
            
            
        }
        return needsInline;
    }

    /**
     * Without a block, size and family are always written and true is returned. With a block, each
     * is written only when it differs from the block's value, or, for size, when the block has
     * none or the inline font strategy is on. Example: a 12 pt Arial run in a 12 pt Arial block
     * writes nothing and returns false.
     */
    boolean setFont4Inline(final RTFProperties p, final Block block, final Inline i) {
        final String fontName = mapFontName(p.text);
        final Measure fontSize = p.text.getFontSize(); 
        if (block == null) {
            i.getFont().setSize(fontSize);
            i.getFont().setFamily(fontName);
            return true;
        }
        final Measure blockFontSize = block.getFont().getSize();
        final String blockFontName = block == null ? null : block.getFont().getFamily();
        boolean needsInline = false;

        if (com_fontBlockStrategy_inline || 
        blockFontSize == null ||
        !fontSize.equals(blockFontSize)) {
            i.getFont().setSize(fontSize);
            needsInline = true;
        }
        if (blockFontName == null || !fontName.equals(blockFontName)) {
            i.getFont().setFamily(fontName);
            needsInline = true;
        }
        return needsInline;
    }
    

    /**
     * Does nothing when either argument is null. An unset size is filled in; under the inline
     * strategy the size only grows. Example: a 10 pt block meeting 12 pt text becomes 12 pt, while
     * other strategies keep 10 pt.
     */
    void updateFontSizeOfBlock(final Block paragraph, final Measure fontSize) {
        if (paragraph == null || fontSize == null) {
            return;
        }
        final FontSupport f = paragraph.getFont();
        if (f.getSize() == null || (com_fontBlockStrategy_inline
                && f.getSize().isLess(fontSize))) {
            f.setSize(fontSize);
        }
    }
    
    /**
     * With force, family and size are overwritten; without it, only an unset family is filled and
     * the size follows the same rule as updateFontSizeOfBlock.
     */
    void updateFont4Block(final RTFProperties props, final Block paragraph, final boolean force) {
        final FontSupport f = paragraph.getFont();
        if (force || f.getFamily() == null) {
            f.setFamily(mapFontName(props.text));
            // A font-specific line height from the font mapper is used only when the paragraph has
            // no explicit line spacing, so setAll4Block's explicit value is not overridden.
            if (props.getParagraph().spaceBetweenLines == 0) {
                final Measure lineHeight = iContext.getFontMapper()
                        .lineHeightForFont(props.text.getFontName());
                if (lineHeight != null) {
                    paragraph.setLineHeight(lineHeight);
                }
            }
        }
        final Measure fs = props.text.getFontSize();
        if (force || f.getSize() == null || (com_fontBlockStrategy_inline
                && f.getSize().isLess(fs))) {
            paragraph.getFont().setSize(fs);
        }
    }
    
    /**
     * Maps RTF border types to the closest XSL-FO style. Types without an equivalent log a
     * one-time warning and fall back to solid, double, dashed or dotted. Types not listed,
     * including single and double-thickness, become solid.
     */
    public final Border.Style getBorderStyle(final int rtfStyle) {
        switch (rtfStyle) {
            case RTFBorderProperties.BORDER_NONE:
                return Border.STYLE_NONE;
            case RTFBorderProperties.BORDER_DOTTED:
                return Border.STYLE_DOTTED;
            case RTFBorderProperties.BORDER_DOUBLE_LINE:
                return Border.STYLE_DOUBLE;
            case RTFBorderProperties.BORDER_SHADOWED:
                iContext.logWarningOnce("Border type 'shadowed' unsupported by XSL-FO, using solid instead.");
                return Border.STYLE_SOLID;
            case RTFBorderProperties.BORDER_THICK_THIN_SMALL:
            case RTFBorderProperties.BORDER_THICK_THIN_MEDIUM: 
            case RTFBorderProperties.BORDER_THICK_THIN_LARGE:
                iContext.logWarningOnce("Border type 'thick-thin' unsupported by XSL-FO, using double instead.");
                return Border.STYLE_DOUBLE;
            case RTFBorderProperties.BORDER_THIN_THICK_SMALL:
            case RTFBorderProperties.BORDER_THIN_THICK_MEDIUM:
            case RTFBorderProperties.BORDER_THIN_THICK_LARGE:
                iContext.logWarningOnce("Border type 'thin-thick' unsupported by XSL-FO, using double instead.");
                return Border.STYLE_DOUBLE;
            case RTFBorderProperties.BORDER_THIN_THICK_THIN_SMALL:
            case RTFBorderProperties.BORDER_THIN_THICK_THIN_MEDIUM:
            case RTFBorderProperties.BORDER_THIN_THICK_THIN_LARGE:
                iContext.logWarningOnce("Border type 'thin-thick-thin' unsupported by XSL-FO, using double instead.");
                return Border.STYLE_DOUBLE;
            case RTFBorderProperties.BORDER_TRIPLE_LINE:
                iContext.logWarningOnce("Border type 'tripple' unsupported by XSL-FO, using double instead.");
                return Border.STYLE_DOUBLE;
            case RTFBorderProperties.BORDER_DOUBLE_WAVY:
                iContext.logWarningOnce("Border type 'double-wavy' unsupported by XSL-FO, using double instead.");
                return Border.STYLE_DOUBLE;
            case RTFBorderProperties.BORDER_WAVY:
                iContext.logWarningOnce("Border type 'wavy' unsupported by XSL-FO, using solid instead.");
                return Border.STYLE_SOLID;
            case RTFBorderProperties.BORDER_STRIPED:
                iContext.logWarningOnce("Border type 'striped' unsupported by XSL-FO, using solid instead.");
                return Border.STYLE_SOLID;
            case RTFBorderProperties.BORDER_EMBOSS:
                return Border.STYLE_RIDGE;
            case RTFBorderProperties.BORDER_ENGRAVE:
                return Border.STYLE_GROOVE;
            case RTFBorderProperties.BORDER_INSET:
                return Border.STYLE_INSET;
            case RTFBorderProperties.BORDER_OUTSET:
                return Border.STYLE_OUTSET;
            case RTFBorderProperties.BORDER_DOT_DASH:
                iContext.logWarningOnce("Border type 'dot-dash' unsupported by XSL-FO, using dashed instead.");
                return Border.STYLE_DASHED;
            case RTFBorderProperties.BORDER_DOT_DOT_DASH:
                iContext.logWarningOnce("Border type 'dot-dot-dash' unsupported by XSL-FO, using dotted instead.");
                return Border.STYLE_DOTTED;
            case RTFBorderProperties.BORDER_DASHED:
                return Border.STYLE_DASHED;
            case RTFBorderProperties.BORDER_SMALL_DASH:
                iContext.logWarningOnce("Border type 'small dash' unsupported by XSL-FO, using dashed instead.");
                return Border.STYLE_DASHED;
            default:
                return Border.STYLE_SOLID;
        }
    }
    
    /**
     * A null border yields the Measure null value, so callers can subtract the width without
     * checking.
     */
    final static Measure getBorderWidth(final RTFBorderProperties b) {
        if (b == null) {
            return Measure.Factory.nullValue();
        }
        return getBorderWidth(b.width, b.type);
    }

    /**
     * Scales the RTF width in twips by style and returns it in points. Double, triple and
     * double-wavy lines are tripled, double thickness is doubled, large compound lines are
     * multiplied by 1.5 and small ones by 0.75, both rounded half up. Example: 15 twips double
     * gives 45 twips, 2.25 pt; 15 twips thick-thin-large gives 23 twips.
     */
    final static Measure getBorderWidth(final int borderWidth, final int borderStyle) {
        int value = borderWidth;
        switch (borderStyle) {
        case RTFBorderProperties.BORDER_TRIPLE_LINE:
        case RTFBorderProperties.BORDER_DOUBLE_WAVY:
        case RTFBorderProperties.BORDER_DOUBLE_LINE:
            value = 3 * borderWidth;
            break;
        case RTFBorderProperties.BORDER_DOUBLE_THICKNESS:
            value = 2 * borderWidth;
            break;
        case RTFBorderProperties.BORDER_THICK_THIN_LARGE:
        case RTFBorderProperties.BORDER_THIN_THICK_LARGE:
        case RTFBorderProperties.BORDER_THIN_THICK_THIN_LARGE:
            value = (int) (borderWidth * 1.5 + 0.5);
            break;
        case RTFBorderProperties.BORDER_THICK_THIN_SMALL:
        case RTFBorderProperties.BORDER_THIN_THICK_SMALL:
        case RTFBorderProperties.BORDER_THIN_THICK_THIN_SMALL:
            value = (int) (borderWidth * 0.75 + 0.5);
            break;
        }
        return Util.twipsToPt(value);
    }

    @SuppressWarnings("unchecked")
    void setRecursive(final RTFProperties props,
                             final FormattingObject fo,
            final ParagraphProperties frameProperties, final boolean blockProperties) {
        if (fo == null) {
            return;
        }
        if (fo instanceof InlineElement) {
            // A top-level inline element is styled with no paragraph, so its font size and family
            // are always written.
            set4InlineObject(props, fo, null);
        } else if (fo instanceof Block) {
            final Block block = (Block) fo;
            if (blockProperties) {
                setAll4Block(props, block, frameProperties);
            }
            updateFont4Block(props, block, false);
            if (block.isEmpty()) {
                return;
            }
            final List elements = block.getElements();
            // An indexed loop lets a plain string be swapped in place through List.set for the
            // Inline that wraps it, with the new node parented to the block. Children that
            // set4InlineObject does not handle, such as nested blocks, are returned unchanged and
            // are not recursed into.
            for (int i = 0; i < elements.size(); i++) {
                final Object blockElement = elements.get(i);
                final Object formatted = set4InlineObject(props, blockElement, block);
                if (formatted != blockElement) {
                    if (formatted instanceof AbstractNode) {
                        ((AbstractNode) formatted).setParent(block);
                    }
                    elements.set(i, formatted);
                }
            }
        } else {
            if (!fo.isEmpty()) {
                setRecursive(props, fo.getElements(), frameProperties,
                        blockProperties);
            }
        }
    }
    
    /**
     * Inlines are styled in place. Links, page numbers, citations and characters get styles
     * computed on a temporary Inline with no paragraph, which are then handed to the object's
     * copyAttributes. Strings become a new Inline only if styling set something; otherwise the
     * original object is returned.
     */
    Object set4InlineObject(final RTFProperties props,
            final Object object, final Block paragraph) {
        if (object == null) {
            return null;
        }
        if (object instanceof Inline) {
            setAll4Inline(props, (Inline) object, paragraph);
        } else if (object instanceof BasicLink ||
                object instanceof PageNumber ||
                object instanceof PageNumberCitation ||
                object instanceof FOCharacter) {
            final Inline i = new Inline();
            setAll4Inline(props, i, null);
            ((FlowObject)object).copyAttributes(i);
        } else if (object instanceof String) {
            final Inline inline = new Inline((String) object);
            if (setAll4Inline(props, inline, paragraph)) {
                return inline;
            }
        }
        return object;
    }
    
    @SuppressWarnings("unchecked")
    void setRecursive(final RTFProperties props,
            final List objects, final ParagraphProperties frameProperties,
            final boolean blockProperties) {
        if (objects == null || objects.isEmpty()) {
            return;
        }
        for (final Iterator it = objects.iterator(); it.hasNext();) {
            final Object next = it.next();
            if (next instanceof FormattingObject) {
                setRecursive(props, (FormattingObject) next, frameProperties,
                        blockProperties);
            }
        }
    }
    
    /**
     * Uses the text's font name, or the definitions' default font name as fallback, and passes it
     * through the font mapper.
     */
    public String mapFontName(final TextProperties p) {
        return iContext.getFontMapper().mapFontName(
                p.getUsedFontName(iContext.definitions.getDefaultFont().name));
    }       
    
    public String getKeepWithNextAttribute(final RTFProperties properties) {
        // Exactly one column selects the within-page keep; any other column count selects
        // within-column.
        return properties.section.getColumns() == 1 ? "keep-with-next.within-page" : "keep-with-next.within-column";
    }

    public String getKeepTogetherAttribute(final RTFProperties properties) {
        return properties.section.getColumns() == 1 ? "keep-together.within-page" : "keep-together.within-column";
    }

    /**
     * Transcodes with the RTF font name before mapping, unlike mapFontName, which returns the
     * mapped family.
     */
    public String transcodeText(final String text, final TextProperties p) {
        final String name = p.getUsedFontName(iContext.definitions.getDefaultFont().name);
        return iContext.getFontMapper().transcodeText(name, text);
    }

    /**
     * Left and any unknown alignment return null, which callers pass straight to setTextAlignment.
     */
    private Values.Alignment mapAlign(final int rtfAlign) {
        switch (rtfAlign) {
        case RTFProperties.ALIGNMENT_RIGHT:
            return Values.ALIGNMENT_RIGHT;
        case RTFProperties.ALIGNMENT_CENTER:
            return Values.ALIGNMENT_CENTER;
        case RTFProperties.ALIGNMENT_JUSTIFY:
            return Values.ALIGNMENT_JUSTIFY;
        default:
            return null;
        }
    }


}
