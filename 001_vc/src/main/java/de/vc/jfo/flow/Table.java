package de.vc.jfo.flow;

import de.vc.jfo.attributes.Accessibility;
import de.vc.jfo.attributes.Background;
import de.vc.jfo.attributes.Border;
import de.vc.jfo.attributes.Margin;
import de.vc.jfo.attributes.Padding;
import de.vc.jfo.attributes.RelativePosition;
import de.vc.jfo.attributes.Values;
import de.vc.util.Measure;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds an fo:table <br>
 * {@link #getHeader() header} and {@link #getFooter() footer} are optional
 */
public class Table extends FlowObject implements BlockElement
{
    /**
     * These are public and not final, so any caller can reassign them.
     */
    public static String BORDER_COLLAPSE_COLLAPSE                 = "collapse";
    public static String BORDER_COLLAPSE_SEPARATE                 = "separate";
    public static String BORDER_COLLAPSE_SEPARATE_WITH_PRECEDENCE = "collapse-with-precedence";

    /**
     * Children are written in the order columns, header, footer, body. Header and footer are
     * optional and created on first get; body always exists.
     */
    public Table()
    {
        super("fo:table");
    }

    public Table(Measure[] columnWidths)
    {
        this();
        // A null widths array gives a table with no columns.
        if (columnWidths == null)
        {
            return;
        }
        for (int i = 0; i < columnWidths.length; i++)
        {
            add(new TableColumn(columnWidths[i]));
        }
    }

    public Table(Measure[] columnWidths, Object[][] cells)
    {
        this(columnWidths);
        // Null cells leave the body empty; the columns have already been added.
        if (cells == null)
        {
            return;
        }
        getBody().add(cells);

    }

    /**
     * constructs a table. cells of the table are filled from bodyCells and
     * headerCells.
     * 
     * @param columnWidths
     *            widths for the columns
     * @param bodyCells
     *            cells for the body rows
     * @param headerCells
     *            cells for the header rows
     */
    public Table(Measure[] columnWidths, Object[][] bodyCells,
            Object[][] headerCells)
    {
        // Either cell array may be null independently. getHeader creates the header only when
        // header cells are given.
        this(columnWidths);
        if (bodyCells != null)
        {
            getBody().add(bodyCells);
        }
        if (headerCells != null)
        {
            getHeader().add(headerCells);
        }
    }

    /**
     * constructs a table. cells of the table are filled from rows
     * 
     * @param columnWidths
     *            widths for the columns
     * @param rows
     *            body rows
     */
    public Table(Measure[] columnWidths, TableRow[] rows)
    {
        this(columnWidths);
        if (rows != null)
        {
            getBody().add(rows);
        }
    }

    /**
     * constructs a table. cells of the table are filled from bodyRows and
     * headerRows
     * 
     * @param columnWidths
     *            widths for the columns
     * @param bodyRows
     *            body rows
     * @param headerRows
     *            header rows
     */
    public Table(Measure[] columnWidths, TableRow[] bodyRows,
            TableRow[] headerRows)
    {
        this(columnWidths);
        if (bodyRows != null)
        {
            getBody().add(bodyRows);
        }
        if (headerRows != null)
        {
            getHeader().add(headerRows);
        }
    }

    /**
     * fills the next row in my body with the cell values.
     * 
     * @param cells
     *            Cells for the row.
     * @return this
     */
    public Table addRowToBody(Object[] cells)
    {
        // Wraps the cell values in a new TableRow and appends it to the body.
        addRowToBody(new TableRow(cells));
        return this;
    }

    public Table addRowToBody(TableRow row)
    {
        getBody().add(row);
        return this;
    }

    /**
     * The order matches fo:table content: columns, then header, then footer, then body. An empty
     * header or footer is left out even if it exists. Capacity is the column count plus 3 for
     * header, footer and body.
     */
    public List getElements()
    {
        List l = new ArrayList(columns.size() + 3);
        l.addAll(columns);
        if (header != null && !header.isEmpty())
        {
            l.add(header);
        }
        if (footer != null && !footer.isEmpty())
        {
            l.add(footer);
        }
        l.add(body);
        return l;
    }

    /**
     * sets a new header replacing the current if exists
     */
    public void setHeader(TableHeader header)
    {
        // Null removes the header; a non-null header is re-parented to this table.
        this.header = header;
        if (header != null)
        {
            header.setParent(this);
        }
    }

    /**
     * sets a new footer replacing the current if exists
     */
    public void setFooter(TableFooter footer)
    {
        this.footer = footer;
        if (footer != null)
        {
            footer.setParent(this);
        }
    }

    /**
     * @return true if header exists
     */
    public boolean hasHeader()
    {
        // True for an empty header too, for example one created by getHeader; getElements still
        // leaves an empty header out.
        return header != null;
    }

    /**
     * lazy creates a new if none exists
     */
    public TableHeader getHeader()
    {
        // Creates the header on first access, so calling the getter alone makes hasHeader true.
        if (header == null)
        {
            setHeader(new TableHeader());
        }
        return header;
    }

    /**
     * @return true if a footer exists
     */
    public boolean hasFooter()
    {
        return footer != null;
    }

    /**
     * lazy creates a new if none exists
     */
    public TableFooter getFooter()
    {
        // Creates the footer on first access, so calling the getter alone makes hasFooter true.
        if (footer == null)
        {
            setFooter(new TableFooter());
        }
        return footer;
    }

    public TableBody getBody()
    {
        return body;
    }

    /**
     * @param c if null nothing happens
     * @return this
     * @see #add(int, TableColumn)
     */
    public Table add(TableColumn c)
    {
        // A null column is ignored, so callers need not check before adding.
        if (c != null)
        {
            columns.add(c);
            c.setParent(this);
        }
        return this;
    }

    public Table addColumn(Measure width)
    {
        add(new TableColumn(width));
        return this;
    }

    /**
     * adds the column c at position idx in my columnlist
     * 
     * @param idx
     *            position of the column in the list
     * @param c
     *            the column
     * @return this
     */
    public Table add(int idx, TableColumn c)
    {
        if (c == null)
        {
            return this;
        }
        // idx must be between 0 and the column count, or the list add throws
        // IndexOutOfBoundsException; a null column returns before this.
        columns.add(idx, c);
        c.setParent(this);
        return this;
    }

    public Table addColumn(int idx, Measure width)
    {
        add(idx, new TableColumn(width));
        return this;
    }

    public List getColumns()
    {
        // Returns the live list, not a copy, so changes to it change the table's columns without
        // setting their parent.
        return columns;
    }

    /**
     * @param column >= 0
     * @return null if the column is out of nbr of columns
     */
    public TableColumn getColumn(int column)
    {
        // An out-of-range index returns null instead of throwing; for example, with 3 columns,
        // getColumn(3) is null.
        if (column < 0 || column >= getColumnCount())
        {
            return null;
        }
        return (TableColumn) getColumns().get(column);
    }

    public int getColumnCount()
    {
        return columns.size();
    }

    public void setBreakBefore(Values.Break type)
    {
        setAttribute("break-before", type);
    }

    public void setBreakAfter(Values.Break type)
    {
        setAttribute("break-after", type);
    }

    public Margin getMargin()
    {
        return super.getMargin();
    }

    public void setMargin(Margin margin)
    {
        super.setMargin(margin);
    }

    public Padding getPadding()
    {
        return super.getPadding();
    }

    public void setPadding(Padding padding)
    {
        super.setPadding(padding);
    }

    public boolean hasBorder()
    {
        return super.hasBorder();
    }

    public Border getBorder()
    {
        return super.getBorder();
    }

    public void setBorder(Border border)
    {
        super.setBorder(border);
    }

    public Background getBackground()
    {
        return super.getBackground();
    }

    public void setBackground(Background bg)
    {
        super.setBackground(bg);
    }

    public Accessibility getAccessibility()
    {
        return super.getAccessibility();
    }

    public void setAccessibility(Accessibility access)
    {
        super.setAccessibility(access);
    }

    public RelativePosition getRelativePosition()
    {
        return super.getRelativePosition();
    }

    public void setRelativePosition(RelativePosition pos)
    {
        super.setRelativePosition(pos);
    }

    /**
     * Header, footer, columns and body are deep-copied and re-parented to the clone, so the clone
     * shares no children with this table.
     */
    public Object clone() throws CloneNotSupportedException
    {
        Table clone = (Table) super.clone();
        clone.header = (TableHeader) cloned(header, clone);
        clone.footer = (TableFooter) cloned(footer, clone);
        clone.columns = clonedList(columns, clone);
        clone.body = (TableBody) cloned(body, clone);
        return clone;
    }

    public void setBorderCollapse(String borderCollapse)
    {
        super.setAttribute("border-collapse", borderCollapse);
    }

    public Values.WritingMode getWritingMode()
    {
        // Returns lr-tb when writing-mode is unset.
        return (Values.WritingMode) getObjectValue("writing-mode", false,
                Values.WritingMode.class, Values.WRITING_MODE_LR_TB);
    }

    public void setWritingMode(Values.WritingMode mode)
    {
        setAttribute("writing-mode", mode);
    }

    private TableHeader header  = null;
    private TableFooter footer  = null;
    /**
     * The body is created with this table as its parent, so it exists from construction on.
     */
    private TableBody   body    = new TableBody(this);
    private List        columns = new ArrayList();

    /**
     * Used when children arrive one at a time. Header, footer and body replace the current ones
     * without calling setParent; only columns go through add. Any other type is rejected with
     * false.
     */
    public boolean addUnsafe(Object child)
    {
        if (child instanceof TableHeader)
        {
            header = (TableHeader) child;
        }
        else if (child instanceof TableFooter)
        {
            footer = (TableFooter) child;
        }
        else if (child instanceof TableBody)
        {
            body = (TableBody) child;
        }
        else if (child instanceof TableColumn)
        {
            add((TableColumn) child);
        }
        else
        {
            return false;
        }
        return true;
    }
}
