package de.vc.jfo.flow;

import de.vc.jfo.FormattingObject;
import de.vc.jfo.SwappingFObj;
import de.vc.jfo.attributes.Values;
import de.vc.jfo.pagination.PageSequence;

import java.awt.Color;
import java.util.Iterator;

/**
    The FO Flow container.

    @see FlowObject

    @see #add(BlockElement)
    @see #add(InlineElement)
    @see #addPageBreak()
*/
public class Flow extends SwappingFObj {

    /**
        Ctor. Create a <code>flow</code> element.
    */
    public Flow (PageSequence s) {
        super ("fo:flow", s);
    }

    /**
        Ctor without a {@link PageSequence} parent.
     **/
    Flow () {
		this (null);
	}

    
    // interface: ########################################################################
   
    /**
        Add a block element or container.
    */
    public Flow add (BlockElement element) {
        addElement (element);
        return this;
    }

    /**
        Add a page break.
    */
    public Flow addPageBreak () {
        addBreak (Values.BREAK_PAGE);
        return this;
    }
    
    /**
        Add an inline element.
    */
    public Flow add (InlineElement element) {
        // Inline content is always wrapped in its own Block before it is added.
        add (new Block (element));
        return this;
    }

    /**
        Add a text wrapped in a block.
    */
   public Flow add (String text) {
       add (new Block (text));
       return this;
   }
    
    /** 
        Add a <code>  break-after="..."</code> to the last element of this 
        flow. If last element is not of type {@link Block} create a block with break-after. 
    */
    public Flow addBreak (Values.Break br) {
        // A null break leaves the flow unchanged.
        if (br == null) return this;
        
        Object last = lastElement ();
        
        // Only a trailing Block takes the break; otherwise an empty Block carrying break-after is
        // appended.
        if ((last != null) && (last instanceof Block))
            ((Block)last).setBreakAfter (br);
        else {
            Block b = new Block ();
            b.setBreakAfter (br);
            add (b);
        }
        return this;
    }
    
    /**
        @return  The parent {@link PageSequence} or <code>null</code>.
    */
    public PageSequence getPageSequence () {
        // Holds only when the parent really is a PageSequence; the constructor without arguments
        // leaves the parent null.
        return (PageSequence) getParent ();
    }
        
    // interface: ##########################################################
    
    /**
        Activate the autoSpan-Mode. If autoSpan-Mode is active any elements added to the flow is spanned. 
        Spannable objects will be spanned, other elements are packed into a superordinated 
        block element (and the block will be spanned). 
        @param enable  <code>true</code> to enable autoSpan.
    */
    public void setAutoSpanAll (boolean enable) {
        autoSpanAll = enable;
    }
   
    /**
        Span all elements that support the <code>span</code> attribute of the current time. 
        This does not force elements that are added later to be spanned, too.
        @see #setAutoSpanAll(boolean)
    */
    public void spanAllElements () {
       // Changes only the elements present now; later additions are spanned only when auto-span is
       // on.
       Iterator it = getElements ().iterator ();
       while (it.hasNext ()) {
            Object next = it.next ();
            if (isSpannableObject (next)) {
                FormattingObject obj = (FormattingObject) next;
                obj.setAttribute ("span", "all");
            }
       }
    }
    
    
    // $overrides: ###################################################################
    
    public boolean replaceElement (Object oldElement, Object newElement) {
        // Checks the unwrapped content directly so that an empty flow never reaches indexOf.
        if (super.isEmpty ()) return false;

        int idx = getElements ().indexOf (oldElement);
        if (idx < 0) return false;
        
        // Goes through setElement so the replacement is wrapped or spanned when auto-span is on.
        setElement (idx, newElement);
        return true;
    }
    
    public void addElement (Object o) {
        // Once auto-span is on, every element added is spanned; anything that is not a block
        // element is first wrapped in a new Block.
        if (autoSpanAll) 
            o = getSpannedObject (o);
        
        super.addElement (o);
    }

    public void addElement (int idx, Object o) {
        if (autoSpanAll)
            o = getSpannedObject (o);
        
        super.addElement (idx, o);
    }
    
    public Object setElement (int idx, Object o) {
        if (autoSpanAll)
            o = getSpannedObject (o);
            
        return super.setElement (idx, o);
    }
        
    // private: ##########################################################################
    
    private FormattingObject getSpannedObject (Object o) {
        // Null passes through so that the superclass add can reject it with its usual
        // NullPointerException.
        if (o == null) return null;
       
        /** $jfo: A spannable object is an object that supports the formatting 
                  object attribute 'span' (elements of type BlockElement). **/
                  
        if (isSpannableObject (o)) {
            ((FormattingObject)o).setAttribute ("span", "all");
               
            return (FormattingObject) o;
        }
        else {
            // The wrapper Block becomes the child that is stored, and the caller's object sits one
            // level below it.
            Block b = new Block ();
            b.addElement (o);
            b.setAttribute ("span", "all");
                
            return b;
        }
    }
        
    private boolean isSpannableObject (Object o) {
        return (   (o != null)
                   &&
               (o instanceof BlockElement)
               );
    }

    /** static: ########################################################################
        The JFO evaluation footer.
     **/
    /* package private */ 
    static final Block evalBlock () {
        
        // The evaluation footer is built fresh on each call so that no Block instance is shared
        // between flows.
        Inline link = new Inline (new BasicLink ("www.docvendor.example", "url('http://www.docvendor.example')"));
        link.setColor (Color.blue);

        Inline i = new Inline ("[Evaluation version of JFO. Get your license key @ ");
        i.add (link);
        i.add (" ]");

        i.setColor (Color.red);
        i.getFont ().setFamily ("Helvetica");
        i.getFont ().setSize (9.0);
        
        return new Block (i);
    }
    
    private boolean autoSpanAll = false;
    
}
