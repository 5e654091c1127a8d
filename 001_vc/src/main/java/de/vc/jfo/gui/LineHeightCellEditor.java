/*
 * Serves as both renderer and editor for a table column whose cell values are FontMappingRule
 * objects, showing each rule's line height in a LineHeightChooser. Separate chooser instances are
 * used for painting and for editing, so painting other cells does not change the combo being
 * edited. Picking an item writes the line height straight into the rule and stops editing, and the
 * rule itself is returned as the editor value.
 */
package de.vc.jfo.gui;

import de.vc.jfo.tools.FontMappingRule;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Table cell editor and renderer for the line height of a font mapping rule.
 */
public class LineHeightCellEditor extends AbstractCellEditor implements
TableCellEditor, TableCellRenderer, ItemListener {

/*---------------------------------------------------------*/

    LineHeightChooser chooserRenderer = new LineHeightChooser (true);
    LineHeightChooser chooserEditor = new LineHeightChooser (true);
    private FontMappingRule rule;

/*---------------------------------------------------------*/

    public LineHeightCellEditor () {
        // Only the editing chooser is listened to, because the renderer chooser is only used to
        // paint.
        chooserEditor.addItemListener(this);
    }

/*---------------------------------------------------------*/

    public Object getCellEditorValue() { return rule; }
    public Component getTableCellEditorComponent(JTable table,
        Object value, boolean isSelected, int row, int column) {
        this.rule = (FontMappingRule)value;
        // A null cell leaves the chooser showing the previous selection.
        if(rule != null) chooserEditor.setLineHeight (rule.getLineHeight());
        return chooserEditor;
    }

    public Component getTableCellRendererComponent (JTable table,
        Object value, boolean isSelected, boolean hasFocus,
        int row, int column) {
        FontMappingRule e = (FontMappingRule) value;
        if(e != null) chooserRenderer.setLineHeight ( e.getLineHeight());
        return chooserRenderer;
    }

/*---------------------------------------------------------*/

    public void itemStateChanged (ItemEvent e) {
        // The rule is updated in place, so the table value needs no conversion when editing stops.
        if(rule != null) rule.setLineHeight(chooserEditor.getLineHeight());
        fireEditingStopped();
    }
}
