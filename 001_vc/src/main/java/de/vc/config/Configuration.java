package de.vc.config;

import de.vc.util.DecoratedMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * This class represents one element within a Configuration.
 * 
 */

public class Configuration extends DecoratedMap<String, String>
{
	/**
	 * The name of this configuration element.
	 */
	private String name;

	/**
	 * A list of children.
	 */
	private List<Configuration> children;

	/**
	 * The value of this configuration element defaults to null.
	 */
	private String value;

	/**
	 * Every constructor backs the attribute map with a synchronized HashMap; the name and value
	 * stay null unless passed in.
	 */
	public Configuration()
	{
		super(Collections.synchronizedMap(new HashMap<String, String>()));
	}
	
	public Configuration(String name)
	{
		super(Collections.synchronizedMap(new HashMap<String, String>()));
		setName(name);
	}

	public Configuration(String name, String value)
	{
		super(Collections.synchronizedMap(new HashMap<String, String>()));
		setName(name);
		setValue(value);
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 * Adds a child to this configuration element.
	 * 
	 * @param c
	 *            the new child.
	 */
	public void addChild(Configuration c)
	{
		getChildrenIntern().add(c);
	}

	/**
	 * Returns the children of this configuration element. If no children are present the returned array has a size of 0.
	 * 
	 * @return an array containing the children.
	 */
	public Configuration[] getChildren()
	{
		if (children == null)
			return new Configuration[0];
		List<Configuration> list = getChildrenIntern();
		// Returns a copy, so changing the array does not change the children; the child objects
		// themselves are shared.
		return list.toArray(new Configuration[list.size()]);
	}

	/**
	 * Returns the children of this configuration element. If no children are present the returned array has a size of 0. Only these children with a name
	 * equal to the passed one are returned.
	 * 
	 * @param name
	 *            the name of the children to return.
	 * @return an array containing the children.
	 */
	public Configuration[] getChildren(String name)
	{
		if (children == null)
			return new Configuration[0];
		List<Configuration> list = getChildrenIntern();
		ArrayList<Configuration> rc = new ArrayList<Configuration>(8);
		for (int i = 0; i < list.size(); i++)
		{
			Configuration c = list.get(i);
			// A null name matches only children without a name; otherwise names must be equal. The
			// order in which children were added is kept.
			if ((c.getName() == null && name == null) || (c.getName() != null && name != null && c.getName().equals(name)))
				rc.add(c);
		}
		return rc.toArray(new Configuration[rc.size()]);
	}

	/**
	 * Returns the first child with the given name. If no such child exists it is created.
	 * 
	 * @param name
	 *            the name of the child to return.
	 * @return the child.
	 */
	public Configuration getChild(String name)
	{
		return getChild(name, true);
	}
	
	/**
	 * Returns the first child with the given name. You can specify if a missing child is created or the method
	 * returns null in the case such a child could not be found. 
	 * 
	 * @param name
	 *            the name of the child to return.
	 * @param create
	 *            if a missing child should be created.
	 * @return the child, or null if it is missing and not created.
	 */
	public Configuration getChild(String name, boolean create)
	{
		// With create false and no list yet, returns early so no empty child list is allocated.
		if(children == null && !create)
			return null;
		List<Configuration> list = getChildrenIntern();
		for (int i = 0; i < list.size(); i++)
		{
			Configuration c = list.get(i);
			// When several children share the name, the first one added wins.
			if ((c.getName() == null && name == null) || (c.getName() != null && name != null && c.getName().equals(name)))
				return c;
		}
		if(!create)
			return null;
		// The new child is appended, so a later lookup by the same name returns it.
		Configuration child = new Configuration(name);
		addChild(child);
		return child;
	}

	/**
	 * Returns the value of this configuration element.
	 * 
	 * @return the value.
	 */
	public String getValue()
	{
		return value;
	}
	
	/**
	 * Returns the value of this configuration element, or def if the value is null or blank.
	 */
	public String getValue(String def)
	{
		// A value of only whitespace counts as missing here, but getValue() still returns it
		// unchanged.
		return value == null || value.trim().length() == 0 ? def : value;
	}
	
	/**
	 * An attempt is made to get the value of this configuration as boolean. Possible values can be "true", "yes", "1" (case is ignored). If the configuration has no value
	 * the returned value is false.
	 * 
	 * @return the value as boolean.
	 */
	public boolean getValueAsBoolean()
	{
		return getValueAsBoolean(false);
	}

	/**
	 * An attempt is made to get the value of this configuration as boolean. Possible values can be "true", "yes", "1" (case is ignored). If the configuration has no value
	 * the returned value is def.
	 * @param def The default value that is returned in case the value of the configuration is null.
	 * @return the value as boolean.
	 */
	public boolean getValueAsBoolean(boolean def)
	{
		Object v = getValue();
		if(v == null)
			return def;
		String s = v.toString();
		// Only a null value yields def; a blank value or any other text, such as "on" or "2",
		// yields false.
		return s.equalsIgnoreCase("true") || s.equalsIgnoreCase("yes") || s.equalsIgnoreCase("1");
	}

	/**
	 * An attempt is made to get the value of this configuration as long. If the configuration has no value or the value could not be interpreted the returned value is 0.
	 * 
	 * @return the value as long.
	 */
	public long getValueAsLong()
	{
		return getValueAsLong(0);
	}

	/**
	 * An attempt is made to get the value of this configuration as long. If the configuration has no value or the value could not be interpreted the returned value is def.
	 * 
	 * @param def The value that is returned, in case the parsing fails.
	 * @return the value as long.
	 */
	public long getValueAsLong(long def)
	{
		String v = getValue();
		if(v == null)
			return def;
		try
		{
			// The text is not trimmed, so " 42" falls back to def, as does a value outside the
			// long range.
			return Long.parseLong(v);
		}
		catch(Exception e)
		{
			return def;
		}
	}
	
	/**
	 * Sets the value of this configuration element.
	 * 
	 * @param value
	 *            the new value.
	 */
	public void setValue(String value)
	{
		this.value = value;
	}

	/**
	 * Sets the value of this configuration element.
	 * 
	 * @param b
	 *            the new value.
	 */
	public void setValue(boolean b)
	{
		this.value = String.valueOf(b);
	}

	/**
	 * Sets the value of this configuration element.
	 * 
	 * @param l
	 *            the new value.
	 */
	public void setValue(long l)
	{
		this.value = String.valueOf(l);
	}

	/**
	 * This method takes care, that the list of children is present. It stays synchronized if multiple threads are accessing a
	 * Configuration element.
	 * 
	 * @return the List containing the children.
	 */
	private synchronized List<Configuration> getChildrenIntern()
	{
		// Created on first use under this object's lock, so two threads adding the first child get
		// the same list.
		if (this.children == null)
		{
			children = new ArrayList<Configuration>(8);
		}
		return children;
	}
}
