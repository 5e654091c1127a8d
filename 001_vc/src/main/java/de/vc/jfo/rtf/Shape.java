/*
 * Models one shape as a block container whose fields are filled in while the shape is being
 * parsed, then turned into absolute-position attributes by finish. A top-level shape takes its box
 * from its own twip bounds plus an offset for its horizontal and vertical anchor. A nested shape
 * maps its group-relative coordinates into its parent shape's box, so its position depends on the
 * parent's position. finish then shrinks the box by padding and border, scales any attached
 * picture to the box, and writes top, left, width and height in centimetres. finish must run while
 * this shape is the document builder's current container.
 */
package de.vc.jfo.rtf;

import de.vc.io.rtf.parser.ContainerContext;
import de.vc.io.rtf.parser.PositionProperties;
import de.vc.io.rtf.parser.RTFProperties;
import de.vc.io.rtf.parser.ShapeTypeTable;
import de.vc.jfo.attributes.Border;
import de.vc.jfo.attributes.Padding;
import de.vc.jfo.env.JFOConfig;
import de.vc.jfo.flow.Block;
import de.vc.jfo.flow.BlockContainer;
import de.vc.jfo.tools.Util;
import de.vc.util.Measure;
import de.vc.xml.Node;

import java.awt.Color;

/**
 * Representation of a RTF Producer-specific shape in a rtf document.
 */
class Shape extends BlockContainer {

	/**
	 * Shape type codes as read from the shapeType property; isDisplayBorder and finish switch on
	 * them.
	 */
	static final int TYPE_RECTANGLE = 1;
	static final int TYPE_PICTURE_FRAME = 75;
	static final int TYPE_TEXT_BOX = 202;

	PicHandler shapeImage;
	/**
	 * Own bounds in twips, used only when there is no parent shape; the anchor offset is added to
	 * them.
	 */
	int leftPos = 0, rightPos = 0, topPos = 0, bottomPos = 0; // twips
	/**
	 * Coordinates inside the parent group's coordinate space, read only when parentShape is set.
	 */
	int relLeftPos = 0, relTopPos = 0, relBottomPos = 0, relRightPos = 0;
	/**
	 * Coordinate space that child rel* values refer to, 0 to 20000 on each axis unless set. For
	 * example, a child with relLeft 5000 inside a group spanning 0 to 20000 with a defined width
	 * of 4000 twips lands 1000 twips right of the parent's left edge.
	 */
	int groupLeftPos = 0, groupTopPos = 0, groupBottomPos = 20000,
			groupRightPos = 20000;
	/**
	 * @see Shape#TYPE_RECTANGLE
	 * @see Shape#TYPE_PICTURE_FRAME
	 */
	int type = TYPE_TEXT_BOX;

	int posXreference = PositionProperties.POSX_REFERENCE_PAGE;
	int posYreference = PositionProperties.POSY_REFERENCE_PAGE;
	/**
	 * Explicit border visibility; null means isDisplayBorder falls back to a default chosen by
	 * type.
	 */
	Boolean displayBorder;
	boolean layoutInCell;
	private ContainerContext containerContext; // context where this frame was anchored
	/**
	 * Group shape whose box the rel* coordinates are mapped into; null for a top-level shape.
	 */
	Shape parentShape;

	/**
	 * The default border of 0.75pt solid black stays only if isDisplayBorder says so when finish
	 * runs.
	 */
	Shape(ContainerContext cc) {
		super();
		setAttribute("overflow", "visible");
		containerContext = cc;

		// set default-values.
		getBorder().setColor(Color.black);
		getBorder().setStyle(Border.STYLE_SOLID);
		getBorder().setWidth(new Measure(Measure.POINTS, 0.75));

	}

	/**
	 * A nested shape shares its parent's anchoring context, so its table-level checks match the
	 * parent's.
	 */
	Shape(Shape parentShape) {
		this(parentShape.containerContext);
		this.parentShape = parentShape;
	}

	/**
	 * An explicit fLine value wins; otherwise rectangles and text boxes show a border and every
	 * other type shows none.
	 */
	private boolean isDisplayBorder() {
		if (displayBorder != null)
			return displayBorder.booleanValue();

		switch (type) {
		case TYPE_RECTANGLE:
		case TYPE_TEXT_BOX:
			return true;
		}
		return false;
	}

	/**
	 * A true result makes the caller wrap the shape in a zero-size block container placed in the
	 * flow, instead of registering it as an absolutely positioned object.
	 */
	public boolean hasRelativePosition() {
		return (layoutInCell && containerContext.getTableLevel() > 0)
				|| (posYreference == PositionProperties.POSY_REFERENCE_PARAGRAPH || posYreference == PositionProperties.POSY_REFERENCE_LINE);
	}

	/**
	 * Finish this shape and apply all specified attributes to it.
	 */
	public void finish(ImporterContext ic) {

		FOContainerContext cc = ic.documentBuilder.getContainerContext();

		// Enforces the precondition that this shape is the builder's current container; otherwise
		// a RuntimeException without a message is thrown.
		if (cc.getContainer() != this)
			throw new RuntimeException();

		if (!isDisplayBorder()) {
			setBorder(null);
		}

		RTFProperties rtfProps = ic.getCurrentProperties();
		FOContainerContext pCtx = cc.getParentFOContext();
		// These locals shadow the fields, so the field bounds stay untouched for child shapes and
		// later getAbs calls.
		double topPos = getAbsTopPos(pCtx, rtfProps);
		double rightPos = getAbsRightPos(pCtx, rtfProps);
		double bottomPos = getAbsBottomPos(pCtx, rtfProps);
		double leftPos = getAbsLeftPos(pCtx, rtfProps);

		if (shapeImage != null) {

			// With a known desired size, scale is box size over desired size; for example, a box
			// 2880 wide with a desired width of 1440 gives scaleX 2.0. Otherwise the desired size
			// becomes the box size at scale 1.
			if (shapeImage.imageData.getDesiredWidth() > 0
					&& shapeImage.imageData.getDesiredHeight() > 0) {
				shapeImage.imageData
						.setScaleX((rightPos - leftPos)
								/ shapeImage.imageData.getDesiredWidth());
				shapeImage.imageData.setScaleY((bottomPos - topPos)
						/ shapeImage.imageData.getDesiredHeight());
			} else {
				shapeImage.imageData.setDesiredHeight((int) (bottomPos - topPos));
				shapeImage.imageData.setDesiredWidth((int) (rightPos - leftPos));
				shapeImage.imageData.setScaleX(1.0);
				shapeImage.imageData.setScaleY(1.0);
			}

			// remove all children
			removeAll();

			Block dummyBlock = new Block();
			Node g = shapeImage.createGraphic();
			if (g != null)
				dummyBlock.addElement(g);
			add(dummyBlock);
		}

		// When set, each border is centred on the box edge, so half of its width is taken inside
		// the box.
		boolean borderCentered = false;

		switch (type) {
		case TYPE_RECTANGLE:
		case TYPE_TEXT_BOX:
			// Reduce frame by padding value
			if (hasPadding()) {
				Padding p = getPadding();

				if (p.getLeft() != null)
					leftPos += p.getLeft().getValue(Measure.TWIPS);
				if (p.getRight() != null)
					rightPos -= p.getRight().getValue(Measure.TWIPS);
				if (p.getTop() != null)
					topPos += p.getTop().getValue(Measure.TWIPS);
				if (p.getBottom() != null)
					bottomPos -= p.getBottom().getValue(Measure.TWIPS);

				borderCentered = true;
			}
			break;
		case TYPE_PICTURE_FRAME:
			// TODO: picture frame (positioning)

			borderCentered = false;

			// No padding of picture frames
			setPadding(null);
			break;
		default:

			// Other types keep the box as computed and only log the name and code.
			JFOConfig.instance().getLogger()
					.error(
							"Unsupported shape type: "
									+ ShapeTypeTable.getShapeName(type) + " ["
									+ type + "]");
		}

		// TODO consider border-model
		if (hasBorder()) {

			Border b = getBorder();
			double borderTop = b.getTopWidth().getValue(Measure.TWIPS), borderBottom = b
					.getBottomWidth().getValue(Measure.TWIPS), borderLeft = b
					.getLeftWidth().getValue(Measure.TWIPS), borderRight = b
					.getRightWidth().getValue(Measure.TWIPS);

			// For example, a 15-twip left border moves the left edge 7.5 twips inward.
			if (borderCentered) {
				if (b.getLeftWidth() != null)
					leftPos += borderLeft * .5;
				if (b.getRightWidth() != null)
					rightPos -= borderRight * .5;
				if (b.getTopWidth() != null)
					topPos += borderTop * .5;
				if (b.getBottomWidth() != null)
					bottomPos -= borderBottom * .5;
			}
			// Both edges move by the top border width, so the box shifts up while its height stays
			// the same.
			if ("border".equals(ic.getCMode().blockPositionRefPointBPD)) {
				topPos -= borderTop;
				bottomPos -= borderTop;
			}
		}

		// When the reference point is padding or border, the box shifts up by the top padding,
		// again keeping its height.
		if (hasPadding()
				&& getPadding().getTop() != null
				&& ("padding".equals(ic.getCMode().blockPositionRefPointBPD) || "border"
						.equals(ic.getCMode().blockPositionRefPointBPD))) {
			double paddingTop = getPadding().getTop().getValue(Measure.TWIPS);

			topPos -= paddingTop;
			bottomPos -= paddingTop;
		}

		super.setAttribute("absolute-position", "absolute");
		super.setAttribute("top", Util.twipsToCM(topPos, 3));
		super.setAttribute("left", Util.twipsToCM(leftPos, 3));
		super.setAttribute("width", Util.twipsToCM(rightPos - leftPos, 3));
		super.setAttribute("height", Util.twipsToCM(bottomPos - topPos, 3));
		super.setAttribute("position", "absolute");

		// Clearing the picture keeps a repeated finish from rebuilding the graphic block.
		shapeImage = null;
	}

	/**
	 * Text boxes get 7.2pt left and right padding and 3.6pt top and bottom padding. Padding values
	 * read after this call replace these.
	 */
	public void assignDefaultAttributesForType() {
		switch (type) {
		case TYPE_TEXT_BOX:
			Padding p = getPadding();
			p.setLeft(Measure.Factory.create(Measure.POINTS, 7.2));
			p.setRight(Measure.Factory.create(Measure.POINTS, 7.2));
			p.setTop(Measure.Factory.create(Measure.POINTS, 3.6));
			p.setBottom(Measure.Factory.create(Measure.POINTS, 3.6));
			break;
		default:
		}
	}

	/**
	 * Recurses up the parent chain: each level adds the parent's absolute top to the mapped
	 * offset, until a top-level shape adds its anchor offset.
	 */
	public int getAbsTopPos(FOContainerContext cc, RTFProperties props) {
		return parentShape == null ? topPos
				+ calcPosYOffset(cc, props)
				: calcAbsYPosInGroup(relTopPos)
						+ parentShape.getAbsTopPos(cc, props);
	}

	/**
	 * The bottom also adds the parent's top, because the mapped value is a distance from the
	 * parent's top edge.
	 */
	public int getAbsBottomPos(FOContainerContext cc, RTFProperties props) {
		return parentShape == null ? bottomPos
				+ calcPosYOffset(cc, props)
				: calcAbsYPosInGroup(relBottomPos)
						+ parentShape.getAbsTopPos(cc, props);
	}

	public int getAbsRightPos(FOContainerContext cc, RTFProperties props) {
		return parentShape == null ? rightPos
				+ calcPosXOffset(cc, props)
				: calcAbsXPosInGroup(relRightPos)
						+ parentShape.getAbsLeftPos(cc, props);
	}

	public int getAbsLeftPos(FOContainerContext cc, RTFProperties props) {
		return parentShape == null ? leftPos
				+ calcPosXOffset(cc, props)
				: calcAbsXPosInGroup(relLeftPos)
						+ parentShape.getAbsLeftPos(cc, props);
	}

	private int getDefinedWidth() {
		return rightPos - leftPos;
	}

	private int getDefinedHeight() {
		return bottomPos - topPos;
	}

	private int getGroupWidth() {
		return groupRightPos - groupLeftPos;
	}

	private int getGroupHeight() {
		return groupBottomPos - groupTopPos;
	}

	/**
	 * Computes (rel - groupLeft) / groupWidth * parent defined width and truncates it to int,
	 * giving twips from the parent's left edge.
	 */
	private int calcAbsXPosInGroup(int relPosInGroup) {

		return (int) (((double) (relPosInGroup - parentShape.groupLeftPos) / parentShape
				.getGroupWidth()) * parentShape.getDefinedWidth());
	}

	private int calcAbsYPosInGroup(int relPosInGroup) {

		return (int) (((double) (relPosInGroup - parentShape.groupTopPos) / parentShape
				.getGroupHeight()) * parentShape.getDefinedHeight());
	}

	/**
	 * Inside a table cell with layoutInCell the offset is 0; otherwise the container context
	 * computes it for the anchor code.
	 */
	private int calcPosYOffset(FOContainerContext cc, RTFProperties props) {
		int anchor = posYreference;
		if (layoutInCell && containerContext.getTableLevel() > 0) {
			// table-relative positioning.
			return 0;
		}

		return cc.calcPosYOffset(props, anchor);
	}

	private int calcPosXOffset(FOContainerContext cc, RTFProperties props) {
		int anchor = posXreference;
		if (layoutInCell && containerContext.getTableLevel() > 0) {
			// table-relative positioning.
			return 0;
		}
		return cc.calcPosXOffset(props, anchor);
	}
}
