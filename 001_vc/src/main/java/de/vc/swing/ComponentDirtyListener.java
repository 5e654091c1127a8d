package de.vc.swing;

import java.awt.Button;
import java.awt.TextComponent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

import javax.swing.AbstractButton;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;
import javax.swing.text.JTextComponent;

/**
 * Registers itself to a component and reacts on events by setting the status
 * "dirty" flag to true.
 */
public class ComponentDirtyListener
	implements TextListener, DocumentListener, ActionListener, TableModelListener
{
	/**
	 * Set by any event from a registered source. Only setDirty or makeClean resets it.
	 */
	private boolean dirty = false;

	public ComponentDirtyListener()
	{
		super();
	}
	
	/**
	 * Adds this listener as text modification listener.
	 */
	public void addTo(TextComponent tc)
	{
		tc.addTextListener(this);
	}
	
	/**
	 * Adds this listener as listener for action events.
	 */
	public void addTo(Button b)
	{
		b.addActionListener(this);
	}
	
	/**
	 * Adds this listener to the given table model.
	 */
	public void addTo(TableModel m)
	{
		m.addTableModelListener(this);
	}
	
	/**
	 * Adds this listener as listener to given button.
	 */
	public void addTo(AbstractButton b)
	{
		b.addActionListener(this);
	}
	
	/**
	 * Adds this listener as listener to the document of the given
	 * text component.
	 */
	public void addTo(JTextComponent t)
	{
		// Registers on the document installed at call time. If the component's document is
		// replaced later, the listener stays on the old one.
		t.getDocument().addDocumentListener(this);
	}
	
	public void removeFrom(TextComponent tc)
	{
		tc.removeTextListener(this);
	}
	
	public void removeFrom(Button b)
	{
		b.removeActionListener(this);
	}
	
	public void removeFrom(AbstractButton b)
	{
		b.removeActionListener(this);
	}
	
	public void removeFrom(TableModel m)
	{
		m.removeTableModelListener(this);
	}
	
	public void removeFrom(JTextComponent t) {
		// Removes from the current document only, so it must be the same document that addTo
		// registered on.
		t.getDocument().removeDocumentListener(this);
	}

	/**
	 * Gets the current set dirty status.
	 */
	public boolean isDirty()
	{
		return dirty;
	}

	/**
	 * Sets the current dirty status.
	 */
	public void setDirty(boolean dirty)
	{
		// No event is fired when the flag changes; callers poll isDirty.
		this.dirty = dirty;
	}
	
	/**
	 * Sets the dirty flag.
	 */
	public void makeDirty()
	{
		setDirty(true);
	}
	
	/**
	 * Sets the dirty flag false.
	 */
	public void makeClean()
	{
		setDirty(false);
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.event.DocumentListener#changedUpdate(javax.swing.event.DocumentEvent)
	 */
	public void changedUpdate(DocumentEvent e) {
		// Attribute changes count as edits too, not only inserts and removals.
		makeDirty();
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.event.DocumentListener#insertUpdate(javax.swing.event.DocumentEvent)
	 */
	public void insertUpdate(DocumentEvent e) {
		makeDirty();
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.event.DocumentListener#removeUpdate(javax.swing.event.DocumentEvent)
	 */
	public void removeUpdate(DocumentEvent e) {
		makeDirty();
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		// Any action, such as a button click, counts as a change. The event content is ignored.
		makeDirty();
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.TextListener#textValueChanged(java.awt.event.TextEvent)
	 */
	public void textValueChanged(TextEvent e) {
		makeDirty();
	}
	
	/*
	 * (non-Javadoc)
	 * @see javax.swing.event.TableModelListener#tableChanged(javax.swing.event.TableModelEvent)
	 */
	public void tableChanged(TableModelEvent e) {
		// Every table event marks the listener dirty, including structure and whole-table changes.
		makeDirty();
	}

} // class
