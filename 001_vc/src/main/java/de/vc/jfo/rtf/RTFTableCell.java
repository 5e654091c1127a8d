/*
 * Maps one parsed RTF cell definition onto this cell: merge flags and the right boundary are kept
 * for later row and table passes, and borders, padding, margins, vertical alignment, background
 * and writing mode become attributes. The row calls applyCellProperties and then
 * applyAutoTextColor, which reads the background that the first call set. The writing mode step
 * runs last and wraps whatever content the cell holds at that moment.
 */
package de.vc.jfo.rtf;

import de.vc.graphics.ImageIOToolkit;
import de.vc.graphics.LineGraphicsPattern;
import de.vc.io.ByteArrayBuffer;
import de.vc.io.rtf.parser.RTFBorderProperties;
import de.vc.io.rtf.parser.RTFProperties;
import de.vc.io.rtf.parser.TableCellProperties;
import de.vc.io.rtf.parser.TableRowProperties;
import de.vc.jfo.attributes.Background;
import de.vc.jfo.attributes.Values;
import de.vc.jfo.env.JFOConfig;
import de.vc.jfo.env.RTF2FOConfig;
import de.vc.jfo.flow.Block;
import de.vc.jfo.flow.BlockContainer;
import de.vc.jfo.flow.TableCell;
import de.vc.jfo.flow.TableRow;
import de.vc.jfo.tools.Base64ImageEncoder;
import de.vc.jfo.tools.ImageMetaData;
import de.vc.jfo.tools.Util;
import de.vc.util.Measure;
import de.vc.util.Strings;

import java.awt.Color;
import java.awt.Dimension;
import java.util.Iterator;
import java.util.List;

class RTFTableCell extends TableCell  {
	boolean mergeHorizontalFirst = false;
	boolean mergeHorizontalWithPrev = false;
	boolean verticalMergeWithPrev = false;
	/**
	 * Absolute right edge on the same scale as the row's left indent and page width; the row
	 * shifts it for alignment and derives column spans from it.
	 */
	int rightBoundary = 0;

	/**
	 * Copies the attributes and the right boundary only, so the merge flags stay false and no
	 * content is copied.
	 */
	RTFTableCell cloneForField() {
		RTFTableCell rc = new RTFTableCell();
		rc.setAttributes(getAttributeMap());
		rc.rightBoundary = rightBoundary;
		return rc;
	}

	/**
	 * The cell must already sit in an RTFTableRow inside an RTFTable, because colspan and rowspan
	 * presence is OR-ed onto them, so a single merging cell is enough to set the flag.
	 */
	void applyCellProperties(final ImporterContext iContext, final TableCellProperties p, final TableRowProperties pr) {
		mergeHorizontalFirst = p.mergeHorizontalFirst;
		mergeHorizontalWithPrev = p.mergeHorizontal;
		((RTFTableRow) getParent()).hasColSpans |= mergeHorizontalWithPrev || mergeHorizontalFirst;
		verticalMergeWithPrev = p.mergeVertrical;
		((RTFTable) getParent(RTFTable.class)).hasRowSpans |= verticalMergeWithPrev;
		rightBoundary = p.rightBoundary;

		// BORDERS
		if (p.borderBottom != null && p.borderBottom.type != RTFBorderProperties.BORDER_NONE) {
			// A side is set only when it is present and not of type none; otherwise it keeps
			// whatever border it had before.
			getBorder().setBottomWidth(PropertyMapper.getBorderWidth(p.borderBottom.width, p.borderBottom.type));
			getBorder().setBottomColor(p.borderBottom.color);
			getBorder().setBottomStyle(iContext.propertyMapper.getBorderStyle(p.borderBottom.type));
		}
		if (p.borderTop != null && p.borderTop.type != RTFBorderProperties.BORDER_NONE) {
			getBorder().setTopWidth(PropertyMapper.getBorderWidth(p.borderTop.width, p.borderTop.type));
			getBorder().setTopColor(p.borderTop.color);
			getBorder().setTopStyle(iContext.propertyMapper.getBorderStyle(p.borderTop.type));
		}
		if (p.borderRight != null && p.borderRight.type != RTFBorderProperties.BORDER_NONE) {
			getBorder().setRightWidth(PropertyMapper.getBorderWidth(p.borderRight.width, p.borderRight.type));
			getBorder().setRightColor(p.borderRight.color);
			getBorder().setRightStyle(iContext.propertyMapper.getBorderStyle(p.borderRight.type));
		}
		if (p.borderLeft != null && p.borderLeft.type != RTFBorderProperties.BORDER_NONE) {
			getBorder().setLeftWidth(PropertyMapper.getBorderWidth(p.borderLeft.width, p.borderLeft.type));
			getBorder().setLeftColor(p.borderLeft.color);
			getBorder().setLeftStyle(iContext.propertyMapper.getBorderStyle(p.borderLeft.type));
		}
		getBorder().optimize();

		// PADDING
		getPadding().setLeft(Util.twipsToPt(p.ignorePaddingLeft ? pr.halfSpaceBetweenCells : p.paddingLeft));
		// For left and right, an ignored padding falls back to the row's half gap between cells,
		// while an ignored top or bottom padding is simply left unset.
		getPadding().setRight(Util.twipsToPt(p.ignorePaddingRight ? pr.halfSpaceBetweenCells : p.paddingRight));

		if (!p.ignorePaddingTop)
			getPadding().setTop(Util.twipsToPt(p.paddingTop));
		if (!p.ignorePaddingBottom)
			getPadding().setBottom(Util.twipsToPt(p.paddingBottom));

		// zero clears both side margins; neg-bp pulls only the left margin back by the border
		// width plus the padding, so it must follow those steps, e.g. a border of 1 and a padding
		// of 4 give -5. Any other value leaves the margins alone.
		String cmp = iContext.getCMode().cellMarginStrategy;
		if("zero".equals(cmp)) {
			getMargin().setMarginLeft(Measure.Factory.nullValue(Measure.CM));
			getMargin().setMarginRight(Measure.Factory.nullValue(Measure.CM));
		} else if("neg-bp".equals(cmp)) {
			Measure lm = Measure.Factory.nullValue(Measure.CM);
			lm.setScaling(3);
			if(hasBorder())
				lm = lm.subtract(getBorder().getLeftWidth());
			if(hasPadding())
				lm = lm.subtract(getPadding().getLeft());
			getMargin().setMarginLeft(lm);
		}
		// CELL ALIGN
		switch (p.verticalAlign) {
			// Only centre and bottom change the display alignment; every other value keeps the
			// default.
			case RTFProperties.ALIGNMENT_CENTER :
				setDisplayAlign(Values.DISPLAY_ALIGN_CENTER);
				break;
			case RTFProperties.ALIGNMENT_BOTTOM :
				setDisplayAlign(Values.DISPLAY_ALIGN_AFTER);
				break;

				// other alignments are not supported
		}


		// A fill pattern wins over shading and becomes a 24 by 24 PNG tiled in both directions.
		if (p.backgroundPattern != LineGraphicsPattern.TYPE_NO_PATTERN) {
			// translate pattern into a background-image

			ImageMetaData id = new ImageMetaData();
			id.setFileSuffix("png");
			id.setImageSize(new Dimension(24, 24));
			id.setMimeType("image/png");
			id.setDPI(iContext.config.getPatternImageDPI());
			// The id covers both the pattern and the DPI, so the context-wide cache holds one URL
			// per combination.
			id.setImageId("bg" + p.filenameForBGImage() + Strings.toHexString(id.getDPI(), 2));
			String url = (String) iContext.backgroundPatternCache.get(id.getImageId());
			// A failed render leaves the buffer empty: nothing is cached, the next cell with this
			// pattern tries again, and this cell gets no background.
			if (url == null) {
				ByteArrayBuffer image = new ByteArrayBuffer();
				try {
					ImageIOToolkit.writePNG(p.createPatternImage(id.getImageSize()), image, id.getDPI());
				} catch (final NoClassDefFoundError ncde) {
					iContext.logWarningOnce("Couldn't create image for background-pattern. Missing class " + ncde.getMessage());
				} catch (final Exception e) {
					getLogger().error("Couldn't create image for background-pattern", e);
				}
				if (image.size() > 0) {
					// Instream treatment embeds the PNG as Base64; otherwise the importer writes
					// an image file.
					if (iContext.config.getImageTreatment() == RTF2FOConfig.IMAGE_TREATMENT_INSTREAM)
						url = (new Base64ImageEncoder(true)).encode(image.inputStream(), id);
					else
						url = iContext.importer.writeImageFile(image.inputStream(), false, id);
					iContext.backgroundPatternCache.put(id.getImageId(), url);
				}
			}
			if (url != null) {
				getBackground().setImage("url(" + url + ')');
				getBackground().setRepeatMode(Background.REPEAT_X_AND_Y);
			}

		} else if (p.shadingBackground != null || p.shadingForeground != null || p.shading > 0) {

			// translate shading into background color
			Color color = PropertyMapper.shadingColor(p.shading, p.getForegroundColor(), p.getBackgroundColor());
			// White shading sets no background colour.
			if (!color.equals(Color.white))
				getBackground().setColor(color);
		}

		// WRITING MODE
		switch (p.writingMode) {
			case RTFProperties.WRITING_MODE_LR_TB:
				// default, nothing to do
				break;
			case RTFProperties.WRITING_MODE_TB_RL:
				applyWritingMode(Values.WRITING_MODE_TB_RL);
				break;
			default:
				JFOConfig.instance()
					.getLogger()
					.error("Writing mode " + RTFProperties.writingModeToString(p.writingMode) + " not yet supported.");
		}

	}
	/**
	 * Sets the text color derived from the background color on all blocks
	 * that have no color of their own.
	 */
	void applyAutoTextColor() {
		// No colour means there is nothing to apply; blocks that have their own colour keep it.
		Color fgColor = PropertyMapper.getAutoTextColor(getBackground().getColor());
		if (fgColor == null)
			return;
		Iterator blocks = getElements(Block.class).iterator();
		while (blocks.hasNext()) {
			Block b = (Block) blocks.next();
			if (b.getAttribute("color") == null)
				b.setAttribute("color", fgColor);
		}

	}

	private void applyWritingMode(Values.WritingMode mode) {
		if (isEmpty())
			return;

		// already wrapped in a block-container
		final List elements = getElements();
		// An existing sole container is reused, so repeated calls never nest containers.
		if(elements.size() == 1 && elements.get(0) instanceof BlockContainer)
			return;

		removeAll();
		BlockContainer bc = new BlockContainer();
		bc.addElements(elements);

		bc.setWritingMode(mode);
		add(bc);

		// setting block-container size.
		Measure height = ((TableRow)getParent(TableRow.class)).getHeight();
		// Without a row height the container takes 100 percent; otherwise it gets the row height
		// minus the top and bottom padding and borders, e.g. 100 minus 10, 10, 2 and 2 gives 76.
		if(height == null) {
			height = new Measure(Measure.PERCENTAGE, 100.0);
		} else {
			height = height.subtract(getPadding().getTop()).subtract(getPadding().getBottom());
			height = height.subtract(this.getBorder().getTopWidth()).subtract(this.getBorder().getBottomWidth());
		}
		bc.setSize(null, height);
	}

}
