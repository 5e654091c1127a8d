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
		// Brace and optional-hyphen tokens are always reported as handled; unknown types return
		// false.
		switch (token.type)
		{
			case 1: // open level
				handleBraceOpened ();
				return true;
			
			case 2: // close level
				handleBraceClosed ();
				return true;
				
			case 3: // text
				return handleText( token );
				
			case 4: // control
				return handleControl (token);
			
			case 6: // non-breaking space
				return handleText( "\u00A0", (ParserState) token.state );
				
			case 7: // non-breaking hyphen
				return handleText( "-", (ParserState) token.state );
				
			case 8: // optional hyphen
				handleOptionalHyphen (token);
				return true;
				
			case 9: // unicode character
				// The parameter is narrowed to a single char, so values outside 0 to 65535 wrap.
				return handleText (String.valueOf( (char) token.controlNr ), (ParserState) token.state);
				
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
		// The token's own font encoding wins; otherwise the definitions' default is used.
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
