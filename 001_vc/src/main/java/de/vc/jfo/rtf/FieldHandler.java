package de.vc.jfo.rtf;

import de.vc.io.rtf.parser.DefaultTokenHandler;
import de.vc.io.rtf.parser.ParagraphProperties;
import de.vc.io.rtf.parser.ParserState;
import de.vc.io.rtf.parser.RTFProperties;
import de.vc.io.rtf.parser.StateLeavedListener;
import de.vc.io.rtf.parser.Token;
import de.vc.jfo.FormattingObject;

import java.util.Map;

/**
 * Closing the field's parser state calls stateClosed, which is where the field result is finally
 * inserted.
 */
class FieldHandler extends DefaultTokenHandler implements StateLeavedListener {

	private boolean fieldDirty = false;
	private FieldInstructionHandler instrHandler;
	private FieldResultHandler resultHandler;
	private static final int	CLOSE_HANDLER	= 0;
	private ParagraphProperties initialProps;
    private ParagraphProperties adoptedProps;

	private final ImporterContext iContext;

	FieldHandler(ImporterContext iContext) {
		super(iContext.definitions, iContext.tokenInput);
		this.iContext = iContext;
        getParserState().handler = this;
        getParserState().setStateLeavedListener(this, CLOSE_HANDLER);

        // This is a bit tricky. Word sometimes inserts list-properties instead of field properties.
        // they somehow get inserted into the field content and influence the advanced lists handling.
        // Thus we have to:
        // 0. Remember initial properties
        // 1. Remember the properties we would use at the moment
        // 2. Remove there list idx again (we do not need them)
        // 3. Only for the field def and field result use these adopted props
        // 4. after the field is closed we restore the initial properties.
        initialProps = getCurrentProperties().getParagraph();
        adoptedProps = initialProps.copy();
        // Only when a list index is present are the list index and both indents cleared; other
        // paragraph properties stay as they were.
        if (adoptedProps.ls >= 0) {
            adoptedProps.ls = -1;
            adoptedProps.leftIndent = 0;
            adoptedProps.hangingIndent = 0;
        }
        // in case nothing has been modified we must use a copy - otherwise even initialProps would be modified!
        getCurrentProperties().setParagraph(adoptedProps.copy());
	}

	/**
	 * Convenience access to get the document builder.
	 */
	protected final DocumentBuilder getDocumentBuilder() {
		return iContext.documentBuilder;
	}

	
	public void stateClosed(ParserState parserState, int code) {
	    // The result elements are collected first; the properties are then restored before
	    // processing, so content after the field is not formatted with the adopted, list-free
	    // properties.
	    FormattingObject[] preparedResult = resultHandler != null ? DataMerger.makeResultArray(resultHandler.result.getElements())
		        : FormattingObject.EMPTY_ARRAY;
		
		getCurrentProperties().setParagraph(initialProps);

		// When no instruction handler exists or it does not process the field, the default result
		// stored in the field is inserted instead.
		if (instrHandler != null && instrHandler.processField(preparedResult)) {
			// field has already been processed
		} else {
		    Map paragraphProperties = resultHandler != null ?
		        DataMerger.getFirstBlockAttributes(resultHandler.result.getElements()) : null;
		    
            // Properties for the default result come from the start of the result group, otherwise
            // from the start of the instruction, otherwise the current ones.
            RTFProperties resultProperties = resultHandler != null && resultHandler.initialResultProperties != null ? 
		        resultHandler.initialResultProperties : 
	            instrHandler != null && instrHandler.initialRTFProperties != null ?
                        instrHandler.initialRTFProperties :
                        iContext.getCurrentProperties();
            
			DataMerger fdm = new DataMerger(iContext, resultProperties, "default result");
			// Merging is off, so the default result keeps its own formatting.
			fdm.setMergeFormat(false);
			fdm.insertObjects(preparedResult, paragraphProperties);
		}
	}

	private void ctrl_flddirty(Token t) {
		this.fieldDirty = t.isCtrlEnabled();
	}
	
	private void ctrl_fldrslt(Token t) {
	    // give the result handler it's adopted props
        getCurrentProperties().setParagraph(adoptedProps.copy());
		resultHandler = new FieldResultHandler(iContext);
	}

	
	/**
	 * Creates the handler for the field instruction (\fldinst).
	 */
	private void ctrl_fldinst(Token t) {
		instrHandler = new FieldInstructionHandler(iContext);
	}
}
