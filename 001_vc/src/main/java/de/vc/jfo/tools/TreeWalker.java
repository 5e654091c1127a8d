package de.vc.jfo.tools;

import de.vc.jfo.flow.Block;
import de.vc.util.tree.DecoratedTreeWalker;
import de.vc.xml.Node;
import de.vc.xml.NodeTreeWalker;

/**
 * A walker over XSL-FO node trees that knows blocks; used to insert field results that are
 * resolved late.
 */
public class TreeWalker extends DecoratedTreeWalker
{
    public TreeWalker( Node node )
    {
        super( new NodeTreeWalker( node ) );
    }

    private Node getNode()
    {
        // The constructor always decorates a NodeTreeWalker, so the cast holds.
        return ( (NodeTreeWalker) getTreeWalker() ).getNode();
    }

    /**
     * Removes the selected element and steps back, so that selectNext selects the element that
     * followed it.
     */
    public Object remove()
    {
        Object removed = super.remove();
        setIndex( getIndex() - 1 );
        return removed;
    }

    /**
     * Steps out until the current level is a block. Without a block above, the position stays and
     * false is returned.
     */
    public boolean stepOutToBlock()
    {
        Node block = getNode();
        // Parents are searched first without moving, so the position only changes when a block
        // exists.
        while ( block != null && !( block instanceof Block ) )
            block = block.getParent();
        if ( block == null )
            return false;
        while ( getNode() != block )
            stepOut();
        return true;
    }

    /**
     * Descends through the last element of each level into the last block of the current element.
     * If there is none, a new empty block is placed after the element and entered.
     */
    public boolean seekLastBlock()
    {
        Node start = getNode();
        while ( !( getNode() instanceof Block ) )
        {
            selectLastElement();
            // The search fails when the last element is not a node or cannot be entered, for
            // example because it has no children.
            if ( !( getObject() instanceof Node ) || !stepInto() )
            {
                // Returns to the start level first, then steps out once more, so the new block
                // becomes a sibling following the start element. false reports that a block was
                // created.
                while ( getNode() != start )
                    stepOut();
                stepOut();
                insertAfter( new Block() );
                stepInto();
                return false;
            }
        }
        return true;
    }
}
