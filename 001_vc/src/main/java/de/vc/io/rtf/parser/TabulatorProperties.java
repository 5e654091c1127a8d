/*
 * Describes one tab stop by its position, its alignment kind and its leader fill, with constants
 * for the kind and leader codes.
 */
package de.vc.io.rtf.parser;

public class TabulatorProperties
{
	public static final int TAB_KIND_DEFAULT = 0;
	public static final int TAB_KIND_RIGHT = 1;
	public static final int TAB_KIND_CENTER = 2;
	public static final int TAB_KIND_DECIMAL = 3;

	public static final int LEADER_NONE = 0;
	public static final int LEADER_DOTS = 1;
	public static final int LEADER_HYPHENS = 2;
	public static final int LEADER_UNDERLINE = 3;
	public static final int LEADER_THICK_LINE = 4;
	public static final int LEADER_EQUAL_SIGN = 5;
	
	
	public int position = 0;
	public int kind = 0;
	public int leader = 0;
	
	/**
	* Returns the textual description of the tabulator type
	*/
	public String getTypeText ()
	{
		// Any kind other than right, center or decimal, including unknown codes, is reported as
		// "default".
		switch (kind)
		{
			case TAB_KIND_CENTER:
				return "center";
				
			case TAB_KIND_RIGHT:
				return "right";
				
			case TAB_KIND_DECIMAL:
				return "decimal";
				
			case TAB_KIND_DEFAULT:
			default:
				return "default";
		}
	}
}
