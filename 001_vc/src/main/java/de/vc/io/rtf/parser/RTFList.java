package de.vc.io.rtf.parser;

import java.util.ArrayList;

/**
 * Stores data describing a single list entry in a RTF file.
 */
public class RTFList extends DefaultTokenHandler {

	public int id, templateId;
	public boolean isSimple, restartEachSection;
	public String name;
	public ArrayList<ListLevel> levels = new ArrayList<>(8);

	private ListTable listTable;

	public RTFList(ListTable listTable) {
		super(listTable.getDefinitions(), listTable.getTokenInput());
		this.listTable = listTable;
	}

	/**
	 * Return the number of levels defined in this list.
	 */
	public int countLevels() {
		return levels.size();
	}

	/**
	 * Return the given level
	 */
	public ListLevel getLevel(int idx) {
		if (idx < 0 || idx >= levels.size())
			return null;
		return levels.get(idx);
	}

	private void ctrl_listid(Token t) {
		// The list registers itself under its id as soon as the id token arrives.
		listTable.put(t.controlNr, this);
		this.id = t.controlNr;
	}

	private void ctrl_listtemplateid(Token t) {
		this.templateId = t.controlNr;
	}

	private void ctrl_listsimple(Token t) {
		this.isSimple = t.isCtrlEnabled();
	}

	private void ctrl_listrestarthdn(Token t) {
		this.restartEachSection = t.isCtrlEnabled();
	}

	private void ctrl_listname(Token t) {
		try {
			// Errors while reading the name are printed, and name then keeps its previous value.
			this.name = new String(readTextOnly(false, getDefaultEncoding()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void ctrl_listlevel(Token t)
	{
		// Create ListLevel to handle it
		ListLevel currentLevel= new ListLevel(getDefinitions(), getTokenInput());
		levels.add(currentLevel);
		// Later tokens go to the new level until the parser state changes again, so levels are
		// filled in the order they appear.
		super.getParserState().handler = currentLevel; // call new handler to collect the tokens 
	}  
}
