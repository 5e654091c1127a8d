/*
 * Handles the document header of an RTF stream. Control words are dispatched by name to the
 * private ctrl_ methods through the reflection lookup in DefaultTokenHandler, which strips the
 * "ctrl_" prefix. Simple header values are stored in the shared Definitions object. Table
 * destinations are either read in place, as the colour table is, or handed to a dedicated handler
 * by replacing the handler in the parser state, so later tokens go there.
 */
package de.vc.io.rtf.parser;

import java.awt.Color;
import java.io.IOException;

public class DefinitionHandler extends DefaultTokenHandler {

/**
 * When false, the stylesheet destination is skipped instead of being parsed into styles.
 */
private boolean enableStylesheetTable = true;

public DefinitionHandler(Definitions def, TokenInput parser) {
	super(def, parser);
}	

/**
 * Reads up to the closing brace or the end of input. Each ";" stores the current r, g, b values, which are not reset
 * between entries. So an entry that omits a component keeps the previous value, and a leading
 * empty ";" gives black. Values outside 0..255 make Color throw IllegalArgumentException.
 */
void readColorTable() throws IOException {
	Token t = null;
	int r = 0;
	int g = 0;
	int b = 0;
	do {
		t = getTokenInput().readToken();
		switch(t.type) {			
			case Token.TYPE_CONTROL:
				String ctrl = t.control;
				if (ctrl.equals("red")) r = t.controlNr;
				if (ctrl.equals("green")) g = t.controlNr;
				if (ctrl.equals("blue")) b = t.controlNr;
				break;
			case Token.TYPE_TEXT:
				//Semikolon als Abschlusszeichen
				if (t.getText(getDefaultEncoding()).trim().equals(";")) {					 
					getDefinitions().colorTable.add(new Color(r,g,b));
				}
				break;
		}
	} while(t.type != Token.TYPE_BRACE_CLOSED && t.type != Token.TYPE_NULL);
	
}

/**
 * Page size and margins go both into the document defaults and into the section properties
 * currently in effect, so the section being read uses them as well.
 */
private void ctrl_paperw(Token t) {
	getDefinitions().sectionDefaults.pageWidth = getCurrentProperties().section.pageWidth = t.controlNr;
	}
private void ctrl_paperh(Token t) {
	getDefinitions().sectionDefaults.pageHeight = getCurrentProperties().section.pageHeight = t.controlNr;
}
private void ctrl_margl(Token t) {
	getDefinitions().sectionDefaults.pageMarginLeft = getCurrentProperties().section.pageMarginLeft = t.controlNr;
}
private void ctrl_margr(Token t) {
	getDefinitions().sectionDefaults.pageMarginRight = getCurrentProperties().section.pageMarginRight = t.controlNr;
}
private void ctrl_margt(Token t) {
	getDefinitions().sectionDefaults.pageMarginTop = getCurrentProperties().section.pageMarginTop = t.controlNr;
}

private void ctrl_margb(Token t) {
	getDefinitions().sectionDefaults.pageMarginBottom = getCurrentProperties().section.pageMarginBottom = t.controlNr;
}	

private void ctrl_colortbl(Token t) {
	try {
		// The colour table is consumed right here up to its closing brace; a read failure is
		// printed and not passed on.
		readColorTable();
	}
	catch(IOException e) {
		e.printStackTrace();
	}
}

private void ctrl_deflang(Token t) {
	getDefinitions().defaultLanguage = t.controlNr;
}
private void ctrl_deflangfe(Token t) {
	getDefinitions().defaultLanguageFarEast = t.controlNr;
}

private void ctrl_deftab(Token t) {
	getDefinitions().defaultTabSize = t.controlNr;
}

/**
 * Later tokens go to the new FontHandler, since the parser state's handler is replaced.
 */
private void ctrl_fonttbl(Token t) {
	// *\fonttbl {\f0\froman\fcharset0\fprq2 Times New Roman;}{\f1\fsw, ...
	getParserState().handler = new FontHandler(getDefinitions(), getTokenInput());
}

/**
 * Declared to throw IOException; the reflective call in DefaultTokenHandler wraps such a failure,
 * prints it and reports the control as unhandled.
 */
private void ctrl_stylesheet(Token t) throws IOException {
	if (isEnableStylesheetTable()) {
		getParserState().handler = new StylesheetHandler(getDefinitions(), getTokenInput());
	}
	else {
		skipCurrentLevel();
	}
}

private void ctrl_info(Token t) {
	// The new handler is also kept in Definitions, so the data it collects stays reachable after
	// its destination ends.
	getDefinitions().docInfo = new DocInfo(getDefinitions(), getTokenInput());
	getParserState().handler = getDefinitions().docInfo;
}

private void ctrl_listtable(Token t) {
	getDefinitions().listTable = new ListTable(getDefinitions(), getTokenInput());
	getParserState().handler = getDefinitions().listTable;
}

private void ctrl_listoverridetable(Token t) {
	getDefinitions().listOverrideTable = new ListOverrideTable(getDefinitions(), getTokenInput());
	getParserState().handler = getDefinitions().listOverrideTable;
}

private void ctrl_ansi(Token t) {
	getDefinitions().charset = Definitions.CHARSET_ANSI;
}

private void ctrl_mac(Token t) {
	getDefinitions().charset = Definitions.CHARSET_APPLE;
}
private void ctrl_pc(Token t) {
	getDefinitions().charset = Definitions.CHARSET_IBM_CP437;
}
private void ctrl_pca(Token t) {	
	getDefinitions().charset = Definitions.CHARSET_IBM_CP850;
}
private void ctrl_ansicpg(Token t) {	
	int codePage = t.controlNr;
	// Code pages outside the table, or without an entry, leave the encoding as it was, which is
	// Cp1252 unless it was set before.
	if (codePage < 0 || codePage >= FontInfo.codepageTable.length) return;
	String enc = FontInfo.codepageTable[codePage];		
	if (enc != null){
		getDefinitions().setEncoding(enc);
	}
}

private void ctrl_deff(Token t) {
	getDefinitions().defaultFontNr = t.controlNr;
}

public void setEnableStylesheetTable(boolean enableStylesheetTable) {
	this.enableStylesheetTable = enableStylesheetTable;
}

public boolean isEnableStylesheetTable() {
	return enableStylesheetTable;
}

}
