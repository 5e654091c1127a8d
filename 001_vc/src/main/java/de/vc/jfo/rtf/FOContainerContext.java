package de.vc.jfo.rtf;

import de.vc.io.rtf.parser.ContainerContext;
import de.vc.io.rtf.parser.PositionProperties;
import de.vc.io.rtf.parser.RTFProperties;
import de.vc.io.rtf.parser.SectionProperties;
import de.vc.jfo.FormattingObject;
import de.vc.jfo.env.JFOConfig;
import de.vc.jfo.flow.Block;
import de.vc.jfo.flow.BlockContainer;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 *  This context must always be in sync with the RTF container contexts!
 */
class FOContainerContext extends ContainerContext {
    private FormattingObject container;

    /**
     * If the inline container does not match the current footnote level
     * we here force that the new inline container is started also
     * when a font property has changed.
     */
    boolean forceInlineFontProperties = false;

    /**
     * The current paragraph in this container
     */
    private Block currentParagraph;

    /**
     * In some cases we do not want the last element of
     * a container to be finished, i.e. we want to use it
     * also for following content. This might be true for
     * footnotes.
     */
    boolean finishLastElement = true;

    /**
     * In some cases we do not want to rechange the "visible" property
     * of objects in this container.
     * i.e. dont set it to "hidden" while already in a "hidden" container...
     */
    boolean forceAsVisibleText = false;
	private boolean warnedVerticalPosition = false;
	private boolean warnedHorizontalPosition = false;


    /**
     * If this container is nested in a repeated row/col (i.e. a container
     * with repeated values) this collection will get instances of
     * {@link RepeatedValuePlaceholder} added to note that there is
     * a new repeated object nested.
     */
	private List nestedRepeatedValues;

	private final ImporterContext iContext;
    
    public FOContainerContext(ImporterContext iContext) {
        this.iContext = iContext;
    }

    public Block getParagraph() {
        return currentParagraph;
    }

    public void setParagraph(Block para) {
        currentParagraph = para;
    }

    public void unsetParagraph() {
        currentParagraph = null;
    }

    public boolean hasContainer() {
        return container != null;
    }

    public FormattingObject getContainer() {
        return container;
    }

    /**
     * A new container drops the current paragraph, so the next content starts a fresh paragraph
     * there instead of continuing one from the previous container.
     */
    public void setContainer(FormattingObject container) {
        this.container = container;
        this.currentParagraph = null;
    }

	public void addRepeatedValuePlaceholder(RepeatedValuePlaceholder value) {
		// The list is created on the first placeholder only; its existence is what marks this
		// context as repeated in isInRepeatedContainer.
		if (nestedRepeatedValues == null)
			nestedRepeatedValues = new LinkedList();
		nestedRepeatedValues.add(value);
	}

	public Collection getRepeatedValuePlaceholders() {
		// Without placeholders the shared immutable empty list is returned, so callers must not
		// add to the result.
		return nestedRepeatedValues == null ? Collections.EMPTY_LIST : nestedRepeatedValues;
	}

	public boolean isInRepeatedContainer() {
		// A context counts as repeated when it holds placeholders itself or any ancestor context
		// does.
		return nestedRepeatedValues != null || getParentFOContext() != null && getParentFOContext().isInRepeatedContainer();
	}

    /**
     * Convenience cast for the normal {@link #getParentContext()}
     */
	FOContainerContext getParentFOContext() {
		return (FOContainerContext) getParentContext();
	}

	/**
     * Whether the container holds content other than block containers
     * and absolutely positioned paragraph frames.
     */
	boolean hasFlowContent() {
		// A missing or empty container has no flow content, and neither does one holding only
		// block containers and absolutely positioned paragraph frames.
		if (container == null || container.isEmpty())
			return false;
		Iterator it = container.getElements().iterator();
		while (it.hasNext()) {
			Object next = it.next();
			if (next instanceof BlockContainer)
				continue;
			if (next instanceof ParagraphFrame && ((ParagraphFrame)next).isAbsolutePositioned())
				continue;
			return true;
		}
		return false;
	}

    int calcPosYOffset(RTFProperties props, int positionReference) {
        SectionProperties sp = props.section;

        // The flag is set on the first call whatever the reference is, so this check runs only
        // once per context.
        if (! warnedVerticalPosition) {
	        switch (positionReference) {
	        case PositionProperties.POSY_REFERENCE_LINE:
	        	JFOConfig.instance().getLogger().error("A frame/shape is vertically positioned relative to a line. This is currently not supported!");
	        default:
				break;
			}
	        warnedVerticalPosition = true;
        }
        
        // Offsets are measured from the origin of the current region. Header example:
        // pageMarginTop 1440 and headerOffset 720 give 720 for a margin reference and -720 for a
        // page reference.
        switch (getRegion()) {
        case ContainerContext.REGION_BODY:
        	switch (positionReference) {
        	case PositionProperties.POSY_REFERENCE_MARGIN:
        		return 0;
        	case PositionProperties.POSY_REFERENCE_PAGE:
        		return -sp.pageMarginTop;
        	default:
        		return 0;
        	}
        case ContainerContext.REGION_HEADER:
        	switch (positionReference) {
        	case PositionProperties.POSY_REFERENCE_MARGIN:
        		return (sp.pageMarginTop - sp.headerOffset);
        	case PositionProperties.POSY_REFERENCE_PAGE:
        		return -sp.headerOffset;
        	default:
        		return 0;
        	}
        case ContainerContext.REGION_FOOTER:
            // With footer overflow visible, the offsets are pageMarginTop and 0. Otherwise they
            // are measured back from the region's start: pageHeight 16838 with both margins at
            // 1440 gives -13958 for margin and -15398 for page.
            boolean overflow = iContext.config.isFooterOverflowVisible();
        	switch (positionReference) {
        	case PositionProperties.POSY_REFERENCE_MARGIN:
        		return overflow ? sp.pageMarginTop : -(sp.pageHeight - sp.pageMarginTop - sp.pageMarginBottom);
        	case PositionProperties.POSY_REFERENCE_PAGE:
        		return overflow ? 0 : -(sp.pageHeight - sp.pageMarginBottom);
        	default:
        		return 0;
        	}
        }
        return 0;
    }

    
    int calcPosXOffset(RTFProperties props, int positionReference) {
        SectionProperties sp = props.section;        

        // Unlike the vertical case, the flag is set only once a character reference has been seen,
        // so that warning is logged once per context.
        if (! warnedHorizontalPosition) {
	        switch (positionReference) {
	        case PositionProperties.POSX_REFERENCE_CHARACTER:
	        	JFOConfig.instance().getLogger().error("A frame/shape is horizontally positioned relative to a character. This is currently not supported!");
            	warnedHorizontalPosition = true;
	        default:
				break;
			}
        }

        
        // Only a page reference shifts horizontally, by minus the left margin; margin, column and
        // any other reference give 0.
        switch (positionReference) {
        case PositionProperties.POSX_REFERENCE_MARGIN:
    		return 0;
    	case PositionProperties.POSX_REFERENCE_PAGE:
    		return -sp.pageMarginLeft;
        case PositionProperties.POSX_REFERENCE_COLUMN:
        	return 0;
    	default:
    		return 0;
    	}
    }

    
    int calcContainerHeight(RTFProperties props) {
        SectionProperties sp = props.section;

        // Header height is the top margin minus the header offset, footer height is the bottom
        // margin minus the footer offset, and any other region gets the body height. Example:
        // bottom margin 1440 and footerOffset 720 give 720.
        switch (getRegion()) {
        case ContainerContext.REGION_HEADER:
        	return (sp.pageMarginTop - sp.headerOffset);
        case ContainerContext.REGION_FOOTER:
			return (sp.pageMarginBottom - sp.footerOffset);
		default:
        	return (sp.pageHeight - sp.pageMarginTop - sp.pageMarginBottom);
        }
        
    }

}
