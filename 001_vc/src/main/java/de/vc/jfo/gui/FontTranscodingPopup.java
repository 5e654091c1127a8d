/*
 * A modal dialog that edits the per-character transcoding of one FontMappingRule through a table
 * of 4096 rows by 17 columns, which covers all 65536 char values. Each row holds 16 consecutive
 * code points. The first column shows the row's base code in hex, and the other columns show each
 * char's target in hex, or a blank when the char maps to itself. Cell edits go straight into the
 * current entry through setTranscoding, and "Clear all" calls clearTranscoding. The caller should
 * call setEntry before showing the dialog; otherwise the rule created in the constructor is
 * edited.
 */
package de.vc.jfo.gui;

import de.vc.jfo.tools.FontMappingRule;
import de.vc.swing.RestrictedJTextField;
import de.vc.swing.SwingToolKit;
import de.vc.util.Strings;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * Popup for font transcoding mapping.
 */
public class FontTranscodingPopup extends JDialog implements ActionListener {
/*---------------------------------------------------------*/

    private BorderLayout borderLayout1 = new BorderLayout ();
    private JTable charTable = new JTable ();
    private JPanel buttonPanel = new JPanel ();
    private JButton okButton = new JButton ();
    private JButton clearButton = new JButton ();
    private FontMappingRule entry;

/*---------------------------------------------------------*/

    public FontTranscodingPopup (Frame owner) {
        super(owner, true);
        try {
            // A placeholder rule, so the table model has a rule to read before setEntry is called.
            entry = new FontMappingRule("", "");
            jbInit();
            pack();
            // Runs after pack, so the dialog ends up 720x350 instead of its packed size.
            setSize(720, 350);
            SwingToolKit.center(this);
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

/*---------------------------------------------------------*/

    public FontMappingRule getEntry() {
        return entry;
    }

    public void setEntry (FontMappingRule entry) {
        // The title is read from the new entry before the field is assigned, so a null entry
        // throws here and leaves the old entry in place.
        setTitle("Character Transcoding for " + entry.getInputFont());
        this.entry = entry;
    }

    private void jbInit() throws Exception {

        okButton.setText("OK");
        clearButton.setText("Clear all");

        okButton.addActionListener(this);
        clearButton.addActionListener(this);
        okButton.setActionCommand("exit");
        clearButton.setActionCommand("clear");

        JScrollPane scroll = new JScrollPane();
        scroll.getViewport().add (charTable);
        getContentPane().setLayout (borderLayout1);
        getContentPane().add(scroll, BorderLayout.CENTER);
        getContentPane().add(buttonPanel,  BorderLayout.SOUTH);

        buttonPanel.add(okButton);
        buttonPanel.add(clearButton);

        charTable.setModel(new TableModel());
        // One editor is shared by all 16 code columns. It is built from 4 and the hex digit set,
        // matching the four-digit hex values the table displays.
        RestrictedJTextField field = new RestrictedJTextField(4, "abcdefABCDEF0123456789");
        DefaultCellEditor ed = new DefaultCellEditor(field);
        // Columns 1 to 16 correspond to the low nibble values 0 to F of each row.
        for(int i = 1; i < 17; i++) {
            charTable.getColumnModel().getColumn(i).setMaxWidth(40);
            charTable.getColumnModel().getColumn(i).setMinWidth(40);
            charTable.getColumnModel().getColumn(i).setWidth(40);
            charTable.getColumnModel().getColumn(i).setCellEditor(ed);
        }

        charTable.getColumnModel().getColumn(0).setMaxWidth(40);
        charTable.getColumnModel().getColumn(0).setMinWidth(40);
        charTable.getColumnModel().getColumn(0).setWidth(40);
    }

    public void actionPerformed (ActionEvent e) {
        // OK only hides the dialog; there is no commit step because setValueAt has already written
        // every edit into the entry.
        if("exit".equals(e.getActionCommand())) setVisible(false);
        else if("clear".equals(e.getActionCommand())) {
            entry.clearTranscoding();
            // The model fires no change events, so a repaint is needed to show the cleared
            // mappings.
            charTable.repaint();
        }
    }

/*---------------------------------------------------------*/

    private class TableModel extends AbstractTableModel {
        /**
         * 17 is one label column plus 16 code columns, and 4096 rows times 16 columns gives 65536
         * chars.
         */
        public int getColumnCount() { return 17; }
        public int getRowCount() { return 4096; }
        public String getColumnName (int col) {
            if(col == 0) return "";
            // For example, column 11 gives "___A".
            return "___" + Strings.toHexString(col-1, 1).toUpperCase();
        }

        public Object getValueAt(int rowIndex, int columnIndex) {

            // Row 0x12 shifted by 4 gives 0x120, which is shown as "0120".
            if(columnIndex == 0) return Strings.toHexString(rowIndex << 4, 4).toUpperCase();
            // Row 0x12 in column 11 gives (0x12 << 4) + 10 = 0x12A.
            char c = (char) ((rowIndex << 4) + columnIndex-1);
            char tc = getEntry().transcodeChar(c);
            // Identity mappings show as a blank so that only real transcodings stand out.
            return (c == tc? "" : Strings.toHexString(tc, 4).toUpperCase());
        }

        public boolean isCellEditable (int row, int col) {
            // The row-label column is read-only.
            return col > 0;
        }

        public void setValueAt (Object v, int row, int col) {
            // A null or blank input keeps out equal to in, which resets that char to identity.
            String s = v == null? "" : String.valueOf(v).trim();
            char in  = (char) ((row<<4) + col-1);
            char out = in;
            // The text is parsed as hex, so "41" gives 0x41. The char cast keeps only the low 16
            // bits.
            if(s.length() > 0) { out = (char) Integer.parseInt(s, 16);}
            FontTranscodingPopup.this.entry.setTranscoding(in, out);
        }
    }
}
