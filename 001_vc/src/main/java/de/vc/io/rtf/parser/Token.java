package de.vc.io.rtf.parser;

import de.vc.io.rtf.AbstractRTFToken;

import java.io.UnsupportedEncodingException;


/**
 * Diese Klasse repräsentiert ein beliebiges Element, das im Verlauf des
 * Parsens einer RTF-Datei extrahiert wird. Die Informationen werden gemäß
 * der im Dokument erhaltenen Information polymorph in beliebige Typen
 * übertragen. Zudem stellt die Klasse <code>Token</code> weitere Methoden
 * zur Unterscheidung der einzelnen Token bereit.
 */
public class Token extends AbstractRTFToken
{
	/**
	 * Fixed capacity of 49152 bytes; textBufferLength marks how much of it is valid.
	 */
	final byte[] textBuffer = new byte[ 49152 ];
	int textBufferLength = 0;
	public int type = TYPE_NULL;
	/**
	 * Hält den Namen der Kontrolle, falls dieser Token eine Kontrollsequenz
	 * enthält, anderfalls ist dieser undefiniert.
	 */
	public String control;
	/**
	 * Gibt an, ob die aktuelle Kontrollsequenz einen Steuerparameter besitzt
	 * oder nicht. Ist dieser Wert <code>true</code>, so enthält der Token
	 * eine Kontrollsequenz (siehe {@link #getType}), die einen
	 * Steuerparameter enthält, anderfalls ist der Wert undefiniert.
	 */
	public boolean controlHasNumber;
	/**
	 * Hält den Steuerparameter, falls dieser Token eine Kontrollsequenz
	 * enthält und diese einen Steuerparameter besitzt, anderfalls bleibt
	 * dieser undefiniert.
	 */
	public int controlNr;
	/**
	 * Gibt an, in welchem Zustand sich der Parser zu dem Zeitpunkt befand,
	 * als der Token gelesen wurde.
	 */
	public ScannerState state;

	/**
	* Returns the name of this control
	*/
	public String getControl()
	{
		return control;
	}

	/**
	 * Falls das aktuelle Objekt eine Kontrollsequenz repräsentiert, steht
	 * über diese Methode ebenfalls der Steuerparameter zu dieser zur
	 * Verfügung. Anderfalls liefert die Methode den Wert <code>null</code>.
	 * In Abfragen auf einen bestimmten Wert des Steuerparameters ist dieses
	 * zu beachten.<br/>
	 * Bsp.: <code><pre>
	 * Token token = ...
	 * Integer ctrlParam = token.getControlNumber();
	 * if (token.isControlWithNumber ()) {
	 *    // Wenn eine Kontrollsequenz mit Steuerparameter
	 *    // gefunden wurde, so entsprechend verarbeiten.
	 *    switch (ctrlParam.intValue ()) {
	 *       // ...
	 *    }
	 * } else {
	 *    // code for unparametrized controls
	 * }</pre>
	 * </code>
	 *
	 * @return liefert <code>null</code> oder ein Objekt der Klasse
	 *         <code>Integer</code>, falls es sich bei diesem Token um
	 *         eine Kontrollsequenz mit Steuerparameter handelt.
	 */
	public Integer getControlNumber()
	{
		// Null when the control has no parameter, so unboxing the result without checking can
		// throw.
		return (controlHasNumber)? new Integer(controlNr) : null;
	}

	@Override
	public boolean isCtrlEnabled()
	{
		// Any non-zero parameter enables the control; a parameter of zero disables it.
		return this.controlNr != 0;
	}

	public int getType()
	{
		return this.type;
	}

	public boolean isControlWithNumber()
	{
		return this.controlHasNumber;
	}

	public String getText()
	{
		return new String( textBuffer, 0, textBufferLength );
	}

	public int getLevel()
	{
		return state.level;
	}

	public String getText( String encoding )
	{
		if (encoding == null)
			return getText();

		try {
			// If the encoding name is unsupported, the bytes are decoded with the platform default
			// instead.
			return new String( textBuffer, 0, textBufferLength, encoding );
		} catch( UnsupportedEncodingException ex ) {
			return getText();
		}
	}

	public byte[] getTextBuffer()
	{
		return textBuffer;
	}

	public int getTextBufferLen()
	{
		return textBufferLength;
	}

	public String toString()
	{
		String result = "Token [UNKNOWN]";
		// The type codes here match those dispatched in TokenHandler.handleToken.
		switch ( type ) {
			case TYPE_NULL :
				result = "Token [NULL TOKEN]";
				break;
			case TYPE_BRACE_OPEN :
				result = "Token [OPEN LEVEL {]";
				break;
			case TYPE_BRACE_CLOSED :
				result = "Token [CLOSE LEVEL }]";
				break;
			case TYPE_TEXT :
				result = "Token [TEXT]";
				break;
			case TYPE_CONTROL :
				result = "Token [CTRL " +control+ "," +getCtrlDesc()+ "]";
				break;
			case TYPE_NEXT_CONTROL_OPTIONAL :
				result = "Token [OPTIONAL CTRL FOLLOWS]";
				break;
			case TYPE_OPTIONAL_HYPHEN :
				result = "Token [OPTIONAL HYPHEN]";
				break;
			case TYPE_UNICODE :
				result = "Token [UNICODE #" + controlNr + "]";
				break;
			case TYPE_ESCAPE_CHARACTER :
				result = "Token [ESC-CHAR #" + controlNr + "]";
				break;
			case TYPE_NON_BREAKING_SPACE :
				result = "Token [NBSP]";
				break;
			case TYPE_NON_BREAKING_HYPHEN :
				result = "Token [NBHY]";
				break;
		}
		return result;
	}
}
