package de.vc.jfo.rtf;

import de.vc.io.rtf.parser.ContainerContext;
import de.vc.io.rtf.parser.FilterTokenHandler;
import de.vc.io.rtf.parser.ParagraphProperties;
import de.vc.io.rtf.parser.ParserState;
import de.vc.io.rtf.parser.RTFProperties;
import de.vc.io.rtf.parser.ScannerState;
import de.vc.io.rtf.parser.StateLeavedListener;
import de.vc.io.rtf.parser.Token;
import de.vc.jfo.FormattingObject;
import de.vc.util.Strings;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * <p>
 * Handles the instruction subfield of an field.
 */
class FieldInstructionHandler extends FilterTokenHandler implements StateLeavedListener {
	/**
	 * Captured from the first text run only, so it holds the properties in effect where the
	 * instruction text begins.
	 */
	RTFProperties initialRTFProperties;
	private LinkedList instructionTokens = new LinkedList();
	private boolean currentTokenQuoted = false;
	private boolean nextCharacterEscaped = false;
	/**
	 * Indexed by token position; positions at or beyond the array length fall back to DEFAULT_RULE
	 * in getRule.
	 */
	private TokenHandlingRule[] tokenRules = new TokenHandlingRule[8]; // one rule per token
	private static final TokenHandlingRule DEFAULT_RULE = new TokenHandlingRule(); 
	private final ImporterContext iContext;

	
	FieldInstructionHandler(final ImporterContext iContext) {
		super(iContext.documentHandler);
		this.iContext = iContext;
		// Registers this handler and a close listener before the first token is pushed, so the
		// instruction group's text and its end both reach this handler.
		iContext.documentBuilder.getCurrentState().handler = this;
		iContext.getParserState().setStateLeavedListener(this, 0);
		startFirstToken();
	}

	public boolean handleControl(Token token) {
		// special handling for par and line controls
		if (!currentTokenQuoted && ("par".equals(token.control) || "line".equals(token.control))) { // $NON-NLS-2$
			if (!isCurrentTokenEmpty())
				startNextToken(token.state);
			return true;
		}

		// handle formfield
		if ("formfield".equals(token.control)) { // $NON-NLS-1$
			// The formfield group is handed to a separate handler that fills the descriptor
			// attached to the token being read.
			getCurrentToken().formFieldDescriptor = new FormFieldDescriptor(this.iContext);
			 ((ParserState) token.state).handler = getCurrentToken().formFieldDescriptor.getHandler(); 
			return true;
		}
		
		return super.handleControl(token);
	}

	/**
	 * @see de.vc.io.rtf.parser.StateLeavedListener#stateClosed(de.vc.io.rtf.parser.ParserState, int)
	 */
	public void stateClosed(ParserState parserState, int code) {
		// handle missed quotation mark
		if (currentTokenQuoted) {
			this.iContext.getLogger().warn(new StringBuffer()
					.append("A quotation mark is missed in field {")
					.append(Strings.trimInMiddle(getInstructionString(), 80))
					.append("}. In some cases this can cause unexpected results.")
					.toString());
			// An unclosed quote still ends its token here, so the quoted text is kept as its own
			// token.
			startNextToken(parserState);
		}
		
		// Closing pops the last token context; an empty trailing token is dropped so later tokens
		// are not shifted by a trailing space.
		endLastToken(parserState);
		
		// log token tree
		if (this.iContext.getLogger() != null && this.iContext.getLogger().isDebugEnabled()) {
			StringBuffer b = new StringBuffer();
			b.append("Field parsed with following tokens: ");
			
			Iterator it = instructionTokens.iterator();
			while (it.hasNext()) {
				FieldInstructionToken t = (FieldInstructionToken) it.next();
				b.append('"' + t.getText() + '"');
				if (it.hasNext())
					b.append(" | ");
			}
			
			this.iContext.getLogger().debug(b.toString());
		}
	}

	/**
	 * Returns the instruction field content as string.
	 */
	String getInstructionString() {
		StringBuffer b = new StringBuffer();
		for (Iterator it = instructionTokens.iterator(); it.hasNext();) {
			final FieldInstructionToken t = (FieldInstructionToken) it.next();
			b.append(t.getObjectTree().getContentText(true));
			b.append(' ');
		}

		return b.toString();
	}

	/**
	 * Depending on the field content the field is processed like a normal text or handled as a external field.
	 * @param defaultResult result if unknown or not applicable
	 * @return true if field processed external, false if unknown or not applicable.
	 */
	boolean processField(FormattingObject[] defaultResult) {
		if (instructionTokens.isEmpty())
			return false;
		
		// Current properties are swapped for the duration of listener calls and always restored in
		// finally, even if a listener throws.
		RTFProperties initialProps = this.iContext.getCurrentProperties();
		RTFProperties props = initialProps.copy();
		try {
			// use properties of first token as start point
			final RTFProperties propsOfFirst = getFirstToken().getProperties();
			if (propsOfFirst != null)
				props.text = propsOfFirst.text;
			
			final FieldContext context = new FieldContext(this.iContext, (FieldInstructionToken[]) instructionTokens.toArray(new FieldInstructionToken[instructionTokens.size()]), defaultResult, props);
			this.iContext.setCurrentProperties(props);
			// External listeners run first; the internal listener is consulted only when none of
			// them marked the context processed.
			for (Iterator it = this.iContext.importer.fieldListeners.iterator(); it.hasNext();)
				((FieldListener) it.next()).fieldEncountered(context);
			
			// handle internal fields
			if (!context.isProcessed()) {
				this.iContext.internalFieldListener.fieldEncountered(context);
			}
			
			return context.isProcessed();
		} finally {
			this.iContext.setCurrentProperties(initialProps);
		}
	}

	public boolean handleText(String text, ParserState state) {
		if (initialRTFProperties == null)
			initialRTFProperties = state.props;

		// force empty paragraphs if not written or missed previously - but only if not in a subordinated field
		this.iContext.documentBuilder.checkParaAutoContainers(state.props.getParagraph());

		FOContainerContext cc = this.iContext.documentBuilder.getContainerContext();
		// Text arriving while a nested container is the target belongs to that container, not to
		// this token, and is passed through unchanged.
		if (cc.getContainer() != getCurrentToken().getObjectTree()) {
			// pass over to next field is current token is not text target
			iContext.documentBuilder.handleText(text, state.props);
			return true;
		}
		
		StringBuffer textBuffer = new StringBuffer();

		// process text character by character
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (nextCharacterEscaped) {
				// A backslash keeps itself unless it escapes a quote or another backslash, e.g. \"
				// gives ", \\ gives \, \x gives \x.
				if (c != '"' && c != '\\')
					textBuffer.append('\\');

				textBuffer.append(c);
				nextCharacterEscaped = false;
				continue;
			}

			// Inside quotes whitespace is part of the token, so "a b" stays one token.
			if (Character.isWhitespace(c) && !currentTokenQuoted) {
				// handle normal whitespace (ends the current token unless empty)

				// write content before whitespace
				if (textBuffer.length() > 0) {
					flushBuffer(textBuffer, state);
					textBuffer = new StringBuffer();
				}

				if (!isCurrentTokenEmpty())
					startNextToken(state);

				continue;
			} else if (c == '\"') {
				// handle unescaped quotation marks as token delimiters

				// write content before quotation mark
				flushBuffer(textBuffer, state);
				textBuffer = new StringBuffer();

				if (currentTokenQuoted) {
					// leave quoted token like a whitespace
					startNextToken(state);
				} else {
					// begin a quoted token
					if (!isCurrentTokenEmpty())
						startNextToken(state);
					else if (!getCurrentToken().objectTree.isEmpty()) {
						// remove parts of pruned quoted token
						getCurrentToken().getObjectTree().removeAll();
					}
				}

				// reverse quoted state
				currentTokenQuoted = !currentTokenQuoted;
				continue;
			} else if (c == '\\') {
				nextCharacterEscaped = true;
				continue;
			} else
				textBuffer.append(c);
		} // for character iterator

		// write buffered text
		flushBuffer(textBuffer, state);

		return true;
	}

	private FieldInstructionToken getCurrentToken() {
		// The current token is always the last one; the list is never empty while parsing because
		// the constructor adds the first token.
		return (FieldInstructionToken) instructionTokens.get(instructionTokens.size() - 1);
	}

	/**
	 * Writes buffer content as normal RTF text to the target wrapper and flush buffer.
	 */
	private void flushBuffer(final StringBuffer b, final ParserState state) {
		if (b.length() > 0) {
			super.handleText(b.toString(), state);
		}
	}

	private boolean isCurrentTokenEmpty() {
		return getCurrentToken().getObjectTree().isEmpty();
	}

	/**
	 * Starts a new token.
	 */
	private void startNextToken(final ScannerState state) {
		// The field name is only complete once the second token starts, so rules for later tokens
		// are decided at that point.
		if (instructionTokens.size() == 1)
			endFirstToken();

		// force empty paragraphs if not written or missed previously - must run before popContext!
		// Ends the current paragraph if exists
		final ParagraphProperties pp = ((ParserState) state).props.getParagraph();
		this.iContext.documentBuilder.checkParaAutoContainers(pp);
		this.iContext.documentBuilder.finishCurrentContainer(false, false, false);
		
		this.iContext.documentBuilder.closeInvalidNonTargetContainers(pp);

		this.iContext.documentBuilder.popContext();

		// copy any existing properties
		final FieldInstructionToken prev = (FieldInstructionToken) instructionTokens.getLast();
		// Properties are snapshotted after the pop, recording those in effect when the token
		// ended.
		prev.properties = this.iContext.getCurrentProperties().copy();

		final FieldInstructionToken currentToken = new FieldInstructionToken();

		// get rule	for this token
		final int instNo = instructionTokens.size(); // still have value for current token 
		final TokenHandlingRule rule = getRule(instNo);

		// add to tree
		instructionTokens.add(currentToken);
		FOContainerContext cc = this.iContext.documentBuilder.pushContext(currentToken.getObjectTree(), ContainerContext.TYPE_FIELD_INSTRUCTION, true);
		
		// process as visible or hidden text?
		if (!cc.forceAsVisibleText) {
			cc.forceAsVisibleText = rule.forceAsVisible;
			if (cc.forceAsVisibleText && this.iContext.getLogger().isTraceEnabled())
				this.iContext.getLogger().trace("Hidden field token no. " + instNo + " will be processed as visible.");
		}
		
		// handle nested bookmarks
		if (rule.nestedBookmarks)
			cc.createNestedBookmarks();
		currentToken.bookmarks = cc.getBookmarks();

		// prevent bold or similar attributes of closed parent container from beeing taken over...
		cc.forceInlineFontProperties = true;
	} // startNextToken

	/**
	 * Creates and starts the parsing of the first field instruction token. The first token is always processed as
	 * visible text.
	 */
	private void startFirstToken() {
		final FieldInstructionToken currentToken = new FieldInstructionToken();
		instructionTokens.add(currentToken);
		FOContainerContext cc = this.iContext.documentBuilder.pushContext(currentToken.getObjectTree(), ContainerContext.TYPE_FIELD_INSTRUCTION, true);
		cc.forceAsVisibleText = true;
		this.iContext.documentBuilder.getContainerContext().forceInlineFontProperties = true;
		currentToken.bookmarks = cc.getBookmarks();
	} // startFirstToken

	/**
	 * If the first token - the field name - is known we can control whether the further tokens are hidden or visible
	 * text.
	 */
	private void endFirstToken() {
		// Matching is case-insensitive and ignores surrounding spaces, so " IF " selects the if
		// rules.
		final String cmd = ((FieldInstructionToken) instructionTokens.getFirst()).getText().trim().toLowerCase();
		// ... if command
		if (cmd.equals("if")) { // $NON-NLS-1$
			// for the first three tokens ...

			// ... we want to see the text
			TokenHandlingRule r = new TokenHandlingRule();
			r.forceAsVisible = true;
			setRule(1, r);
			setRule(2, r);
			setRule(3, r);

			// ... we want to create new nested bookmark lists
			r = new TokenHandlingRule();
			r.nestedBookmarks = true;
			setRule(4, r);
			setRule(5, r);
		}
	} // endFirstToken

	/**
	 * Called at the end of parsing to end the last token.
	 */
	private void endLastToken(final ScannerState state) {
		// Ends the current paragraph if exists
		final ParagraphProperties pp = ((ParserState) state).props.getParagraph();
		this.iContext.documentBuilder.checkParaAutoContainers(pp);
		this.iContext.documentBuilder.finishCurrentContainer(false, false, false);

		this.iContext.documentBuilder.closeInvalidNonTargetContainers(pp);

		this.iContext.documentBuilder.popContext();

		// empty last token (token started again when right after a parameter terminating space) - would cause problems
		// when front spaces are prunned
		final FieldInstructionToken last = (FieldInstructionToken) instructionTokens.getLast();
		// A trailing empty token appears when a space ends the last parameter right before the
		// group closes.
		if (last.getObjectTree().isEmpty())
			instructionTokens.removeLast();
	}

	private FieldInstructionToken getFirstToken() {
		return (FieldInstructionToken) instructionTokens.get(0);
	}

	private TokenHandlingRule getRule(int tokenNo) {
		if (tokenNo < 0 || tokenNo >= tokenRules.length)
			return DEFAULT_RULE;

		TokenHandlingRule r = tokenRules[tokenNo];
		return r == null ? DEFAULT_RULE : r;
	}

	private void setRule(int tokenNo, TokenHandlingRule r) {
		tokenRules[tokenNo] = r;
	}

	private static class TokenHandlingRule {
		private boolean forceAsVisible = false;
		private boolean nestedBookmarks = false;
	}

}
