/*
 * Edits a set of string key/value pairs as a two-column table inside the button panel it inherits.
 * The add, remove and remove-all buttons call back into actionPerformed. Rows live in the inner
 * table model as two-element String arrays. setEntries turns a map into rows, and getEntries turns
 * rows back into a map, dropping any row that fails isValid. Subclasses can react to cell edits
 * through onSetKey and onSetValue, and can offer keys through getKeySuggestions, which fill an
 * editable combo box used as the key column's editor.
 */
package de.vc.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

public class KeyValueTable extends ListEditorPanel implements ActionListener {
    MyTableModel model;
    JTable table;
    boolean useComboBoxEditor = true;
    /**
     * Key-column editor whose items are refreshed only when updateKeyComboBox runs, so a subclass
     * whose suggestions change must call it again.
     */
    JComboBox comboBoxEditor = new JComboBox();
    private Color invalidRowColor = new Color(255,192, 192);
    private Color selectedInvalidRowColor = new Color(255,128, 128);

    public KeyValueTable() {
        this("Key", "Value", false);
    }
    
    public KeyValueTable(String keyLabel, String valueLabel, boolean useComboBoxEditor) {
        try {
        	// Registers for the inherited buttons' "add", "remove" and "remove-all" commands; the
        	// super constructor has already built those buttons.
        	super.addButtonActionListener(this);
            // Overwrites the field default of true, so the no-argument constructor ends up without
            // the combo box editor.
            this.useComboBoxEditor = useComboBoxEditor;
            model = new MyTableModel(keyLabel, valueLabel);
            table = new JTable(model);
            // jbInit runs during construction, so an overriding getKeySuggestions is called before
            // any subclass field initializers have run.
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public void addEntries(Map m) {
    	if (m == null || m.isEmpty()) return;
        // Merges into the current valid rows only, so invalid rows are dropped, and keys in m
        // replace equal keys already present. For example, rows {a=1} plus {a=2, b=3} become {a=2,
        // b=3}, in the new map's iteration order.
        Map entries = this.getEntries();
        entries.putAll(m);
        this.setEntries(entries);
    }
    
    public void setEntries(Map m) {
    	if (m == null) {
    		// A fresh mutable list, so newRow can still add rows afterwards.
    		model.setList(new ArrayList());
    	}
    	else {
            // Each entry becomes a new row built from its key's and value's toString, so neither
            // may be null. Row order is the map's iteration order.
            Iterator it = m.entrySet().iterator();
            ArrayList namespaces = new ArrayList();

            while (it.hasNext()) {
                Map.Entry next = (Map.Entry) it.next();
                namespaces.add(new String[]{next.getKey().toString(), next.getValue().toString()});
            }
            model.setList(namespaces);
    	}
        
    }

    /**
     * Builds a new map on every call and leaves out any row whose key or value is empty, or whose
     * key another row shares. Two rows both keyed "x" are therefore both dropped.
     */
    public Map getEntries() {
        Map m = new HashMap();
        for (int i = 0; i < model.getRowCount(); i++) {
        	if (!isValid(i)) continue;
            String[] row = model.getRow(i);
            m.put(row[0], row[1]);
        }
        return m;
    }

    public void actionPerformed(ActionEvent e) {
        String action = e.getActionCommand();
        if (action.equals("add")) {
            model.newRow();
        } else if (action.equals("remove")) {
            model.removeRows(table.getSelectedRows());
        } else if (action.equals("remove-all")) {
            // Clearing goes through setEntries(null), which installs a new empty list rather than
            // emptying the old one.
            setEntries(null);
        }
    }

    public void registerAt(ComponentDirtyListener l) {
        l.addTo(this.model);
    }

    /**
     * Writes the cell directly, so unlike an edit in the table the text is not trimmed and
     * onSetValue is not called. The row index must be in range.
     */
    public void setValue(int row, String value) {
    	model.getRow(row)[1] = value;
        model.fireTableRowsUpdated(row, row);
    }
    
    public void setKey(int row, String key) {
    	model.getRow(row)[0] = key;
        model.fireTableRowsUpdated(row, row);
    }
    
    public String getValue(int row) {
        return model.getRow(row)[1];
    }

    public String getKey(int row) {
        return model.getRow(row)[0];
    }
    
    /**
     * Hooks called after a user edit has been stored and announced, receiving the trimmed text;
     * empty by default.
     */
    protected void onSetKey(int row, String key) {}
    protected void onSetValue(int row, String value) {}
    protected String[] getKeySuggestions() {
    	return new String[0];
    }
    
    /**
     * Compares the row's key against every other row, so a pass over all rows, as in getEntries,
     * costs quadratic time. Keys compare case-sensitively.
     */
    protected boolean isValid(int row) {
    	String[] cells = model.getRow(row);
    	if (cells[0].length() == 0 || cells[1].length() == 0) return false;
    	for (int i=0; i<model.getRowCount(); i++) {
    		if (i == row) continue;
    		if (model.getRow(i)[0].equals(cells[0])) return false;
    	}
    	return true;
    }
    
    protected void updateKeyComboBox() {
    	this.comboBoxEditor.setModel(new DefaultComboBoxModel(this.getKeySuggestions()));
    }

    private void jbInit() throws Exception {
        // The combo box replaces the key column's default text editor only when requested. It is
        // made editable so keys outside the suggestions can still be typed.
        if(this.useComboBoxEditor) {
        	this.comboBoxEditor.setEditable(true);
        	this.comboBoxEditor.setFont(this.comboBoxEditor.getFont().deriveFont(Font.PLAIN));
        	this.updateKeyComboBox();
            table.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(comboBoxEditor));
        }
        super.setListComponent(table);
    }

    private class MyTableModel extends AbstractTableModel {

        private String keyLabel;
        private String valueLabel;
        private List keyValues = new ArrayList();

        MyTableModel(String keyLabel, String valueLabel) {
            this.keyLabel = keyLabel;
            this.valueLabel = valueLabel;
        }

        public int getColumnCount() {
            return 2;
        }

        public int getRowCount() {
            return keyValues.size();
        }

        public String getColumnName(int col) {
            switch (col) {
                case 0:
                    return keyLabel;
                case 1:
                    return valueLabel;
            }
            return null;
        }

        /**
         * An out-of-range index makes this return null instead of throwing.
         */
        public Object getValueAt(int rowIndex, int columnIndex) {
            try {
                return ((String[]) keyValues.get(rowIndex))[columnIndex];
            } catch (Exception ex) {
                return null;
            }
        }

        public void setValueAt(Object o, int row, int col) {
            // Every table edit is stored as trimmed text; a null value becomes the string "null".
            String str = String.valueOf(o).trim();
            this.getRow(row)[col] = str;
            // The change is announced before the hook runs, so a hook already sees the updated
            // table.
            super.fireTableCellUpdated(row, col);
            if(col == 0) KeyValueTable.this.onSetKey(row, str);
            else KeyValueTable.this.onSetValue(row, str);        	
        }
        
        public void setList(List ns) {
            // Keeps the caller's list itself, which must hold two-element String arrays and accept
            // the adds made by newRow.
            keyValues = ns;
            super.fireTableDataChanged();
        }

        public boolean isCellEditable(int row, int col) {
            return true;
        }

        private String[] getRow(int row) {
            return (String[]) keyValues.get(row);
        }

        public void newRow() {
            // New rows start with an empty key and value, so they count as invalid until both are
            // filled.
            keyValues.add(new String[]{"", ""});
            super.fireTableRowsInserted(keyValues.size() - 1, keyValues.size() - 1);
        }

        public void removeRows(int[] rows) {
            if (rows == null || rows.length < 1) {
                return;
            }
            // Sorting, done in place on the caller's array, lets each later index be shifted down
            // by the number of rows already removed. For example, {3, 1} sorts to {1, 3}: index 1
            // is removed, then index 3 - 1 = 2, which held the old row 3.
            Arrays.sort(rows);
            for (int idx = 0; idx < rows.length; idx++) {
                keyValues.remove(rows[idx] - idx);
            }
            super.fireTableRowsDeleted(rows[0], rows[rows.length - 1]);
        }
    }
    
    private class CellRenderer extends DefaultTableCellRenderer {
    	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
    		JLabel c = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    		c.setBackground(KeyValueTable.this.isValid(row) ? (isSelected ? table.getSelectionBackground() : Color.white) : (isSelected ? KeyValueTable.this.selectedInvalidRowColor : KeyValueTable.this.invalidRowColor));
    		return c;
    	}
    }
}
