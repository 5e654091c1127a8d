/*
 * Paints a GraphicsPattern by filling the whole device area with the background colour and then
 * drawing foreground lines or dots chosen by an int type. Most patterns repeat every 4 pixels.
 * Each DARK variant draws the same lines two pixels thick. The cross types combine two of the
 * helper painters. A type that matches no case leaves only the background.
 */
package de.vc.graphics;

import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 *
 * This class represents linear pattern. Beside the colors
 * the pattern has different structure types.
 *
 */
public class LineGraphicsPattern extends GraphicsPattern
{
	/**
	 * These values are matched by the switch in draw. Any other int is accepted and draws
	 * background only.
	 */
	public static final int TYPE_NO_PATTERN = 0;
	public static final int TYPE_FORWARD_DIAGONAL = 1;
	public static final int TYPE_FORWARD_DIAGONAL_DARK = 2;
	public static final int TYPE_BACKWARD_DIAGONAL = 3;
	public static final int TYPE_BACKWARD_DIAGONAL_DARK = 4;
	public static final int TYPE_CROSS = 5;
	public static final int TYPE_CROSS_DARK = 6;
	public static final int TYPE_CROSS_DIAGONAL = 7;
	public static final int TYPE_CROSS_DIAGONAL_DARK = 8;
	public static final int TYPE_HORIZONTAL = 9;
	public static final int TYPE_HORIZONTAL_DARK = 10;
	public static final int TYPE_VERTICAL = 11;
	public static final int TYPE_VERTICAL_DARK = 12;
	public static final int TYPE_SQUARES = 13;
		
	/**
	 * Holds the actual type of the pattern object. */
	private int type;
	
	/**
	 * The type is stored without any range check.
	 */
	public LineGraphicsPattern(int type)
	{
		super();
		this.type = type;
	}

	public void draw(Graphics g)
	{
		Graphics2D g2d = (Graphics2D)g;
		// The size comes from the device configuration bounds, such as a whole image or screen. It
		// does not come from the clip or a component size.
		int width = g2d.getDeviceConfiguration().getBounds().width;
		int height = g2d.getDeviceConfiguration().getBounds().height;
		g.setColor(bgColor);
		g.fillRect(0, 0, width, height);
		g.setColor(fgColor);
		// Colours are set before this switch, so every painter below draws in fgColor on a filled
		// background.
		switch(type)
		{
			case TYPE_NO_PATTERN :
				break;
			case TYPE_FORWARD_DIAGONAL :
				paintForwardDiagonal(g2d, width, height, false);
				break;
			case TYPE_FORWARD_DIAGONAL_DARK :
				paintForwardDiagonal(g2d, width, height, true);
				break;
			case TYPE_BACKWARD_DIAGONAL :
				paintBackwardDiagonal(g2d, width, height, false);
				break;
			case TYPE_BACKWARD_DIAGONAL_DARK :
				paintBackwardDiagonal(g2d, width, height, true);
				break;
			case TYPE_CROSS :
				paintHorizontal(g2d, width, height, false);
				paintVertical(g2d, width, height, false);
				break;
			case TYPE_CROSS_DARK :
				paintHorizontal(g2d, width, height, true);
				paintVertical(g2d, width, height, true);
				break;
			case TYPE_CROSS_DIAGONAL :
				paintForwardDiagonal(g2d, width, height, false);
				paintBackwardDiagonal(g2d, width, height, false);
				break;
			case TYPE_CROSS_DIAGONAL_DARK :
				paintForwardDiagonal(g2d, width, height, true);
				paintBackwardDiagonal(g2d, width, height, true);
				break;
			case TYPE_HORIZONTAL :
				paintHorizontal(g2d, width, height, false);
				break;
			case TYPE_HORIZONTAL_DARK :
				paintHorizontal(g2d, width, height, true);
				break;
			case TYPE_VERTICAL :
				paintVertical(g2d, width, height, false);
				break;
			case TYPE_VERTICAL_DARK :
				paintVertical(g2d, width, height, true);
				break;
			case TYPE_SQUARES :
				paintSquares(g2d, width, height);
				break;
		}
	}
	
	/**
	 * Gets the type of this pattern.
	 * @return			The type of the pattern is returned. */
	public final int getType()
	{
		return type;
	}
	
	/**
	 * Sets the type of this pattern.
	 * @param type			The new pattern type. */
	public final void setType(int type)
	{
		this.type = type;
	}
	
	protected void paintHorizontal(Graphics2D g, int width, int height, boolean dark)
	{
		// Rows start at y = 1, 5, 9, and so on; for example, a height of 10 gives rows 1, 5 and 9.
		// When dark, each band covers two rows, such as 1 to 2.
		for(int i = 1; i < height; i+= 4)
		{
			g.fillRect(0, i, width, dark ? 2 : 1);
		}
	}
	
	protected void paintVertical(Graphics2D g, int width, int height, boolean dark)
	{
		// Columns follow the same spacing as paintHorizontal, at x = 1, 5, 9, and so on.
		for(int i = 1; i < width; i+= 4)
		{
			g.fillRect(i, 0, dark ? 2 : 1, height);
		}
	}
	
	protected void paintForwardDiagonal(Graphics2D g, int width, int height, boolean dark)
	{
		// Starting at -height + 1 lets lines that begin left of the area still cross its
		// lower-left part. Each line drops height pixels while moving height to the right, giving
		// 45 degrees. For example, a height of 8 gives starts at -7, -3, 1, and so on.
		for(int x = -height + 1; x < width; x+= 4)
		{
			g.drawLine(x, 0, x + height, height);
			// The dark form adds a second line one pixel to the right.
			if(dark)
				g.drawLine(x + 1, 0, x + 1 + height, height);
		}
	}
	
	protected void paintBackwardDiagonal(Graphics2D g, int width, int height, boolean dark)
	{
		// Lines run down and to the left, so x continues up to width + height to reach the
		// lower-right corner.
		for(int x = 1; x < width + height; x+= 4)
		{
			g.drawLine(x, 0, x - height, height);
			if(dark)
				g.drawLine(x + 1, 0, x + 1 - height, height);
		}
	}
	
	protected void paintSquares(Graphics2D g, int width, int height)
	{
		boolean swap = false;
		// Rows of 2x2 squares are drawn every 2 pixels from y = -1. The swap flag alternates the
		// first x between 1 and -1, for example x = 1, 5 and then x = -1, 3, 7, giving a staggered
		// grid.
		for(int y = -1; y < height; y+= 2)
		{
			for(int x = swap ? -1 : 1; x < width; x+= 4)
			{
				g.fillRect(x, y, 2, 2);
			}
			swap = !swap;
		}
	}
	
}
