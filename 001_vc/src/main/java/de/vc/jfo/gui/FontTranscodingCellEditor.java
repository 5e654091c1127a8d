/*
 * Uses one "..." button as both renderer and editor for a column whose value is a FontMappingRule.
 * The button turns yellowish when the rule has transcodings and light gray otherwise. Clicking it
 * while editing opens a FontTranscodingPopup on the rule, takes the popup's entry as the new value
 * and ends the edit.
 */
package de.vc.jfo.gui;

import de.vc.jfo.tools.FontMappingRule;
import de.vc.swing.SwingToolKit;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class FontTranscodingCellEditor
  extends AbstractCellEditor implements TableCellEditor, TableCellRenderer, ActionListener {
  JButton button;
  Color transColor = new Color(200, 200, 50);
  private FontMappingRule rule;

  public FontTranscodingCellEditor() {
    this.button = new JButton("...");

    button.setActionCommand("edit");
    button.addActionListener(this);
  }


  /**
   * The entry is read back as soon as setVisible returns, and it becomes the value that
   * getCellEditorValue reports.
   */
  public void actionPerformed(ActionEvent e) {
    if ("edit".equals(e.getActionCommand())) {
      FontTranscodingPopup dialog = new FontTranscodingPopup(SwingToolKit.getFrame(button));
      dialog.setEntry(rule);
      dialog.setVisible(true);
      rule = dialog.getEntry();
      fireEditingStopped();
    }
  }


  public Object getCellEditorValue() {
    return rule;
  }


  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
    this.rule = (FontMappingRule) value;
    button.setBorderPainted(true);
    button.setBackground(rule != null && rule.hasTranscodings() ? transColor : Color.lightGray);
    return this.button;
  }


  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
    FontMappingRule e = (FontMappingRule) value;
    // When rendering, the border is painted only on the focused cell; while editing it is always
    // painted.
    button.setBorderPainted(hasFocus);
    button.setBackground(e != null && e.hasTranscodings() ? transColor : Color.lightGray);
    return button;
  }
}
