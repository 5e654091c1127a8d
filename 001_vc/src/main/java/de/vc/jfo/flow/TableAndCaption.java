/*
 * Wraps a Table and an optional TableCaption in an fo:table-and-caption node. The two children
 * live in dedicated fields rather than a general list, and the public setters also make this node
 * their parent. getElements rebuilds the child list on each call, putting the caption before the
 * table. Break-before and break-after are stored as attributes and read back with BREAK_AUTO as
 * the fallback when unset.
 */
package de.vc.jfo.flow;

import de.vc.jfo.attributes.Accessibility;
import de.vc.jfo.attributes.Background;
import de.vc.jfo.attributes.Border;
import de.vc.jfo.attributes.Padding;
import de.vc.jfo.attributes.RelativePosition;
import de.vc.jfo.attributes.Values;

import java.util.ArrayList;
import java.util.List;

public class TableAndCaption extends FlowObject {
	public TableAndCaption(Table table) {
		super("fo:table-and-caption");
		setTable(table);
	}

	/**
	 * Package-private constructor that creates the node with no table yet.
	 */
	TableAndCaption() {
        this(null);
	}

	public void setTable(Table table) {
		this.table = table;
		// A null table is still stored but gets no parent link.
		if (table != null)
			table.setParent(this);
	}

	public Table getTable() {
		return table;
	}

	public void setTableCaption(TableCaption caption) {
		this.caption = caption;
		if (caption != null)
			caption.setParent(this);
	}

	public TableCaption getTableCaption() {
		return caption;
	}

	public Padding getPadding() {
		return super.getPadding();
	}

	public void setPadding(Padding padding) {
		super.setPadding(padding);
	}

	public boolean hasBorder() {
		return super.hasBorder();
	}

	public Border getBorder() {
		return super.getBorder();
	}

	public void setBorder(Border border) {
		super.setBorder(border);
	}

	public Background getBackground() {
		return super.getBackground();
	}

	public void setBackground(Background bg) {
		super.setBackground(bg);
	}

	public Accessibility getAccessibility() {
		return super.getAccessibility();
	}

	public void setAccessibility(Accessibility access) {
		super.setAccessibility(access);
	}

	public RelativePosition getRelativePosition() {
		return super.getRelativePosition();
	}

	public void setRelativePosition(RelativePosition pos) {
		super.setRelativePosition(pos);
	}

	public List getElements() {
		List l = new ArrayList(2);
		// The caption is listed only when present, while the table is always added, so the list
		// holds a null entry when no table was set.
		if (caption != null)
			l.add(caption);
		l.add(table);
		return l;
	}

	private Table table;

	private TableCaption caption;

	public void setBreakBefore(Values.Break type) {
		setAttribute("break-before", type);
	}

	public Values.Break getBreakBefore() {
		return (Values.Break) getObjectValue("break-before", false, Values.Break.class, Values.BREAK_AUTO);
	}

	public void setBreakAfter(Values.Break type) {
		setAttribute("break-after", type);
	}

	public Values.Break getBreakAfter() {
		return (Values.Break) getObjectValue("break-after", false, Values.Break.class, Values.BREAK_AUTO);
	}

    public boolean addUnsafe(Object child)
    {
        if (child instanceof Table)
        {
            // Assigns the field directly, without the setParent call that setTable and
            // setTableCaption make.
            table = (Table)child;
        }
        else if (child instanceof TableCaption)
        {
            caption = (TableCaption)child;
        }
        else
            return false;
        return true;
    }


}
