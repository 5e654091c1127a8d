package de.vc.xml;

import java.util.Map;

/**
 * Pluggable creator for XML2ObjectTransformer: returning null from create lets the next factory,
 * or the default one, take the tag. addChild and addPCData are called on the factory that created
 * the parent.
 */
public abstract class XMLObjectFactory {
	/**
	 * Creates a new Instance of tag with attributes attrs as a child of
	 * parentObject. If this Factory can't handle the tag return null.
	 * 
	 * @param tag
	 *            xml-tag
	 * @param attrs
	 *            attributes
	 * @param parentObject
	 *            parent
	 * @return -object for tag
	 */
	public abstract Object create(String tag, Map attrs, Object parentObject);

	/**
	 * Adds child to parent.
	 * 
	 * @param parent
	 *            parent
	 * @param child
	 *            child
	 * @return true if successful
	 */
	public abstract boolean addChild(Object parent, Object child);

	/**
	 * Adds pcdata to parent.
	 * 
	 * @param parent
	 *            parent
	 * @param pcdata
	 *            PCDATA to be added
	 * @return true if successful
	 */
	public abstract boolean addPCData(Object parent, String pcdata);
}
