package de.vc.jfo.rtf;

import de.vc.io.rtf.parser.ContainerContext;
import de.vc.io.rtf.parser.DefaultTokenHandler;
import de.vc.io.rtf.parser.ParserState;
import de.vc.io.rtf.parser.PositionProperties;
import de.vc.io.rtf.parser.StateLeavedListener;
import de.vc.io.rtf.parser.Token;
import de.vc.jfo.FormattingObject;
import de.vc.jfo.attributes.Background;
import de.vc.jfo.flow.Block;
import de.vc.jfo.flow.BlockContainer;
import de.vc.jfo.flow.ExternalGraphic;
import de.vc.jfo.flow.TableCell;
import de.vc.util.Measure;

import java.util.List;

/**
 * Handles the shp group. While active it takes over as the parser handler and turns the group into
 * a positioned Shape on close.
 */
class ShapeHandler extends DefaultTokenHandler implements StateLeavedListener {
    Shape shape;
    boolean isGroupShape;

    final ImporterContext iContext;

    ShapeHandler(ImporterContext iContext, boolean isGroupShape) {
        super(iContext.definitions, iContext.tokenInput);
        this.iContext = iContext;
        this.isGroupShape = isGroupShape;

        this.shape = new Shape(iContext.documentBuilder.getContainerContext());

        // The paragraph in progress is closed first so the shape does not end up inside it.
        iContext.documentBuilder.finishLastContainerElement(true);

        iContext.documentBuilder.getContainerContext().unsetParagraph();

        getCurrentProperties().cloneParagraph();

		// A group shape does not push its own context here. Only child shapes, built through the
		// second constructor, become containers.
		if (!isGroupShape) {

			/*
			 * because no other state was entered before which would normally do
			 * the cleanup, we now have to do it for ourself... and make ourself
			 * a slave or the parent handler... now we hope that the parent
			 * handler isn't a slave too...
			 */
			iContext.getParserState().setStateLeavedListener(this, 0);

			// The Shape becomes the current container so shape text flows into it until
			// stateClosed pops it.
			iContext.documentBuilder.pushContext(shape, ContainerContext.TYPE_OTHER,
					false);
			iContext
					.documentBuilder.getContainerContext().unsetParagraph();
		}

		// slave!!!
		iContext.getParserState().handler = this;

	}

	ShapeHandler(ImporterContext iContext, ShapeHandler parentHandler) {
		super(iContext.definitions, iContext.tokenInput);
		this.iContext = iContext;
		this.isGroupShape = false;

		this.shape = new Shape(parentHandler.shape);

		/*
		 * because no other state was entered before which would normally do the
		 * cleanup, we now have to do it for ourself... and make ourself a slave
		 * or the parent handler... now we hope that the parent handler isn't a
		 * slave too...
		 */
		parentHandler.getParserState().setStateLeavedListener(this, 0);

		iContext.documentBuilder.pushContext(shape, ContainerContext.TYPE_OTHER, false);
		iContext.documentBuilder.getContainerContext().unsetParagraph();

		// slave!!!
		iContext.getParserState().handler = this;
	}

    public void stateClosed(ParserState state, int code) {
        // finish has to run while the shape is still the current context, before popContext.
        shape.finish(iContext);

        // Text boxes hold paragraph flow, so open auto containers are closed before the shape
        // context is left.
        if (shape.type == Shape.TYPE_TEXT_BOX) {
            iContext.documentBuilder.checkParaAutoContainers(getCurrentProperties().getParagraph());
            iContext.documentBuilder.finishCurrentContainer(true, true, true /* shape */);
            iContext.documentBuilder.closeInvalidNonTargetContainers(state.getParentProperties().getParagraph());
    	}

        iContext.documentBuilder.popContext(); // the shape

        FOContainerContext cc = iContext.documentBuilder.getContainerContext();

        /*
         * A shape holding a single image in the header or footer is
         * added as a page-background attribute.
         */
        List graphics = shape.getElements("fo:external-graphic", true);
        boolean isImageShape = graphics.size() == 1;
		boolean headerOrFooter = cc.getRegion() == ContainerContext.REGION_FOOTER
				|| cc.getRegion() == ContainerContext.REGION_HEADER;

		Background bg = iContext.documentBuilder.document.getLastPageSequence()
				.getPageMaster()
				.getSimplePageMaster(0).getRegionBody().getBackground();

		// The first such image becomes the page background, and only if no background image is set
		// yet. The shape itself is then dropped.
		if (isImageShape
				&& iContext.config.isEnableBackgroundImage()
				&& headerOrFooter
				&& bg != null
				&& bg.getImage() == null) {

			ExternalGraphic eg = (ExternalGraphic) graphics.get(0);
			bg.setImage(eg.getSource());
			bg.setHorizontalPos(shape.getAbsolutePosition().getLeft());
			bg.setVerticalPos(shape.getAbsolutePosition().getTop());
			bg.setRepeatMode(Background.REPEAT_NONE);

		} else {
            // An empty container is given a block so the output stays valid.
            if (shape.isEmpty())
                shape.add(new Block());

            FormattingObject container = iContext.documentBuilder.getContainerContext().getContainer();

            if (shape.hasRelativePosition()) {
                    
                    // shape is parent of paragraph as well...
                    BlockContainer bc = new BlockContainer();
                    bc.setAttribute("absolute-position", "auto");
                    // A tiny inline wrapper holds a place in the flow so the absolute shape is
                    // positioned relative to this point.
                    bc.setWidth(new Measure(Measure.MM, 0.00001, 5));
                    bc.setHeight(new Measure(Measure.MM, 0.00001, 5));
                    
                    bc.add(shape);

                    if (!shape.layoutInCell || cc.getTableLevel() <= 0) {
                            container.addElement(bc);
                    } else {
                        // position and add frame at beginning of table-cell.
                        TableCell cell = (TableCell) container.getParent(TableCell.class);
                        if (cell != null)
                            cell.add(0, bc);
                        else
                            container.addElement(bc);
                    }

                if (!iContext.getCMode().supportRelativePos) {
                    iContext.logWarningOnce(
                            "Document contains relative positioned frames but renderer (" + iContext.config.getCompatibilityMode() + ") " +
                            "can't handle relative positions.");
                }                    

            } else {
                
                    iContext.documentBuilder.addAbsPositionedObject(shape);
            }
        }
    }

    /* *** C A L L B A C K   M E T H O D S *** */

    private void ctrl_shpinst(Token t) {
    }

	/**
	 * The shprslt fallback picture is only skipped when the pib property already gave an image.
	 */
	private void ctrl_shprslt(Token t) {
		/*
		 * If the picture was already read from the shape properties,
		 * skip the \shprslt destination.
		 */
		if (shape.shapeImage != null) {
			try {
				skipCurrentLevel();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
    
    private void ctrl_shptxt(Token t) {
        if (isGroupShape)
            return;

        // Shape text goes to the document handler, which writes into the pushed Shape context.
        getParserState().handler = iContext.documentHandler;
    }

    private void ctrl_shp(Token t) {
        new ShapeHandler(iContext, this);
    }

    private void ctrl_shpleft(Token t) {
        shape.leftPos = t.controlNr;
    }

    private void ctrl_shpright(Token t) {
        shape.rightPos = t.controlNr;
    }

    private void ctrl_shptop(Token t) {
        shape.topPos = t.controlNr;
    }

    private void ctrl_shpbottom(Token t) {
        shape.bottomPos = t.controlNr;
    }

    /**
     * Behind-text shapes sink one z-level when the renderer supports z-index.
     */
    private void ctrl_shpfblwtxt(Token t) {
        if( t.isCtrlEnabled() && iContext.getCMode().supportZIndex )
            shape.setZIndex( shape.getZIndex() - 1 );
    }

    private void ctrl_shpz(Token t) {
        if( iContext.getCMode().supportZIndex )
            shape.setZIndex(shape.getZIndex()-1);
    }

    private void ctrl_sp(Token t) {
        // The property handler is only a temporary handler; control passes back to this
        // ShapeHandler afterwards.
        getParserState().handler = new ShapePropHandler(this);
    }

    private void ctrl_shpbxpage(Token t) {
        shape.posXreference = PositionProperties.POSX_REFERENCE_PAGE;
    }

    private void ctrl_shpbxmargin(Token t) {
        shape.posXreference = PositionProperties.POSX_REFERENCE_MARGIN;
    }

    private void ctrl_shpbxcolumn(Token t) {
         // TODO: unknown, how to do it
        shape.posXreference = PositionProperties.POSX_REFERENCE_COLUMN;
    }

    private void ctrl_shpbypage(Token t) {
        shape.posYreference = PositionProperties.POSY_REFERENCE_PAGE;
    }

    private void ctrl_shpbymargin(Token t) {
        shape.posYreference = PositionProperties.POSY_REFERENCE_MARGIN;
    }

    private void ctrl_shpbypara(Token t) {
        shape.posYreference = PositionProperties.POSY_REFERENCE_PARAGRAPH;
    }
}
