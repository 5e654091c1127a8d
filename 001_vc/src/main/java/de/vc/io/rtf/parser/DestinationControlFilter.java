/*
 * Drops whole destinations from the token stream. When a control token named in the filter set
 * arrives, the rest of its destination is skipped by reading through this same filter, and reading
 * continues with the token after it.
 */
package de.vc.io.rtf.parser;

import de.vc.util.log.LogUtil;

import java.io.IOException;
import java.util.Collection;
import java.util.HashSet;

import org.apache.commons.logging.Log;

/**
 * Filters RTF destinations and skip their destinations and tokenInput.
 *
 */


public class DestinationControlFilter extends FilterTokenInput {

private Collection filteredCtrls = new HashSet();
private Log logger;

public DestinationControlFilter(TokenInput in) {
	super(in);
}
public DestinationControlFilter(TokenInput in, Log logger) {
	this(in);
	this.logger = logger;
}

public Token readToken() throws IOException {
	Token t = null;
	do {
		t = super.readToken();
		if (accept(t)) {
			return t;
		}		
	}
	while (t != null);
	return t;
}

public void addFilteredControl(String control) {
	// Names are stored lowercased and trimmed, and tokens are matched against them exactly.
	control = control.toLowerCase().trim();
	filteredCtrls.add(control);
}

private boolean accept(Token t) throws IOException {
	if (t.type ==  Token.TYPE_CONTROL) {
		if (filteredCtrls.contains(t.control)) {
			LogUtil.logDebug(logger, "Skipping destination of " + t + ".");			
			new TokenInputUtilities(this).skipCurrentDestination();		
			return false;
		}
	}
	return true;
}
}
