package de.vc.jfo.writing;

import de.vc.jfo.FormattingObject;
import de.vc.jfo.attributes.FontSupport;
import de.vc.jfo.attributes.Values;
import de.vc.jfo.flow.Block;
import de.vc.jfo.flow.Inline;
import de.vc.jfo.flow.InlineElement;
import de.vc.jfo.flow.Table;
import de.vc.jfo.flow.TableCell;
import de.vc.jfo.flow.TableHeader;
import de.vc.jfo.flow.TableRow;
import de.vc.util.Measure;

import java.awt.Color;

/**
 * Writes paragraphs, text and simple tables into a flow or block container, like a cursor: text
 * goes into the current paragraph, paragraphs into the container or the current table cell.
 */
public class FlowWriter
{
    /**
     * Every table is added here, never to a cell, so tables do not nest.
     */
    private final FormattingObject container;

    private final FlowStyle flowStyle = new FlowStyle();

    /**
     * Null means new cells get no style of their own.
     */
    private CellStyle cellStyle;

    /** Where new paragraphs go: the container, or the current table cell. */
    private FormattingObject target;

    /**
     * Null until a paragraph is started. It is cleared whenever the target changes, so the next
     * write opens a paragraph in the new target.
     */
    private Block paragraph;

    private Table table;

    /**
     * Set only between startTable and endTable; the cell and row methods rely on it.
     */
    private TableRow row;

    /**
     * @param container a Flow or a BlockContainer
     */
    public FlowWriter( FormattingObject container )
    {
        this.container = container;
        this.target = container;
    }

    /**
     * The style of the text written from now on.
     */
    public FlowStyle getFlowStyle()
    {
        return flowStyle;
    }

    /**
     * The style of the table cells created from now on.
     */
    public void setCellStyle( CellStyle cellStyle )
    {
        this.cellStyle = cellStyle;
    }

    /**
     * Starts the paragraph that all following writes go into. A null alignment leaves the block's
     * alignment unset.
     */
    public void newParagraph( Values.Alignment align )
    {
        paragraph = new Block();
        if ( align != null )
            paragraph.setTextAlignment( align );
        target.addElement( paragraph );
    }

    public void newParagraph( int spaceBeforePt, Values.Alignment align )
    {
        newParagraph( align );
        // The value is in points, so 12 gives 12pt of space above the paragraph.
        paragraph.setAttribute( "space-before", new Measure( Measure.POINTS, spaceBeforePt ) );
    }

    public void write( String text )
    {
        write( inline( text ) );
    }

    public void write( String text, int fontSizePt )
    {
        Inline i = inline( text );
        // inline has already applied the flow style, so this size overrides it for this text only.
        i.getFont().setSize( fontSizePt );
        write( i );
    }

    public void write( String text, int fontSizePt, FontSupport.Weight weight )
    {
        Inline i = inline( text );
        i.getFont().setSize( fontSizePt );
        i.getFont().setWeight( weight );
        write( i );
    }

    public void write( String text, FontSupport.Style style )
    {
        Inline i = inline( text );
        i.getFont().setStyle( style );
        write( i );
    }

    /**
     * Appends the element to the current paragraph, starting one if there is none.
     */
    public void write( InlineElement element )
    {
        if ( paragraph == null )
            newParagraph( null );
        paragraph.add( element );
    }

    private Inline inline( String text )
    {
        Inline i = new Inline( text );
        flowStyle.applyTo( i );
        return i;
    }

    /**
     * Starts a table with a header row of solid borders, and moves into the first body cell.
     *
     * @param headerBorderWidth width of the header cell borders in points
     */
    public void startTable( Measure[] columnWidths, String[] headerTexts, int headerBorderWidth, Color headerBorderColor )
    {
        // Header texts get the current flow style, like body text.
        Object[] header = new Object[headerTexts.length];
        for ( int i = 0; i < header.length; i++ )
            header[i] = inline( headerTexts[i] );
        table = new Table( columnWidths );
        table.setHeader( new TableHeader( header, headerBorderWidth, headerBorderColor ) );
        container.addElement( table );
        // A body row and cell are opened at once, so text written right after startTable lands in
        // the first cell.
        nextTableRow();
    }

    public void nextTableCell()
    {
        TableCell cell = new TableCell();
        if ( cellStyle != null )
            cellStyle.applyTo( cell );
        row.add( cell );
        // New paragraphs now go into this cell. Clearing the paragraph keeps text from continuing
        // in the previous cell.
        target = cell;
        paragraph = null;
    }

    public void nextTableRow()
    {
        row = new TableRow();
        table.addRowToBody( row );
        nextTableCell();
    }

    /**
     * Ends the table; a last row with only an empty cell is dropped. What is written next goes
     * below the table.
     */
    public void endTable()
    {
        // nextTableRow always opens one cell, so a row ended right after it holds a single empty
        // cell; that row is removed.
        if ( row.getNumberOfCells() == 1 && row.getCell( 0 ).isEmpty() )
            table.getBody().removeElement( row );
        table = null;
        row = null;
        // The writer returns to the container with no open paragraph, so the next write starts a
        // paragraph below the table.
        target = container;
        paragraph = null;
    }
}
