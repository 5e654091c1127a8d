package de.vc.jfo.flow;

import de.vc.jfo.attributes.Values;

import java.util.ArrayList;
import java.util.List;

/**
    The XSL-FO footnote element.
*/
public class Footnote extends FlowObject {

    /**
        Default constructor.
        @see #Footnote(Inline)
        @see #Footnote(Inline, FootnoteBody)
        @see #Footnote(String, String)
    */
    public Footnote () {
        super ("fo:footnote");
    }
    
    /**
        Create a footnote with the given link inline.
    */
    public Footnote (Inline inline) {
        this ();
        setLink (inline);
    }

    /**
        Use a prepared footnote with a self defined link and body.
    */
    public Footnote (Inline inline, FootnoteBody body) {
        this (inline);
        setBody (body);
    }
    
    /**
        A footnote with linked text and body. The linked text is created by applying an 
        superscript <i>type</i> setting as default. This is the same as: 
            <pre>  <![CDATA[ 

                    Inline link = new Inline (linkText);		
                    link.setVerticalAlignment (Values.V_ALIGN_SUPER);

                    setLink (link);
                    setBody (new FootnoteBody (new Block (bodyText)));

                    ]]>
            </pre>
    */
    public Footnote (String linkText, String bodyText) {
        this ();

        // The link text is shown as superscript by default.
        Inline link = new Inline (linkText);		
        link.setVerticalAlignment (Values.V_ALIGN_SUPER);
        setLink (link);
        
        setBody ( new FootnoteBody (new Block (bodyText)) );
    }
    
    /**
        A footnote with linked text and body. The linked text is created by applying an 
        user define<i>type</i> setting as default. This is the same as: 
            <pre>  <![CDATA[ 

                    Inline link = new Inline (linkText);		
                    link.setVerticalAlignment (vAlign);

                    setLink (link);
                    setBody (new FootnoteBody (new Block (bodyText)));

                    ]]>
            </pre>
    */
    public Footnote (String linkText, Values.VerticalAlignment vAlign, String bodyText) {
        this ();

        Inline link = new Inline (linkText);		
        link.setVerticalAlignment (vAlign);
        setLink (link);
        
        setBody ( new FootnoteBody (new Block (bodyText)) );
    }
   
       
    // interface: ########################################################################
    
    /**
        Returns a new list holding the link inline and the body. Changes to this list
        don't affect the footnote.
    */
    public List getElements () {
        // Made fresh on each call; it can hold nulls when the link or body was set to null.
        ArrayList l = new ArrayList (2); 
        l.add (inline);
        l.add (body);
        return l;
    }
    

    /**
        Return the inline of this footnote.
        @see #getLink()
    */
    public Inline getInline () {
        return getLink ();
    }
    
    /**
        Sets the inline of this footnote.
        @see #setBody(FootnoteBody)
    */
    public void setInline (Inline inline) {
        setLink (inline);
    }
    
    /**
        Return the link of this footnote.
        @see #getInline()
    */
    public Inline getLink () {
    	// Replaces a null link with a new empty Inline, so this getter never returns null.
    	if (inline == null)
        	inline = new Inline ();

		return inline;
	}

    /**
        Return the attached body.
    */
    public FootnoteBody getBody () {
    	if (body == null)
        	body = new FootnoteBody ();

		return body;
	}

    /**
        Sets the attached {@link FootnoteBody}.
        @see #setInline(Inline)
    */
    public void setBody (FootnoteBody body) {
        this.body = body;
        // A null body is stored as is and only getBody replaces it later.
        if (body != null) body.setParent (this);
    }
    

    /**
        Sets the attached {@link Inline}.
        @see #setBody(FootnoteBody)
    */
    public void setLink (Inline link) {
        inline = link;
        if (inline != null) inline.setParent (this);
    }
    
    public boolean addUnsafe (Object child) {
        // Unlike setLink and setBody, this assigns the field without setting the child's parent;
        // any other type is refused.
        if (child instanceof Inline)
            inline = (Inline)child;
        else if (child instanceof FootnoteBody)
            body = (FootnoteBody)child;
        else
            return false;
        
        return true;
	}


    // private: ########################################################################
    private Inline inline = new Inline ();
    /**
     * Both parts start as empty children that have no parent until setLink or setBody is called.
     */
    private FootnoteBody body = new FootnoteBody ();
    
}
