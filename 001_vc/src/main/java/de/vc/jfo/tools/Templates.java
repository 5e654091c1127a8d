package de.vc.jfo.tools;

import de.vc.xml.AbstractNode;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Named XSL-FO snippets that the import uses in place of its built-in ones, for example
 * <tt>dot</tt>, the inline used as list bullet. Callers clone a template before they use it.
 */
public class Templates
{
    /**
     * Insertion order is kept, so getNames lists the templates in the order they were first set.
     */
    private final Map<String, AbstractNode> templates = new LinkedHashMap<String, AbstractNode>();

    public Set<String> getNames()
    {
        return templates.keySet();
    }

    /**
     * @return the template, or null if none has the name.
     */
    public AbstractNode get( String name )
    {
        return templates.get( name );
    }

    public void set( String name, AbstractNode node )
    {
        // Replaces any template of that name; the node is stored as given.
        templates.put( name, node );
    }
}
