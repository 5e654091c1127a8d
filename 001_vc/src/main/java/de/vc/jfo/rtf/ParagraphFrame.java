/*
 * Builds one XSL-FO block from the RTF paragraph properties current at construction: an `fo:block`
 * for a normal paragraph, or an `fo:block-container` when the paragraph carries a position. The
 * constructor takes a copy of those properties and maps borders to border plus padding, and
 * non-white shading to a background colour. It then places the frame in one of two ways: absolute
 * position and size when a position is present, otherwise left and right margins. Children are
 * appended through `addElement`. `isShared` lets a caller test whether later paragraph properties
 * still belong to this frame. `applyBorder` must run before `applyPosition`, because positioning
 * reads the top border width and top padding already set.
 */
package de.vc.jfo.rtf;

import de.vc.io.rtf.parser.ParagraphProperties;
import de.vc.io.rtf.parser.PositionProperties;
import de.vc.io.rtf.parser.RTFBorderProperties;
import de.vc.io.rtf.parser.RTFProperties;
import de.vc.io.rtf.parser.SectionProperties;
import de.vc.jfo.FormattingObject;
import de.vc.jfo.attributes.AbsolutePosition;
import de.vc.jfo.attributes.Background;
import de.vc.jfo.attributes.Border;
import de.vc.jfo.attributes.Margin;
import de.vc.jfo.attributes.Padding;
import de.vc.jfo.attributes.Values;
import de.vc.jfo.env.JFOConfig;
import de.vc.jfo.flow.BlockElement;
import de.vc.jfo.tools.Util;
import de.vc.util.Measure;
import de.vc.xml.NodeElement;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts both as a formatting object and as a block element that collects child content in insertion
 * order.
 */
class ParagraphFrame extends FormattingObject implements BlockElement {

    /**
     * Children in the order they were added; only `NodeElement` children get this frame set as
     * their parent.
     */
    private ArrayList elements = new ArrayList(2);
    private ParagraphProperties initialProperties;
    private static final int HORIZONTAL_PADDING_OFFSET = 36;

    ParagraphFrame(ImporterContext iContext, RTFProperties props, FOContainerContext cc) {
        super(props.getParagraph().getPosition() == null ? "fo:block" : "fo:block-container");
        // A snapshot taken here is what `isShared` and `isAbsolutePositioned` compare against, so
        // later edits to the parser's live paragraph properties do not reach these checks.
        this.initialProperties = props.getParagraph().copy();
        // Runs first so that `applyPosition` can read the border top width and padding top that it
        // sets.
        this.applyBorder(iContext);

        Color bgColor = PropertyMapper.shadingColor(initialProperties.shading, initialProperties.shadingForeground, initialProperties.shadingBackground);
        // White counts as "no shading", so only a non-white result sets a background colour.
        if (!bgColor.equals(Color.white)) getBackground().setColor(bgColor);

        if (initialProperties.getPosition() != null) {
            applyPosition(props, cc);
        } else {
            applyMargin();
        }
    }

    /**
     * `initialProperties` stays null here, so `isShared`, `isAbsolutePositioned` and the margin or
     * position logic must not be used on an instance built this way.
     */
    ParagraphFrame() {
        super("fo:block-container");
    }

    public List getElements() {
        return this.elements;
    }

    /**
     * Add a formatting object as child.
     *
     * @param e the child
     */
    public void addElement(Object e) {
        // Null children are rejected at once rather than stored in the list.
        if (e == null) {
            throw new NullPointerException("Element must not be null.");
        }
        if (e instanceof NodeElement) {
            ((NodeElement) e).setParent(this);
        }
        elements.add(e);
    }

    /**
     * True when the given paragraph properties belong to the same frame as the snapshot taken at
     * construction.
     */
    public boolean isShared(ParagraphProperties paraProps) {
        return initialProperties.isInSameFrame(paraProps);
    }

    protected Border getBorder() {
        return super.getBorder();
    }

    protected Background getBackground() {
        return super.getBackground();
    }

    protected Padding getPadding() {
        return super.getPadding();
    }

    /**
     * Positioned frames are placed through an absolute position, so asking for a margin on one is
     * treated as an internal error.
     */
    protected Margin getMargin() {
        if (isAbsolutePositioned()) throw new InternalError();
        return super.getMargin();
    }

    boolean isAbsolutePositioned() {
        return initialProperties.getPosition() != null;
    }

    private void applyMargin() {
        if (isAbsolutePositioned()) throw new InternalError();

        int leftMargin = initialProperties.getLeftMargin();
        int rightMargin = initialProperties.rightIndent;

        // Border width and space are taken off the indent; for example, a left margin of 720 twips
        // with a border width of 15 and a space of 60 gives 645 twips.
        if (initialProperties.getBorder() != null && initialProperties.getBorder().left != null) {
            leftMargin = leftMargin - (initialProperties.getBorder().left.width + initialProperties.getBorder().left.space);
        }
        if (initialProperties.getBorder() != null && initialProperties.getBorder().right != null) {
            rightMargin = rightMargin - (initialProperties.getBorder().right.width + initialProperties.getBorder().right.space);
        }

        getMargin().setMarginLeft(Util.twipsToCM(leftMargin));
        getMargin().setMarginRight(Util.twipsToCM(rightMargin));
    }

    private void applyPosition(RTFProperties props, FOContainerContext cc) {
        if (!isAbsolutePositioned()) throw new InternalError();
        PositionProperties position = props.getParagraph().getPosition();
        SectionProperties sp = props.section;

        // Either may be null when the RTF gives no explicit size; defaults are filled in further
        // down.
        Integer width = position.getAbsWidth();
        Integer height = position.getAbsHeight();

        // Inside a table with no explicit width, the last cell's right boundary becomes the width,
        // but only if it is positive.
        if (width == null && props.getParagraph().tableLevel > 0 && !props.tableRow.cellProps.isEmpty()) {
            if (props.tableRow.getLastCellProperties().rightBoundary > 0) width = new Integer(props.tableRow.getLastCellProperties().rightBoundary);
        }

        int xPos = 0;
        int yPos = 0;

        switch (position.posXpolicy) {
            case PositionProperties.POSX_POLICY_COORD:
                xPos = cc.calcPosXOffset(props, position.posXreference) + position.posX;
                break;
            // With a width, the frame is centred in the section content width: content 9000 and
            // width 3000 give an xPos of 3000. Without a width, the frame spans the full content
            // width and the live paragraph's alignment is set to centre instead.
            case PositionProperties.POSX_POLICY_CENTERED:
                if (width == null) {
                    xPos = 0;
                    width = new Integer(sp.getContentWidth());
                    props.getParagraph().alignment = RTFProperties.ALIGNMENT_CENTER;
                } else {
                    xPos = (sp.getContentWidth() - width.intValue()) / 2;
                }
                break;
            case PositionProperties.POSX_POLICY_LEFT:
                xPos = 0;
                if (width == null) width = new Integer(sp.getContentWidth());
                break;
            // With a width, the frame's right edge is aligned to the content edge: 9000 − 3000
            // gives 6000. Without a width, it spans the full width and the text is right-aligned.
            case PositionProperties.POSX_POLICY_RIGHT:
                if (width == null) {
                    xPos = 0;
                    width = new Integer(sp.getContentWidth());
                    props.getParagraph().alignment = RTFProperties.ALIGNMENT_RIGHT;
                } else {
                    xPos = sp.getContentWidth() - width.intValue();
                }
                break;
            // Unsupported policies only log an error; xPos stays 0 and the width is left as found.
            case PositionProperties.POSX_POLICY_INSIDE:
                JFOConfig.instance().getLogger().error("Horizontal position 'inside' not supported for frames.");
                break;
            case PositionProperties.POSX_POLICY_OUTSIDE:
                JFOConfig.instance().getLogger().error("Horizontal position 'outside' not supported for frames.");
                break;
        }

        switch (position.posYpolicy) {
            case PositionProperties.POSY_POLICY_COORD:
                yPos = cc.calcPosYOffset(props, position.posYreference) + position.posY;
                break;
            case PositionProperties.POSY_POLICY_CENTERED:
                // Without a height, a centred frame keeps a yPos of 0.
                if (height != null) {
                    yPos = (cc.calcContainerHeight(props) - height.intValue()) / 2;
                }
                break;
            case PositionProperties.POSY_POLICY_TOP:
                yPos = 0;
                break;
            case PositionProperties.POSY_POLICY_BOTTOM:
                // Without a height, the frame fills the container (less one twip) and its content
                // is aligned to the end, which puts the text at the bottom.
                if (height == null) {
                    yPos = 0;
                    setAttribute("display-align", Values.DISPLAY_ALIGN_AFTER);
                    height = new Integer(cc.calcContainerHeight(props) - 1);
                } else {
                    yPos = cc.calcContainerHeight(props) - height.intValue();
                }
                break;
            case PositionProperties.POSY_POLICY_INLINE:
                JFOConfig.instance().getLogger().error("Vertical position 'inline' not supported for frames.");
                break;
            case PositionProperties.POSY_POLICY_INSIDE:
                JFOConfig.instance().getLogger().error("Vertical position 'inside' not supported for frames.");
                break;
            case PositionProperties.POSY_POLICY_OUTSIDE:
                JFOConfig.instance().getLogger().error("Vertical position 'outside' not supported for frames.");
                break;
        }

        // Moves the frame down by the top border width and the top padding, both read back in
        // twips, from the values set in `applyBorder`.
        if (hasBorder() && getBorder().getTopWidth() != null) yPos += getBorder().getTopWidth().getValue(Measure.TWIPS);
        if (hasPadding() && getPadding().getTop() != null) yPos += getPadding().getTop().getValue(Measure.TWIPS);

        setAttribute("position", "absolute");
        setAbsolutePosition(new AbsolutePosition(Util.twipsToCM(yPos), null, null, Util.twipsToCM(xPos)));

        // Remaining gaps default to the section content width and the full container height.
        if (width == null) {
            width = new Integer(sp.getContentWidth());
        }
        if (height == null) {
            height = new Integer(cc.calcContainerHeight(props));
        }
        int fontHeight = (int) props.text.getFontSize().getValue(Measure.TWIPS);

        // A height below the font size is raised to the font height plus 16 twips: a 240-twip font
        // with a 200-twip height gives 256.
        if (height.intValue() < fontHeight) {
            height = new Integer(fontHeight+16);
        }

        Measure frameHeight = Util.twipsToCM(height.intValue());

        // Top and bottom border widths are subtracted from the height given to the container.
        if (hasBorder()) frameHeight = frameHeight.subtract(getBorder().getTopWidth()).subtract(getBorder().getBottomWidth());

        setAttribute("width", Util.twipsToCM(width.intValue()));
        setAttribute("height", frameHeight);
    }

    /**
     * For each side whose border type is not NONE, this sets width, colour and style, and turns
     * the border space into padding. No border object means nothing is applied.
     */
    private void applyBorder(ImporterContext iContext) {
        if (this.initialProperties.getBorder() == null) return;

        RTFBorderProperties bProps = this.initialProperties.getBorder().bottom;
        if (bProps != null && bProps.type != RTFBorderProperties.BORDER_NONE) {
            getBorder().setBottomWidth(PropertyMapper.getBorderWidth(bProps.width, bProps.type));
            getBorder().setBottomColor(bProps.color);
            getBorder().setBottomStyle(iContext.propertyMapper.getBorderStyle(bProps.type));
            getPadding().setBottom(Util.twipsToPt(bProps.space));
        }
        bProps = this.initialProperties.getBorder().top;
        if (bProps != null && bProps.type != RTFBorderProperties.BORDER_NONE) {
            getBorder().setTopWidth(PropertyMapper.getBorderWidth(bProps.width, bProps.type));
            getBorder().setTopColor(bProps.color);
            getBorder().setTopStyle(iContext.propertyMapper.getBorderStyle(bProps.type));
            getPadding().setTop(Util.twipsToPt(bProps.space));
        }
        bProps = this.initialProperties.getBorder().left;
        if (bProps != null && bProps.type != RTFBorderProperties.BORDER_NONE) {
            getBorder().setLeftWidth(PropertyMapper.getBorderWidth(bProps.width, bProps.type));
            getBorder().setLeftColor(bProps.color);
            getBorder().setLeftStyle(iContext.propertyMapper.getBorderStyle(bProps.type));
            // Left and right padding get `HORIZONTAL_PADDING_OFFSET` added to the space; top and
            // bottom do not. A space of 20 twips yields 56 twips here.
            getPadding().setLeft(Util.twipsToPt(bProps.space + HORIZONTAL_PADDING_OFFSET));
        }
        bProps = this.initialProperties.getBorder().right;
        if (bProps != null && bProps.type != RTFBorderProperties.BORDER_NONE) {
            getBorder().setRightWidth(PropertyMapper.getBorderWidth(bProps.width, bProps.type));
            getBorder().setRightColor(bProps.color);
            getBorder().setRightStyle(iContext.propertyMapper.getBorderStyle(bProps.type));
            getPadding().setRight(Util.twipsToPt(bProps.space + HORIZONTAL_PADDING_OFFSET));
        }

        // Called only after all four sides have been set.
        getBorder().optimize();
    }

}
