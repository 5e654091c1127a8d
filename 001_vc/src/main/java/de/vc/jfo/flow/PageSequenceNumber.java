package de.vc.jfo.flow;

import de.vc.jfo.pagination.PageSequence;
import de.vc.xml.Node;
import de.vc.xml.XMLWriter;

/**
 * Number of the pagesequence in the document. 
 * The first page-sequence in the document has the value 1.
 * The PageSequenceNumber FO must be a descendant 
 * of a PageSequence FO, otherwise the value is -1
 */
public class PageSequenceNumber extends Reference
{

    public void writeTo(XMLWriter w)
    {
        // Writes the computed number as text, not as an element.
        w.writePCData(toString());
    }

    public String toString()
    {
        // Walks up the ancestors to the nearest PageSequence; the zero-based index becomes
        // one-based, so index 0 gives "1".
        Node parent = getParent();
        while (parent != null && !(parent instanceof PageSequence))
        {
            parent = parent.getParent();
        }
        return parent == null ? "-1"
                : String.valueOf(((PageSequence) parent).getIndex() + 1);
    }

}
