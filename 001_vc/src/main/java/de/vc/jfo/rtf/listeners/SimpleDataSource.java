/*
 * Keeps a per-keyword table of values and a per-keyword list of wrap actions, both keyed by
 * normalizeKey, and answers field insertions from them. insertResult first runs the keyword's
 * actions, then takes the stored value through its ValueDescriptor and calls the FieldContext
 * method that matches the descriptor's type. A missing descriptor returns false, and a null value
 * inserts an empty result. Each descriptor counts how often it has been handed out. From the
 * second time on, and while cloneIfNeccessary is set, it returns a copy made by cloneResult
 * instead of the stored object.
 */
package de.vc.jfo.rtf.listeners;

import de.vc.jfo.Document;
import de.vc.jfo.rtf.FieldContext;
import de.vc.xml.Node;
import de.vc.xml.NodeElement;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class SimpleDataSource extends AbstractDataSource
{
    /**
     * Holds one ValueDescriptor per normalized keyword; every setter replaces whatever descriptor
     * the keyword had, so the last call wins regardless of its type.
     */
    private HashMap values = new HashMap();
    /**
     * Maps a normalized keyword to an ArrayList of ActionDescriptors, created on the first
     * addAction; actions accumulate and run in the order they were added.
     */
    private HashMap actions = new HashMap();

    /**
     * Read by ValueDescriptor.nextValue on each call, so changing it also affects later insertions
     * of values that are already stored.
     */
    private boolean cloneIfNeccessary = true;

    public SimpleDataSource()
    {
    }

    /**
     * Creates a new datasource.
     * @param caseSensitiveKeywords whether the keywords are handled case sensitive.
     */
    public SimpleDataSource(boolean caseSensitiveKeywords)
    {
        super(caseSensitiveKeywords);
    }

    public void setValue(String keyword, Object value)
    {
        values.put(normalizeKey(keyword), new ValueDescriptor(ValueDescriptor.SIMPLE, value));
    }

    /**
     * Sets an empty value.
     * @param keyword the keyword/fieldname
     */
    public void setEmptyValue(String keyword)
    {
        // The key stays present, so hasValue returns true while isEmptyValue also returns true,
        // and insertResult inserts an empty result instead of reporting a miss.
        values.put(normalizeKey(keyword), new ValueDescriptor(ValueDescriptor.SIMPLE, null));
    }

    public void setTableColumn(String keyword, Object[] cells)
    {
        values.put(normalizeKey(keyword), new ValueDescriptor(ValueDescriptor.TABLE_COLUMN, cells));
    }

    public void setListItems(String keyword, Object[] items)
    {
        values.put(normalizeKey(keyword), new ValueDescriptor(ValueDescriptor.LIST_ITEMS, items));
    }

    @Override
    public boolean hasValue(String keyword)
    {
        // Only the presence of the key is checked, so keys set through setEmptyValue count as
        // well.
        return values.containsKey(normalizeKey(keyword));
    }

    @Override
    public boolean isEmptyValue(String keyword)
    {
        ValueDescriptor value = getValue(keyword);
        // Emptiness is judged by the blank string form; an Object[] from setTableColumn or
        // setListItems never counts as empty here, even with zero length, because an array's
        // default toString is never blank.
        return (value == null ||
                value.getValue() == null ||
                value.getValue().toString().trim().length() == 0);
    }

    public void setCloneIfNeccessary(boolean cloneIfNeccessary)
    {
        this.cloneIfNeccessary = cloneIfNeccessary;
    }

    /**
     * Gets whether the results will copied when the keyword occurs more than once.
     * When true, the results can be modifed further, when false, the same object
     * is used multiple times. Default is <code>true</code>
     * @return if every occurrence is copied
     */
    public boolean isCloneIfNeccessary()
    {
        return cloneIfNeccessary;
    }

    public void setDocument(String keyword, Document document, boolean restartPageNumbering)
    {
        values.put(normalizeKey(keyword), new ValueDescriptor(
                restartPageNumbering ? ValueDescriptor.DOCUMENT_RESTART : ValueDescriptor.DOCUMENT, document));
    }

    public void setDocumentContent(String keyword, Document document)
    {
        values.put(normalizeKey(keyword), new ValueDescriptor(ValueDescriptor.DOCUMENT_CONTENT, document));
    }

    public void addActionWrapTableRow(String keyword, Node wrapper)
    {
        // Both checks run before anything is stored, so a rejected wrapper leaves the keyword's
        // action list unchanged.
        if (wrapper == null)
        {
            throw new NullPointerException("Wrapper must not be null");
        }
        if (wrapper.getParent() != null)
        {
            throw new IllegalArgumentException("Wrapper must be a root node");
        }
        addAction(keyword, new ActionDescriptor(ActionDescriptor.WRAP_TABLE_ROW, wrapper));
    }

    public void addActionWrapListItem(String keyword, Node wrapper)
    {
        if (wrapper == null)
        {
            throw new NullPointerException("Wrapper must not be null");
        }
        if (wrapper.getParent() != null)
        {
            throw new IllegalArgumentException("Wrapper must be a root node");
        }
        addAction(keyword, new ActionDescriptor(ActionDescriptor.WRAP_LIST_ITEM, wrapper));
    }

    public void removeActions(String keyword)
    {
        actions.remove(normalizeKey(keyword));
    }

    public List listActions(String keyword)
    {
        // For a keyword without actions this wraps a fresh empty list; otherwise it is a read-only
        // view of the stored list, so later addAction calls show through it.
        return Collections.unmodifiableList(getActions(keyword));
    }

    public ValueDescriptor getValue(String keyword)
    {
        return (ValueDescriptor)values.get(normalizeKey(keyword));
    }

    public void removeValue(String keyword)
    {
        values.remove(normalizeKey(keyword));
    }

    @Override
    protected boolean insertResult(FieldContext ctx, String keyword)
    {
        // Actions run before the value lookup, so they still act on the context when the keyword
        // has no value and the method returns false.
        executeActions(ctx, keyword);
        ValueDescriptor e = getValue(keyword);
        if (e == null)
        {
            return false;
        }


        // nextValue raises the descriptor's use count even when the result is null, so the first
        // call gets the stored object and later calls may get a copy.
        Object value = e.nextValue();
        if (value == null)
        {
            // Reached for setEmptyValue entries and for any setter that was given a null object.
            ctx.insertEmptyResult();
            return true;
        }


        switch (e.type)
        {
            case ValueDescriptor.TABLE_COLUMN:
                ctx.insertTableColumn((Object[])value);
                break;

            case ValueDescriptor.LIST_ITEMS:
                ctx.insertListItems((Object[])value);
                break;

            case ValueDescriptor.DOCUMENT:
            case ValueDescriptor.DOCUMENT_RESTART:
                // Both document types share this branch; the boolean tells the context whether to
                // restart page numbering.
                ctx.insertDocument((Document)value, e.type == ValueDescriptor.DOCUMENT_RESTART);
                break;

            case ValueDescriptor.DOCUMENT_CONTENT:
                ctx.insertDocumentContent((Document)value);
                break;

            default:
                // SIMPLE values go to the generic insert unchanged.
                ctx.insert(value);
                break;
        }
        return true;
    }

    private void executeActions(FieldContext ctx, String keyword)
    {
        Iterator actions = getActions(keyword).iterator();
        while (actions.hasNext())
        {
            ((ActionDescriptor)actions.next()).executeAction(ctx);
        }
    }

    private void addAction(String keyword, ActionDescriptor e)
    {
        keyword = normalizeKey(keyword);
        List actionList = (List)actions.get(keyword);
        if (actionList == null)
        {
            actionList = new ArrayList(4);
            actions.put(keyword, actionList);
        }
        actionList.add(e);
    }

    private List getActions(String keyword)
    {
        keyword = normalizeKey(keyword);
        List actionList = (List)actions.get(keyword);
        if (actionList == null)
        {
            // The empty list is returned without being stored, so querying a keyword never creates
            // an entry in actions.
            return new ArrayList(0);
        }
        return actionList;
    }

    /**
     * Lists are copied element by element, recursively. Arrays whose component type is a
     * NodeElement type become a new array of the same component type holding cloned elements, and
     * NodeElements are cloned. Everything else is returned as the same object, including arrays of
     * other component types and elements whose clone throws. Example: a String[] column is shared
     * by every insertion, while a NodeElement[] gets a fresh array of cloned nodes.
     */
    private Object cloneResult(Object result)
    {
        if (result == null)
        {
            return null;
        }
        if (result instanceof List)
        {
            List newList = new ArrayList(((List)result).size());
            Iterator it = ((List)result).iterator();
            while (it.hasNext())
            {
                newList.add(cloneResult(it.next()));
            }
            return newList;
        }
        if (result instanceof Object[])
        {
            Object[] oldArray = (Object[])result;
            Class componentType = oldArray.getClass().getComponentType();
            if (!NodeElement.class.isAssignableFrom(componentType))
            {
                return oldArray;
            }
            Object[] newArray = (Object[])Array.newInstance(componentType, oldArray.length);
            for (int i = 0; i < oldArray.length; i++)
            {
                newArray[i] = cloneResult(oldArray[i]);
            }
            return newArray;
        }
        if (result instanceof NodeElement)
        {
            try
            {
                return ((NodeElement)result).clone();
            }
            catch (CloneNotSupportedException ex)
            {
                return result;
            }
        }
        return result;
    }

    /**
     * Pairs a stored object with the insertion type that insertResult switches on, and counts how
     * often the object has been handed out.
     */
    protected class ValueDescriptor
    {
        public static final int SIMPLE = 0;
        public static final int TABLE_COLUMN = 1;
        public static final int LIST_ITEMS = 2;
        public static final int DOCUMENT = 3;
        public static final int DOCUMENT_RESTART = 4;
        public static final int DOCUMENT_CONTENT = 5;

        private int type;
        private Object value;
        private int instanceCounter;

        private ValueDescriptor(int type, Object value)
        {
            this.type = type;
            this.value = value;
            instanceCounter = 0;
        }

        public Object getValue()
        {
            return value;
        }

        public int getType()
        {
            return type;
        }

        public int getInstances()
        {
            return instanceCounter;
        }


        /**
         * The first call returns the stored object itself; with cloneIfNeccessary on, calls two
         * onward return cloneResult copies. Example: a keyword inserted three times yields the
         * original, then two copies.
         */
        private Object nextValue()
        {
            instanceCounter++;

            if (value != null &&
                    cloneIfNeccessary &&
                    (instanceCounter != 1))
            {
                return cloneResult(value);
            }
            else
            {
                return value;
            }
        }
    }

    /**
     * A wrap action stored for a keyword; its type selects which FieldContext wrap method receives
     * the node.
     */
    protected class ActionDescriptor
    {
        public static final int WRAP_TABLE_ROW = 1000;
        public static final int WRAP_LIST_ITEM = 1001;

        private int type;
        private Object actionObject;

        private ActionDescriptor(int command, Object actionObject)
        {
            this.type = command;
            this.actionObject = actionObject;
        }

        public Object getActionObject()
        {
            return actionObject;
        }

        public int getAction()
        {
            return type;
        }

        private Object getClonedActionObject()
        {
            // every execution gets its own copy of the wrapper node
            return cloneResult(actionObject);
        }

        /**
         * Types other than the two wrap constants do nothing; the node passed on is a cloneResult
         * copy, which is a real clone only when the wrapper is a NodeElement.
         */
        private void executeAction(FieldContext ctx)
        {
            switch (type)
            {
                case WRAP_TABLE_ROW:
                    ctx.wrapTableRow((Node)getClonedActionObject());
                    break;

                case WRAP_LIST_ITEM:
                    ctx.wrapListItem((Node)getClonedActionObject());
                    break;
            }

        }
    }
}
