/*
 * Moves the content of a source Document into a target Document. append first rewrites colliding
 * id, internal-destination and ref-id values in the source against the target. It then collects
 * the source's top-level nodes other than the layout master set and the declarations. Depending on
 * startNewSequence, it either moves whole page sequences together with their page masters, or
 * moves only the flow content into the target's last page sequence. Both setters take effect only
 * if they are called before append.
 */
package de.vc.jfo.tools;

import de.vc.jfo.Document;
import de.vc.jfo.flow.Flow;
import de.vc.jfo.flow.StaticContent;
import de.vc.jfo.flow.Wrapper;
import de.vc.jfo.pagination.Declarations;
import de.vc.jfo.pagination.LayoutMasterSet;
import de.vc.jfo.pagination.PageMaster;
import de.vc.jfo.pagination.PageSequence;
import de.vc.xml.Node;
import de.vc.xml.NodeUtilities;
import de.vc.xml.ReferenceRebuilder;

import de.vc.xml.XMLWriter;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Appends one document to another: its page sequences with their page masters, or only the
 * content of its flows. Ids in the appended document are renamed where they collide; the appended
 * document is emptied.
 */
public class DocumentAppender
{
    private final Document target;

    private boolean restartPageNumbering = true;

    private boolean startNewSequence = true;

    public DocumentAppender( Document target )
    {
        this.target = target;
    }

    /**
     * Whether the first appended page sequence starts again with page 1 (the default) or goes on
     * counting.
     */
    public void setRestartPageNumbering( boolean restartPageNumbering )
    {
        this.restartPageNumbering = restartPageNumbering;
    }

    /**
     * Whether the page sequences are appended (the default), or only the content of their flows
     * to the flow of the last page sequence.
     */
    public void setStartNewSequence( boolean startNewSequence )
    {
        this.startNewSequence = startNewSequence;
    }

    public void append( Document source )
    {
        ReferenceRebuilder rebuilder = new ReferenceRebuilder();
        rebuilder.addAttribute( "id" );
        rebuilder.addAttribute( "internal-destination" );
        rebuilder.addAttribute( "ref-id" );
        rebuilder.addAutoMapping( target );
        // The references are rewritten before any node is moved, so the renamed values travel with
        // the nodes into the target.
        rebuilder.rebuild( source );

        List<Node> entries = new ArrayList<Node>();
        for ( Object o : source.getElements() )
        {
            // Each remaining entry is either a page sequence or a node that contains one.
            if ( !( o instanceof LayoutMasterSet ) && !( o instanceof Declarations ) )
                entries.add( (Node) o );
        }
        if ( startNewSequence )
            appendSequences( source, entries );
        else
            appendContent( entries );
    }

    private void appendContent( List<Node> entries )
    {
        // Requires the target to already hold a page sequence; all content goes into the flow of
        // its last one.
        Flow flow = target.getLastPageSequence().getFlow();
        for ( Node entry : entries )
        {
            PageSequence ps = (PageSequence) NodeUtilities.getFirstChildByType( entry, PageSequence.class, true );
            if ( ps == null )
                continue;
            // The loop walks a snapshot of the source flow's element list, so handing elements to
            // the target flow cannot disturb the iteration; Wrapper elements are skipped.
            for ( Object o : new ArrayList<Object>( ps.getFlow().getElements() ) )
            {
                if ( !( o instanceof Wrapper ) )
                    flow.addElement( o );
            }
        }
    }

    private void appendSequences( Document source, List<Node> entries )
    {
        LayoutMasterSet masters = target.getLayoutMasterSet();
        for ( Object o : source.getLayoutMasterSet().getPageMasters() )
        {
            PageMaster pm = (PageMaster) o;
            PageMaster existing = masters.getMaster( pm.getMasterName() );
            // A master with the same name and identical XML is already in the target, so the
            // existing one is reused.
            if ( existing != null && sameXML( existing, pm ) )
                continue;
            if ( existing != null )
            {
                String oldName = pm.getMasterName();
                String newName;
                // Finds the first suffix free in both documents, e.g. "A4" becomes "A4-1", or
                // "A4-2" if "A4-1" is taken; the empty loop body is intended.
                for ( int n = 1; masters.containsMaster( newName = oldName + "-" + n ) || source.getLayoutMasterSet().containsMaster( newName ); n++ )
                    ;
                pm.setMasterName( newName );
                // All source elements are searched for references to the old name, so every
                // sequence that used it now points at the renamed master.
                for ( Object e : source.getElements() )
                    renameReferences( (Node) e, oldName, newName );
            }
            masters.add( pm );
        }
        // The source's declarations are taken only when the target has none; otherwise they are
        // not carried over.
        if ( target.getDeclarations() == null && source.getDeclarations() != null )
        {
            target.setDeclaration( source.getDeclarations() );
            source.getDeclarations().setParent( target );
        }

        boolean first = true;
        for ( Node entry : entries )
        {
            PageSequence ps = (PageSequence) NodeUtilities.getFirstChildByType( entry, PageSequence.class, true );
            if ( ps == null )
                continue;
            Node parent = ps.getParent();
            // The page sequence is added to the target, then swapped for its enclosing entry, so
            // the whole entry sits in the target.
            target.add( ps );
            if ( entry != ps )
            {
                target.replaceElement( ps, entry );
                // The sequence is still a child of its entry, so its parent is set back to the
                // node it had before it was added.
                ps.setParent( parent );
            }
            if ( first )
                ps.setInitialPageNumber( restartPageNumbering ? Integer.valueOf( 1 ) : null );
            first = false;
        }
    }

    /**
     * Points every master-reference to oldName at newName; flows are not searched.
     */
    private static void renameReferences( Node node, String oldName, String newName )
    {
        // The master name is compared ignoring case; a node without the attribute never matches.
        if ( oldName.equalsIgnoreCase( node.getAttrAsString( "master-reference" ) ) )
            node.setAttribute( "master-reference", newName );
        // Flows, static content and nodes without children are not descended into.
        if ( node instanceof Flow || node instanceof StaticContent || node.getElements() == null )
            return;
        for ( Object o : node.getElements() )
        {
            if ( o instanceof Node )
                renameReferences( (Node) o, oldName, newName );
        }
    }

    private static boolean sameXML( Node a, Node b )
    {
        // Two masters count as equal only when their serialized XML strings match exactly; any
        // textual difference leads to a rename.
        return toXML( a ).equals( toXML( b ) );
    }

    private static String toXML( Node node )
    {
        StringWriter out = new StringWriter();
        XMLWriter w = new XMLWriter( out );
        node.writeTo( w );
        w.close();
        return out.toString();
    }
}
