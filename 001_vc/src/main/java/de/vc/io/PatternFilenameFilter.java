/*
 * Filters file names by a StringPattern for java.io listings through FilenameFilter and for Swing
 * file choosers through FileFilter. The constructors without a description use the pattern text as
 * the description.
 */
package de.vc.io;

import de.vc.util.StringPattern;

import java.io.File;
import java.io.FilenameFilter;

import javax.swing.filechooser.FileFilter;

public class PatternFilenameFilter extends FileFilter implements FilenameFilter {

	private StringPattern pattern;
	
	private String description;

	public PatternFilenameFilter(String pattern){
		this(pattern, pattern);
	}
	
	public PatternFilenameFilter(String pattern, String description){
		this(new StringPattern(pattern), description);
	}
	
	public PatternFilenameFilter(StringPattern pattern){
		this(pattern, pattern.toString());
	}
	
	public PatternFilenameFilter(StringPattern pattern, String description){
		this.pattern = pattern;
		this.description = description;
	}

	public boolean accept(File directory, String name) {
		return(name != null && pattern.isMatching(name));
	}
	
	/**
	 * Directories pass regardless of the pattern. For other files only the name is matched; the
	 * parent directory is passed but ignored.
	 */
	public boolean accept(File file) {
		return (
			file != null && (
					file.isDirectory() || 
					accept(file.getParentFile(), file.getName())
			)
		);
	}

	public String getDescription(){
		return description;
	}
}
