/*
 * Base contract for anything stored in a node's element list: it writes itself through an
 * XMLWriter, tracks its parent, and can be cloned and serialized.
 */
package de.vc.xml;

import java.io.Serializable;

public interface NodeElement extends Cloneable,Serializable {
    public void writeTo(XMLWriter writer);

    public void setParent(Node parent);

    public Node getParent();
    
 	public Object clone()throws CloneNotSupportedException;
    
}
