/*
 * Base class for token consumers: handleToken sends each scanned token by type to brace, control,
 * text or optional-hyphen hooks that subclasses supply, and returns whether it was handled.
 * Non-breaking space, non-breaking hyphen and unicode tokens become text first, so subclasses see
 * them only through handleText. Text bytes are decoded with the font encoding in the token's
 * state, or else the default encoding from Definitions.
 */
package de.vc.io.rtf.parser;

public abstract class TokenHandler
{
	private final Definitions definitions;
	
	public TokenHandler( Definitions definitions )
	{
		this.definitions = definitions;
	}
	
	public final boolean handleToken( Token token )
	{
		switch (token.type)
		{
			case Token.TYPE_BRACE_OPEN:
				handleBraceOpened ();
				return true;
			
			case Token.TYPE_BRACE_CLOSED:
				handleBraceClosed ();
				return true;
				
			case Token.TYPE_TEXT:
				return handleText( token );
				
			case Token.TYPE_CONTROL:
				return handleControl (token);
			
			case Token.TYPE_NON_BREAKING_SPACE:
				// The token's scanner state is cast to ParserState here, so the scanner must
				// attach ParserState objects.
				return handleText( "\u00A0", (ParserState) token.state );
				
			case Token.TYPE_NON_BREAKING_HYPHEN:
				return handleText( "-", (ParserState) token.state );
				
			case Token.TYPE_OPTIONAL_HYPHEN:
				handleOptionalHyphen (token);
				return true;
				
			case Token.TYPE_UNICODE:
				// The cast keeps the low 16 bits, so a negative parameter such as -4064 becomes
				// 61472, U+F020.
				return handleText (String.valueOf( (char) token.controlNr ), (ParserState) token.state);
				
			// Other types, such as the null token or escape characters, are left unhandled.
			default:
				return false;
		}
	}
	
	public abstract void handleBraceOpened();
	
	public abstract void handleBraceClosed ();
	
	public abstract boolean handleControl (Token t);
	
	public abstract boolean handleText (String text, ParserState state);
	
	protected boolean handleText( Token t )
	{
		return handleText( t.getText (getTextEncoding( t )), (ParserState) t.state );
	}
	
	protected void handleOptionalHyphen (Token t) {}
	
	protected final String getTextEncoding( Token t )
	{
		// Uses the font state recorded with this token, so the encoding is the one in effect when
		// the token was read.
		String fontEncoding = ((ParserState) t.state).props.text.getFontEncoding();
		return (fontEncoding != null) ? fontEncoding : getDefaultEncoding();
	}
	
	protected final Definitions getDefinitions ()
	{
		return this.definitions;
	}
	
	protected String getDefaultEncoding ()
	{
		return getDefinitions().getDefaultEncoding();
	}
}
