package de.vc.io.rtf;

import de.vc.io.rtf.parser.TokenMetaInfos;

/**
 * Base type of RTF tokens. getType returns one of the TYPE_ constants below.
 */
public abstract class AbstractRTFToken {
	public static final int TYPE_NULL = 0; //kein Token mehr verarbeiten (EOF)
	public static final int TYPE_BRACE_OPEN = 1;
	public static final int TYPE_BRACE_CLOSED = 2;
	public static final int TYPE_TEXT = 3;
	public static final int TYPE_CONTROL = 4;
	
	/** NonBreakingSpace=Schutzzeichen */
	public static final int TYPE_NON_BREAKING_SPACE = 6; 
	/** NoBreakingHyphen=Schutzbindestrich */
	public static final int TYPE_NON_BREAKING_HYPHEN = 7;
	
	/** Soft-Hyphen, optional. */
	public static final int TYPE_OPTIONAL_HYPHEN = 8;
	
	public static final int TYPE_UNICODE = 9;
	public static final int TYPE_NEXT_CONTROL_OPTIONAL = 10;
	public static final int TYPE_ESCAPE_CHARACTER = 12;
	public static final int TYPE_BINARY = 13;
	
	public abstract int getType();
	public abstract String getControl();
	
	/**
	 * Returns the nummeric parmater for a control or the unicode value for a unicode character. 
	 * @return Integer value for control string.
	 */
	public abstract Integer getControlNumber();
	public abstract String getText();
	/**
	 * Returns the current level. 
	 * Braces opens a new level and braces closed leaves a level.
	 */
	public abstract int getLevel();	
	
	public boolean isCtrlEnabled() {
		// A control without a number counts as enabled, and only an explicit 0 disables it. For
		// example, \b is on and \b0 is off.
		return getControlNumber() == null || getControlNumber().intValue() != 0;
	}
	
	public String getCtrlDesc() {
		return TokenMetaInfos.instance().getCtrlDesc( getControl() );
	}
	
	/**
	 * Types with no case here, such as TYPE_BINARY, print as UNKNOWN.
	 */
	public String toString() {		
		switch (getType()) {
			case TYPE_NULL: 		  return "Token [NULL TOKEN]";
			case TYPE_BRACE_OPEN: 	  return "Token [OPEN LEVEL {]";
			case TYPE_BRACE_CLOSED:   return "Token [CLOSE LEVEL }]";
			case TYPE_TEXT: 		  return "Token [TEXT]";
			case TYPE_CONTROL: 		  return "Token [CTRL " + getControl()+ "," + getCtrlDesc() + "]";
			case TYPE_NON_BREAKING_SPACE: return "Token [NBSP]";
			case TYPE_NON_BREAKING_HYPHEN: return "Token [NBHY]";
			case TYPE_OPTIONAL_HYPHEN: return "Token [OPTIONAL HYPHEN]";
			case TYPE_UNICODE: 		  return "Token [UNICODE #" + getControlNumber() + "]";
			case TYPE_NEXT_CONTROL_OPTIONAL:  return "Token [OPTIONAL CTRL FOLLOWS]";
			case TYPE_ESCAPE_CHARACTER: return "Token [ESC-CHAR #" + getControlNumber() + "]";
			default:                  return "Token [UNKNOWN]";
		}
	}

}
