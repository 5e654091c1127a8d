package de.vc.jfo.rtf;

import de.vc.io.rtf.parser.RTFProperties;
import de.vc.jfo.flow.Wrapper;
import de.vc.xml.NodeElement;

import java.util.Map;

/**
 * Contains a wrapper for an field instruction part and remembers the properties.
 */
public class FieldInstructionToken implements Cloneable {
    Wrapper objectTree = new Wrapper();
    RTFProperties properties;
    FormFieldDescriptor formFieldDescriptor; 

    String text;
    Map bookmarks;
    
    FieldInstructionToken() {
	}

    /**
     * Returns the local list of object trees added to the field by contained sub fields.
     */
    public Wrapper getObjectTree() {
        return objectTree;
    }
    
    /**
     * Returns the properties contained in the local field data.
     */
    public RTFProperties getProperties() {
    	return properties;
    }
    
    /**
     * Return the object tree using nodes for external handlers.
     */
    public NodeElement[] getObjectTreeAsResult() {
        return DataMerger.makeResultArray(objectTree.getElements());
    }
    
    /**
     * Returns the attributes for first paragraph - if any - or null if empty.
     */
    public Map getFirstParagraphBreakProperties() {
    	return DataMerger.getFirstBlockAttributes(objectTree.getElements());
    }

    public Object clone() throws CloneNotSupportedException {
        final FieldInstructionToken clone = (FieldInstructionToken) super.clone();
        // The wrapper is cloned so the copy's object tree can change without touching the
        // original; its text is computed anew from that tree, other fields are shared.
        clone.objectTree = objectTree == null ? null : (Wrapper) objectTree.clone();
        clone.text = null;
        return clone;
    }
    
    /**
     * Returns the contained text content cached.
     */
    public String getText() {
    	// Text is computed once and cached; content added to the object tree afterwards is not
    	// reflected.
    	if (text == null)
    		text = getObjectTree().getContentText(true);
    	return text;
    }
    
}
