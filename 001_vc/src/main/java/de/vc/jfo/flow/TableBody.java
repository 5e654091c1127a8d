package de.vc.jfo.flow;

/**
 * The fo:table-body part of a table; it holds the table's body rows.
 */
public class TableBody extends TableContent {

    protected TableBody(Table parent)
    {
        super("fo:table-body", parent);
    }
    /**
     * package private
     */
    TableBody()
    {
        this(null);
    }
    /**
     * @return true if this body holds rows
     */
    public boolean hasRows()
    {
        return !isEmpty();
    }
}
