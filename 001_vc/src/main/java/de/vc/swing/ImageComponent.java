/*
 * Draws an image with any number of text strings on top of it. The constructor waits until the
 * image has loaded, then fixes the component's size to the image's width and height, and that size
 * is reported as minimum, preferred and maximum. Text added later is kept in a list and painted
 * over the image in the order it was added.
 */
package de.vc.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.font.FontRenderContext;
import java.net.URL;
import java.util.ArrayList;

public class ImageComponent extends Component
{
	private class TextElement
	{
		private Font font;
		private Point position;
		private String text;
		private Color color;
		
		TextElement(Font font, Color color, Point pos, String text)
		{
			this.position = pos;
			this.font = font;
			this.text = text;
			this.color = color;
		}
	}
				
	private Image image;
	private Dimension size;
	private ArrayList textElements = new ArrayList(0);

	public ImageComponent(String file)
	{
		this(Toolkit.getDefaultToolkit().createImage(file));
	} 

	public ImageComponent(URL url)
	{
		this(Toolkit.getDefaultToolkit().createImage(url));
	} 

	public ImageComponent(Image image)
	{
		this.image = image;

		MediaTracker tracker = new MediaTracker(this);

		tracker.addImage(image, 0);

		try
		{
			// Blocks until the image is loaded, so the width and height read below are known; if
			// interrupted, construction goes on and they may be -1.
			tracker.waitForID(0);
		}

		catch(InterruptedException e)
		{
			e.printStackTrace();
		} 

		this.size = new Dimension(image.getWidth(this),
		image.getHeight(this));

		setSize(size);
	} 

	/**
	 * Adds text to this image.
	 */
	public void addText(Font font, Color c, Point position, String text)
	{
		textElements.add(new TextElement(font, c, position, text));
	}
	
	/**
	 * Adds text to the right side of this image.
	 */
	public void addTextRight(Font font, Color c, Point p, String text)
	{
		// Example: a component 200 wide, text 50 wide and a p.x of -5 give x = 145, so the text
		// ends 5 pixels left of the right edge.
		int width = (int) font.getStringBounds(text, new FontRenderContext() {}).getWidth(); 

		this.addText(
			font,
			c,
			new Point(getWidth() - width + p.x, p.y),
			text
		); 
	} 
	
	/*
	 * (non-Javadoc)
	 * @see java.awt.Component#paint(java.awt.Graphics)
	 */
	public void paint(Graphics g)
	{
		g.drawImage(this.image, 0, 0, this);

		for (int idx=0; idx < this.textElements.size(); )
		{
			TextElement e = (TextElement) this.textElements.get(idx++);

			g.setColor(e.color);

			g.setFont(e.font);

			g.drawString(e.text, e.position.x, e.position.y);
		} 
	}

	public Dimension getMinimumSize()
	{
		return this.size;
	} 

	public Dimension getPreferredSize()
	{
		return this.size;
	} 

	public Dimension getMaximumSize()
	{
		return this.size;
	} 
}
