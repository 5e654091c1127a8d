package de.vc.graphics;

import java.awt.Color;
import java.awt.Graphics;

/**
 *
 * Base class for all pattern. Basically all pattern paint the drawing area in at least
 * two common colors.
 *
 */
public abstract class GraphicsPattern
{

	protected Color bgColor;
	protected Color fgColor;
	
	/**
	 * New patterns paint black on white until the colours are changed.
	 */
	public GraphicsPattern()
	{
		super();
		bgColor = Color.white;
		fgColor = Color.black;
	}

	/**
	 * Implementations read bgColor and fgColor directly while painting, so a changed colour takes
	 * effect on the next draw.
	 */
	public abstract void draw(Graphics g);
	
	/**
	 * Returns the background color of this pattern.
	 *	@return 		The background color is returned. */
	public final Color getBgColor()
	{
		return bgColor;
	}
	
	/**
	 *Sets the background color of this pattern.
	 *@param color		The new background color.
	 */
	public final void setBgColor(Color color)
	{
		bgColor = color;
	}
	
	/**
	 * Returns the foreground color of this pattern.
	 *	@return 		The foreground color is returned. */
	public final Color getFgColor()
	{
		return fgColor;
	}
	
	/**
	 *Sets the foreground color of this pattern.
	 *@param color		The new foreground color.
	 */
	public final void setFgColor(Color color)
	{
		fgColor = color;
	}
	
	public static final String RCS_REVISION = "$Revision: 3659 $";
	
	

}
