package de.vc.io.rtf.parser;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/** Erbe dich von mir um effektiv auf token handler zu kommen. 
 * Bearbeitung erfolgt über handleControl in dem alle ctrl methoden
 * per namensmangling ermittelt und ausgerufen werden.
 *
 */

public abstract class DefaultTokenHandler extends TokenHandler {
/**
 * Subclasses handle a control word \xyz by declaring a method ctrl_xyz(Token). Private methods are
 * allowed.
 */
private TokenInput parser;
private Object[] callParams = new Object[1];

/**
 * Method cache per concrete class, shared by all instances. All access is synchronized on the map
 * itself.
 */
private static Map<Class<?>, Map<String, Method>> class2name2methode = new HashMap<Class<?>, Map<String, Method>>();

protected DefaultTokenHandler(Definitions defs, TokenInput parser) {
	super(defs);
	this.parser = parser;	
}

public final ParserState getParserState() {
	return (ParserState)parser.getState();
}

public final RTFProperties getCurrentProperties() {
	return ((ParserState)parser.getState()).props;
}


public void skipCurrentLevel() throws IOException {
	new TokenInputUtilities(parser).skipCurrentDestination();
}

/**
 * Liest den aktuellen Zustand der TokenInput wörtlich aus, schlässt jedoch
 * Sonderzetichen und Schutzzeichen aus.  
 * TODO beachten, dass im 2byte unicode sich auch \} verstecken könnte! 
 * TODO nur einen ZeichensatzDecoder verwenden um Verwirrung mit Font-decoder zu vermeiden. 
 *  
 * @param passBraces
 * @param encoding
 * @return readed chars as a string.
 */
public String readTextOnly(boolean passBraces, String encoding) throws IOException {
	return new TokenInputUtilities(parser).readTextOnly(passBraces, encoding);
}
/**
 * Liest den aktuellen Zustand der TokenInput wörtlich aus, schlässt jedoch
 * Sonderzetichen und Schutzzeichen aus.  
 * TODO beachten, dass im 2byte unicode sich auch \} verstecken könnte! 
 * TODO nur einen ZeichensatzDecoder verwenden um Verwirrung mit Font-decoder zu vermeiden. 
 *  
 * @param passBraces
 * @return readed bytes.
 */
public byte[] readTextBytes(boolean passBraces) throws IOException {
	return new TokenInputUtilities(parser).readTextBytes(passBraces);
}

public TokenInput getTokenInput() {
	return this.parser;
}

public void handleBraceOpened() {
	//nothing
}

public void handleBraceClosed() {
	//nothing
}

public boolean handleText(String text, ParserState state) {
	return false;
}

public boolean handleControl(Token token) {
	Map<String, Method> name2methode = getName2Methode(getClass());
	// Exact match on the control word. Returning false tells the caller the control was not
	// handled.
	Method m = name2methode.get(token.control);
	if (m == null) {
		return false;
	}
	else {
		try {
			callParams[0] = token;
			m.invoke(this, callParams);
			return true;
		}
		catch(InvocationTargetException ex) {
			ex.getTargetException().printStackTrace();
			return false;
		}
		catch(IllegalArgumentException ex) {
			ex.printStackTrace();
			return false;
		}
		catch(IllegalAccessException ex) {
			ex.printStackTrace();
			return false;
		}
	}			
}

private static Map<String, Method> getName2Methode(Class<?> clazz) {
	synchronized(class2name2methode) {
		Map<String, Method> name2methode = class2name2methode.get(clazz);
		if (name2methode == null) {
			name2methode = new HashMap<String, Method>();
			// getDeclaredMethods returns only this class's own methods, so ctrl_ methods inherited
			// from a superclass are not dispatched.
			Method[] methodes = clazz.getDeclaredMethods();
			for (int i = 0; i < methodes.length; i++) {
				String name = methodes[i].getName();
				if (name.startsWith("ctrl_")) {
					// Needed so that private ctrl_ methods can be invoked.
					methodes[i].setAccessible(true);
					// Strips the "ctrl_" prefix. Example: ctrl_paperw is registered under
					// "paperw".
					name2methode.put(name.substring(5), methodes[i]);
				}
			}
			class2name2methode.put(clazz, name2methode);				
		}
		return name2methode;
	}
}
}
