package de.vc.jfo.flow;

import de.vc.jfo.attributes.Values;

/**
 * Holds an fo:static-content; it stores only block elements, and the inline and text adds wrap
 * their argument in a Block.
 */
public class StaticContent extends FlowObjectWithElements
{
    public StaticContent()
    {
        super("fo:static-content");
    }

    public StaticContent add(BlockElement element)
    {
        addElement(element);
        return this;
    }

    public StaticContent add(int idx, BlockElement element)
    {
        addElement(idx, element);
        return this;
    }

    /**
     * Moves all children of sc to the end of this one; a null or empty sc leaves this unchanged.
     */
    public StaticContent append(StaticContent sc)
    {
        if (sc == null || sc.isEmpty())
        {
            return this;
        }
        // Calls addAllImpl from the superclass directly, so the children skip the typed add
        // overloads.
        super.addAllImpl(sc.getElements());
        return this;
    }

    /**
     * convenience function, creates a block with an inline element in it 
     * and add it to the staticcontent
     * 
     * @param element
     *            added inline
     */
    public StaticContent add(InlineElement element)
    {
        add(new Block(element));
        return this;
    }

    /**
     * convenience function, creates a block with a string in it 
     * and add it to the staticcontent
     * @param text
     *            text in block
     */
    public StaticContent add(String text)
    {
        add(new Block(text));
        return this;
    }

    public Values.Region getRegion()
    {
        // Reads flow-name back as a Region; setFlowName stores a plain string in the same
        // attribute, so the two setters overwrite each other.
        return (Values.Region) getObjectValue("flow-name", Values.Region.class);
    }

    public void setRegion(Values.Region reg)
    {
        setAttribute("flow-name", reg);
    }

    /**
     * Shares the flow-name attribute with setRegion; the last call wins.
     */
    public void setFlowName(String flowName)
    {
        setAttribute("flow-name", flowName);
    }

    public String getFlowName()
    {
        return getAttrAsString("flow-name");
    }
}
