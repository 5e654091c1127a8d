/*
 * Static helpers that search a node tree by Java type, either upward through parent links or
 * depth-first downward through child nodes.
 */
package de.vc.xml;

import java.util.List;

public class NodeUtilities {

	private NodeUtilities() {
	}
	
	/**
	 * Starts at the parent, so the child itself never matches. A null parent yields null.
	 */
	public static Node getParent(Node child, Class type){
		Node parent = child.getParent();
		return getParentOrSelf(parent, type);
	}
	
	
	public static Node getParentOrSelf(Node start, Class type){
		Node parent = start;
		while(parent != null){
			if(type.isInstance(parent)){
				return parent;
			}
			parent = parent.getParent();
		}
		return null;
	}
	

	/**
	 * Pre-order depth-first search. The given node is tested only when alsoUseCurrent is true,
	 * while every descendant node is tested. Returns null when nothing matches.
	 */
	public static Node getFirstChildByType(Node node, Class type, boolean alsoUseCurrent) {
	    if(type.isInstance(node) && alsoUseCurrent){
			return node;
		}
	    
	    List<Object> children = node.getElements();
	    for(Object o : children) {
	    	if (o instanceof Node){
	    		Node rc = getFirstChildByType((Node)o, type, true);
	    		if (rc != null){
	    			return rc;
	    		}
	    	}
	    }
	    return null;
		
	}
	
}
