/*
 * Builds DefaultNode trees for the XML object factory. create makes a node with the given
 * attributes and links it to a Node parent, while children and text are appended to the parent's
 * element list in arrival order.
 */
package de.vc.xml;

import java.util.Map;

 
class DefaultObjectFactory extends XMLObjectFactory {
public Object create(String tag,Map attributes,Object parent) {
	DefaultNode node = new DefaultNode(tag);
	node.setAttributes(attributes);
	if (parent instanceof Node){
		node.setParent((Node)parent);
	}
	return node;
}
public boolean addChild(Object parent, Object child) {
    ((Node)parent).addElement(child);
    return true;
}
public boolean addPCData(Object obj, String data) {
    // Null text adds nothing but is still reported as handled.
    if (data == null) return true;
    ((Node)obj).addElement(data);
    return true;
}
}
