package de.vc.jfo.writing;

import de.vc.jfo.flow.TableCell;
import de.vc.util.Measure;

import java.awt.Color;

/**
 * The border of the table cells a FlowWriter creates.
 */
public class CellStyle
{
    private final int borderWidth;

    private final Color borderColor;

    /**
     * @param borderWidth width of the solid cell borders in points
     * @param borderColor color of the cell borders
     */
    public CellStyle( int borderWidth, Color borderColor )
    {
        this.borderWidth = borderWidth;
        this.borderColor = borderColor;
    }

    void applyTo( TableCell cell )
    {
        // A new Measure for each cell, so cells do not share one instance; the width is in whole
        // points.
        cell.getBorder().setSolid( new Measure( Measure.POINTS, borderWidth ), borderColor );
    }
}
