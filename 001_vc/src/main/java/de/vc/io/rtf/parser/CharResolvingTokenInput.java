package de.vc.io.rtf.parser;

import java.io.IOException;

/** Filter to reresolv char control to unicode representation. */
public class CharResolvingTokenInput extends FilterTokenInput {

public CharResolvingTokenInput(TokenInput in) {
	super(in);
}


/* (non-Javadoc)
 * @see de.vc.io.rtf.parser.FilterTokenInput#readToken()
 */
public Token readToken() throws IOException {
	Token t = in.readToken();
	switch(t.type) {
		case Token.TYPE_CONTROL: return processedControl(t);
		case Token.TYPE_ESCAPE_CHARACTER: return processedEscapedChar(t);
	}
	return t;
}

private Token processedControl(Token controlToken) throws IOException {
	String ctrl = controlToken.control;
	if ("u".equals(ctrl)) {
		int c = controlToken.controlNr & 0xFFFF;
		if(c >= 0xE000 && c < 0xF900) {
			// Make Symbol fonts more readable
			c = c & 0x00FF;
		}		
		controlToken.type = Token.TYPE_UNICODE;
		controlToken.controlNr = c;
		in.skipCharacters(controlToken.state.skipAfterUnicode);
	}
	else if (ctrl.equals("uc")) {
		controlToken.state.skipAfterUnicode = controlToken.controlNr;
		return readToken();
	}
	else if (ctrl.equals("lquote")) {
		controlToken.type = Token.TYPE_UNICODE;
		controlToken.controlNr = 0x2018;
	}
	else if (ctrl.equals("ldblquote")) {
		controlToken.type = Token.TYPE_UNICODE;
		controlToken.controlNr = 0x201C;
	}		
	else if (ctrl.equals("rquote")) {
		controlToken.type = Token.TYPE_UNICODE;
		controlToken.controlNr = 0x2019;
	}		
	else if (ctrl.equals("rdblquote")) {
		controlToken.type = Token.TYPE_UNICODE;
		controlToken.controlNr = 0x201D;
	}		
	else if (ctrl.equals("endash")) {
		controlToken.type = Token.TYPE_UNICODE;
		controlToken.controlNr = 0x2013;
	}		
	else if (ctrl.equals("emdash")) {
		controlToken.type = Token.TYPE_UNICODE;
		controlToken.controlNr = 0x2014;
	}
	else if (ctrl.equals("bullet")) {
		controlToken.type = Token.TYPE_UNICODE;
		controlToken.controlNr = 0x2022;
	}
	
	return controlToken;
}

private Token processedEscapedChar(Token t) {	
	switch(t.controlNr) {
		case '_':
			t.type = Token.TYPE_NON_BREAKING_HYPHEN;
			return t;
		case '~':
			t.type = Token.TYPE_NON_BREAKING_SPACE;
			return t;
		case '-': 
			t.type = Token.TYPE_OPTIONAL_HYPHEN;
			return t;
		case '*':
            t.type = Token.TYPE_NEXT_CONTROL_OPTIONAL;
            return t;   	
		// Any other escaped character, such as a backslash or a brace, becomes a one-byte text
		// token.
		default:
			t.type = Token.TYPE_TEXT;
			t.textBuffer[0] = (byte)t.controlNr; //nur für unsere Zeichensätze		
			t.textBufferLength = 1;
			return t;				
	}			
}

}
