/*
 * Gathers an RTF field's result group into its own Wrapper. The constructor pushes that wrapper as
 * a field-result container and makes this object both the current parser state's handler and its
 * state-closed listener, so the group's text and controls go into the wrapper until the group
 * closes. stateClosed then completes any pending paragraph and containers and pops the context,
 * which restores the enclosing target. Section breaks are turned into page breaks along the way,
 * and the properties in effect at the first text are recorded.
 */
package de.vc.jfo.rtf;

import de.vc.io.rtf.parser.ContainerContext;
import de.vc.io.rtf.parser.FilterTokenHandler;
import de.vc.io.rtf.parser.ParserState;
import de.vc.io.rtf.parser.RTFProperties;
import de.vc.io.rtf.parser.StateLeavedListener;
import de.vc.io.rtf.parser.Token;
import de.vc.jfo.flow.Wrapper;

/**
 * <p>
 * Handles the result of an RTF field by calling internal methods.
 */
class FieldResultHandler extends FilterTokenHandler implements StateLeavedListener {
    RTFProperties initialResultProperties;
	Wrapper result = new Wrapper();
	private final ImporterContext iContext;

    public FieldResultHandler(final ImporterContext iContext) {
		super(iContext.documentHandler);
		this.iContext = iContext;
		iContext.documentBuilder.pushContext(result, ContainerContext.TYPE_FIELD_RESULT, true);
		iContext.getParserState().handler = this;
		iContext.getParserState().setStateLeavedListener(this, 0);
	}

    /**
     * @see de.vc.io.rtf.parser.StateLeavedListener#stateClosed(de.vc.io.rtf.parser.ParserState, int)
     */
    public void stateClosed(ParserState parserState, int code) {
        // ensure all open targets are closed 
        this.iContext.documentBuilder.checkParaAutoContainers(parserState.props.getParagraph());
        this.iContext.documentBuilder.finishCurrentContainer(false, true, true);
        this.iContext.documentBuilder.closeInvalidNonTargetContainers(parserState.getParentProperties().getParagraph());
        // Pops the context pushed in the constructor. The steps above must come first so that no
        // paragraph or container stays open inside the result wrapper.
        this.iContext.documentBuilder.popContext();
    }

    /**
     * Disable section for field stuff.
     */
    public boolean handleControl(Token token) {
        if ("sect".equals(token.control)) { // $NON-NLS-1$
            this.iContext.getLogger().error("Cannot handle section breaks inside fields. Using page break instead."); // $NON-NLS-1$
            token.control = "page"; // $NON-NLS-1$
        }
        return super.handleControl(token);
    }

    public boolean handleText(Token token) {
        if (initialResultProperties == null)
            initialResultProperties = this.iContext.getCurrentProperties().copy();
        return super.handleText(token);
    }

}
