/*
 * Holds one table cell's formatting: right boundary, four borders, vertical alignment, padding
 * with a per-side ignore flag, merge flags, shading and writing mode. Besides plain field access,
 * it can draw its background pattern into an image, build a short name key from the pattern and
 * both colors, and make a copy with its own border objects.
 */
package de.vc.io.rtf.parser;

import de.vc.graphics.LineGraphicsPattern;
import de.vc.util.Strings;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.image.BufferedImage;

public class TableCellProperties implements Cloneable
{
	public int rightBoundary = 0;
	public RTFBorderProperties borderLeft = null;
	public RTFBorderProperties borderRight = null;
	public RTFBorderProperties borderTop = null;
	public RTFBorderProperties borderBottom = null;
	
	public int verticalAlign = RTFProperties.ALIGNMENT_TOP;
	
	public int paddingLeft = 0;
	public boolean ignorePaddingLeft = true;
	public int paddingRight = 0;
	public boolean ignorePaddingRight = true;
	public int paddingTop = 0;
	public boolean ignorePaddingTop = true;
	public int paddingBottom = 0;
	public boolean ignorePaddingBottom = true;
	
	public boolean mergeVertrical = false;
	
	public Color shadingForeground = null;
	public Color shadingBackground = null;
	public double shading = 0;
	public int backgroundPattern = 0;
	
	public boolean mergeHorizontalFirst = false;
	public boolean mergeHorizontal = false;
	
	public int writingMode = RTFProperties.WRITING_MODE_LR_TB;
	
	public BufferedImage createPatternImage (Dimension size)
	{
		// A null size draws a 24 by 24 pixel tile.
		size = (size == null) ? new Dimension (24,24) : size;

		LineGraphicsPattern pattern = new LineGraphicsPattern (backgroundPattern);
		// The getters fall back to white and black, so a cell with no shading colors still gets a
		// drawable pattern.
		pattern.setBgColor (getBackgroundColor ());
		pattern.setFgColor (getForegroundColor ());
		
		BufferedImage img = new BufferedImage (size.width, size.height, BufferedImage.TYPE_INT_RGB);
		pattern.draw (img.getGraphics ());
		return img;
	}
	
	public String filenameForBGImage ()
	{
		StringBuffer sb = new StringBuffer ();
		// The key joins the pattern number and both effective colors, so cells that look alike get
		// the same name.
		sb.append (Strings.toHexString (backgroundPattern, 1));
		// Color.hashCode is the ARGB value, so opaque white gives -1, and base 36 turns that into
		// "-1" before padding.
		sb.append (Strings.appendLeadingChar (Integer.toString (getBackgroundColor ().hashCode (), 36), 6, '0'));
		sb.append (Strings.appendLeadingChar (Integer.toString (getForegroundColor ().hashCode (), 36), 6, '0'));
		return sb.toString ();
	}
	
	public Color getBackgroundColor ()
	{
		return (shadingBackground == null) ? Color.white : shadingBackground;
	}
	
	public Color getForegroundColor ()
	{
		return (shadingForeground == null) ? Color.black : shadingForeground;
	}
	
	public TableCellProperties copy()
	{
		try	{
			// The clone starts as a field-by-field copy; only the four borders are copied again
			// below, so changing them on the copy leaves this cell unchanged.
			TableCellProperties clone = (TableCellProperties) super.clone();
			clone.borderLeft = (this.borderLeft == null) ? null : this.borderLeft.copy ();
			clone.borderRight = (this.borderRight == null) ? null : this.borderRight.copy ();
			clone.borderTop = (this.borderTop == null) ? null : this.borderTop.copy ();
			clone.borderBottom = (this.borderBottom == null) ? null : this.borderBottom.copy ();
			return clone;
		} catch (CloneNotSupportedException ex ){ throw new InternalError(); }
		
	}
	
}
