package de.vc.jfo.writing;

import de.vc.jfo.flow.Inline;

import java.awt.Color;

/**
 * The style a FlowWriter gives the text written after a change; null values set nothing.
 */
public class FlowStyle
{
    private String fontFamily;

    private Color foregroundColor;

    public void setFontFamily( String fontFamily )
    {
        this.fontFamily = fontFamily;
    }

    public void setForegroundColor( Color foregroundColor )
    {
        this.foregroundColor = foregroundColor;
    }

    void applyTo( Inline inline )
    {
        // A null value leaves the inline's own setting, so a style can change the color alone.
        if ( fontFamily != null )
            inline.getFont().setFamily( fontFamily );
        if ( foregroundColor != null )
            inline.setColor( foregroundColor );
    }
}
