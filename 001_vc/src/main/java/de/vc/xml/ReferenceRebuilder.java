/*
 * Renames ID values across node trees. Callers first register the attribute names that hold IDs.
 * They then collect old IDs by walking a tree or add mappings by hand, and rebuild rewrites every
 * registered attribute whose value has a mapping. Generated IDs come from a counter shared by all
 * instances.
 */
package de.vc.xml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class ReferenceRebuilder {

	private ArrayList<String> attributes = new ArrayList<String>();
	
	/**
	 * Static and shared by all instances; each generated ID takes its current value and increments
	 * it.
	 */
	private static long idCounter = System.currentTimeMillis();
	
	private HashMap<String, String> reserved2newId = new HashMap<String, String>();
	
	public ReferenceRebuilder() {}
	
	public void addAttribute(String name) {
		attributes.add(name);
	}
	
	/**
	 * Recurses only into child nodes. An ID already mapped keeps its first mapping, so repeated
	 * values share one new ID.
	 */
	public void addAutoMapping(Node node) {
		if(node == null)
			return;
		for (int i=0; i<attributes.size(); i++) {
			String id = node.getAttrAsString(attributes.get(i));
			if (id != null && !isMapped(id))
				addAutoMapping(id);
		}
		if (node.isEmpty())
			return;
		Iterator<?> it = node.getElements().iterator();
		while(it.hasNext()) {
			Object next = it.next();
			if (next instanceof Node)
				addAutoMapping((Node) next);
		}
	}

	public void addAutoMapping(String reservedId){
		addMapping(reservedId, null);
	}
	
	public void addMapping(String reserveredId, String newId){
		// Example: with the counter at 1000, the first generated ID is "rf1000" and the next is
		// "rf1001".
		if(newId == null)
			newId = "rf"+idCounter++;
		// An explicit mapping for an existing key replaces the earlier one.
		reserved2newId.put(reserveredId, newId);
	}
	
	public boolean isMapped(String id){
		return reserved2newId.containsKey(id);
	}
	
	public String getMappedId(String reserveredId){
		return reserved2newId.get(reserveredId);
	}
	
	/**
	 * Attribute values without a mapping are left unchanged. Unlike addAutoMapping, a null node is
	 * not skipped here.
	 */
	public void rebuild(Node node) {
		for (int i=0; i<attributes.size(); i++) {
			String attr = attributes.get(i);
			String id = node.getAttrAsString(attr);
			if (id != null) {
				String newId = reserved2newId.get(id);
				if(newId != null)
					node.setAttribute(attr, newId);
			}
		}
		if (node.isEmpty())
			return;
		Iterator<?> it = node.getElements().iterator();
		while(it.hasNext()) {
			Object next = it.next();
			if (next instanceof Node)
				rebuild((Node) next);
		}
	}
	
	public void rebuild(Node nodes[]) {
		for (int i=0; i<nodes.length; i++)
			rebuild(nodes[i]);
	}
}
