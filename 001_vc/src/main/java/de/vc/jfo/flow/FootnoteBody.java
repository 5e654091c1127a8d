package de.vc.jfo.flow;

/**
    The XSL-FO footnote body container.

    @see Footnote
*/
public class FootnoteBody extends FlowObjectWithElements {

    /**
        Create a footnote body.
    */
    public FootnoteBody () {
        super ("fo:footnote-body");
    }

    /**
        Construct a footnote body element.
        @see #add(BlockElement)
    */
    public FootnoteBody (BlockElement element) {
        this ();
        // The block is added through addElement, so a null element throws NullPointerException.
        add (element);
    }

    /**
        Construct a default footnote body element.
        @see #add(BlockElement)
    */
    public FootnoteBody (String text) {
        this ();
        add (new Block (text));
    }
    
    // interface: ########################################################################
   
    public FootnoteBody add (BlockElement element) {
        // Returns this so that calls can be chained.
        addElement (element);
        return this;
    }
    
    public FootnoteBody add (int idx, BlockElement element) {
        addElement (idx, element);
        return this;
    }
    
}
