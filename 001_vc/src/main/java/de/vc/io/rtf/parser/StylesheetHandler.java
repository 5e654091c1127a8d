/*
 * Builds style table entries from a stylesheet group: each style number below 256 gives the parser
 * state fresh properties, wraps them in a Style of kind 0, 1 or 2, and stores it under that number
 * in the matching Definitions array, where the following controls fill it in.
 */
package de.vc.io.rtf.parser;

class StylesheetHandler extends DefaultTokenHandler
{
	private static final int CLOSE_STYLE = 0;
	/**
	 * The style started most recently; the additive control changes only this one and does nothing
	 * while it is null.
	 */
	private Style style = null;
	
	StylesheetHandler( Definitions defs, TokenInput parser )
	{
		super( defs, parser );
	}
	
	private void ctrl_s( Token t )
	{
		if (t.controlNr < 256) {
			super.getParserState().props = new RTFProperties();
			// 0 = paragraph style
			style = new Style( 0, getCurrentProperties() );
			getDefinitions().paraStyles[t.controlNr] = style;
		}
	}
	
	private void ctrl_cs( Token t )
	{
		if (t.controlNr < 256) {
			super.getParserState().props = new RTFProperties();
			// 2 = character style
			style = new Style( 2, getCurrentProperties() );
			getDefinitions().charStyles[t.controlNr] = style;
		}
	}

	private void ctrl_ds( Token t )
	{
		if (t.controlNr < 256) {
			super.getParserState().props = new RTFProperties();
			// 1 = section style
			style = new Style( 1, super.getParserState().props );
			getDefinitions().sectStyles[t.controlNr] = style;
		}
	}
	
	private void ctrl_additive( Token t )
	{
		if (style != null)
			style.additive = t.isCtrlEnabled();
	}
	
}
