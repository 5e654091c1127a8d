/*
 * Shared action command strings, so buttons, menus and their listeners can match events by
 * comparing against the same constant values.
 */
package de.vc.swing;

public interface ActionCommands {
	String NEW	= "new";
	String OPEN	= "open";
	String SAVE	= "save";
	String SAVE_AS	= "save-as";

	String ADD	= "add";
	String REMOVE	= "remove";
	String REMOVE_ALL	= "remove-all";
	String CLEAR	= "clear";
	
	String ABOUT	= "about";
	String INFO	= "info";
	
	String EXIT	= "exit";
	
	String RUN	= "run";
	String STOP	= "stop";
	String PAUSE	= "pause";
	String NEXT	= "next";
	String PREVIOUS	= "previous";
	
	String EDIT	= "edit";
}
