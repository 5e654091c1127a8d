package de.vc.jfo.flow;

import de.vc.xml.Node;
import de.vc.xml.NodeElement;
import de.vc.xml.XMLWriter;

/**
 * Content whose text is computed only when it is written, from its place in the tree.
 */
public abstract class Reference implements NodeElement
{
    private Node parent;

    public abstract void writeTo(XMLWriter w);

    public void setParent(Node parent)
    {
        this.parent = parent;
    }

    public Node getParent()
    {
        return parent;
    }

    /**
     * A field-by-field copy, so the copy has the same parent until setParent is called.
     */
    public Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }
}
