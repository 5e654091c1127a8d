/*
 * Shows one font mapper's rules in an editable table inside a list editor panel, with a
 * default-font row below that is laid out but then hidden. The constructor installs a
 * FontMappingTableModel, gives column 2 a line-height editor and column 3 a transcoding button,
 * and starts from cloned() of the configured default mapper. Button presses from the list panel
 * arrive in actionPerformed and change the mapper held in mapping. getMapper writes the
 * default-font field back into that mapper before handing it out.
 */
package de.vc.jfo.gui;

import de.vc.jfo.env.JFOConfig;
import de.vc.jfo.tools.FontMapper;
import de.vc.swing.ListEditorPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;

class FontMappingEditor
  extends JPanel implements ActionListener {
  BorderLayout borderLayout1 = new BorderLayout();
  JPanel controlPanel = new JPanel();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  ListEditorPanel listEditor = new ListEditorPanel();
  JTable mappingTable = new JTable();
  /**
   * The mapper under edit. It stays null if the constructor fails before setMapper, and
   * actionPerformed and getMapper both dereference it.
   */
  FontMapper mapping;
  JLabel defFontLabel = new JLabel();
  JTextField defaultFont = new JTextField();


  /**
   * Opens the editor alone in a frame that ends the JVM when closed.
   */
  public static void main(String[] agrs) {
    JFrame frame = new JFrame();
    frame.getContentPane().add(new FontMappingEditor());
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    frame.pack();
    frame.show();
  }

  public FontMappingEditor() {
    try {
      jbInit();
      // The default-font label and field stay hidden. The field still receives the text from
      // setMapper, and getMapper reads it back.
      defaultFont.setVisible(false);
      defFontLabel.setVisible(false);
      this.setPreferredSize(new Dimension(300, 200));
      // The model has to be set first, because JTable creates the columns from it and the column
      // model is indexed right after.
      mappingTable.setModel(new FontMappingTableModel());
      mappingTable.setRowHeight(20);
      mappingTable.getColumnModel().getColumn(2).setMinWidth(90);
      mappingTable.getColumnModel().getColumn(2).setMaxWidth(120);
      mappingTable.getColumnModel().getColumn(2).setCellRenderer(new LineHeightCellEditor());
      mappingTable.getColumnModel().getColumn(2).setCellEditor(new LineHeightCellEditor());

      // Column 3 is pinned to 20 pixels for the button. Separate editor and renderer instances
      // keep the button used for painting other rows apart from the one being clicked.
      mappingTable.getColumnModel().getColumn(3).setMinWidth(20);
      mappingTable.getColumnModel().getColumn(3).setMaxWidth(20);
      mappingTable.getColumnModel().getColumn(3).setWidth(20);
      FontTranscodingCellEditor ed = new FontTranscodingCellEditor();
      FontTranscodingCellEditor rend = new FontTranscodingCellEditor();
      mappingTable.getColumnModel().getColumn(3).setCellEditor(ed);
      mappingTable.getColumnModel().getColumn(3).setCellRenderer(rend);

      // Any exception is only printed, which can leave the panel half set up with mapping still
      // null.
      setMapper(JFOConfig.instance().getDefaultFontMapper().cloned());
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Commands come from the list editor panel's buttons. For "remove", the selected rows'
   * input-font names (column 0) are copied out first, so removing one rule cannot shift the
   * indices of the others if the model rebuilds its sorted name list.
   */
  public void actionPerformed(ActionEvent e) {
    if (e.getActionCommand().equals("add")) {
      mapping.addMappingRule("<new>", "<new>");
    }
    else if (e.getActionCommand().equals("remove-all")) {
      mapping.clearMapping();
    }
    else if (e.getActionCommand().equals("remove")) {
      FontMappingTableModel m = (FontMappingTableModel) this.mappingTable.getModel();
      ArrayList selectedRows = new ArrayList();
      int[] rows = this.mappingTable.getSelectedRows();
      for (int i = 0; i < rows.length; i++) {
        selectedRows.add(String.valueOf(m.getValueAt(rows[i], 0)));
      }
      Iterator it = selectedRows.iterator();
      while (it.hasNext()) {
        mapping.removeMappingRule(it.next().toString());
      }
    }
  }

  /**
   * Blank or whitespace-only text becomes null; for example, a field holding "  " leaves the
   * mapper with no default font. The same mapper object is returned.
   */
  protected FontMapper getMapper() {
    String font = this.defaultFont.getText();
    if (font == null || font.trim().length() == 0)
      font = null;
    mapping.setDefaultFont(font);
    return mapping;
  }

  /**
   * Points the table model at the new mapper, which moves the model's observer registration from
   * the old mapper to this one.
   */
  protected void setMapper(FontMapper mapper) {
    this.defaultFont.setText(mapper.getDefaultFont());
    this.mapping = mapper;
    ((FontMappingTableModel) mappingTable.getModel()).setFontMapper(mapper);
    this.repaint();
  }

  /**
   * The rule table sits in the list editor panel at the center. The label and field share grid row
   * 2 of the south panel, and only the field (weightx 1.0) takes spare width.
   */
  private void jbInit() throws Exception {
    this.setLayout(borderLayout1);
    controlPanel.setLayout(gridBagLayout1);
    listEditor.setListComponent(mappingTable);
    listEditor.addButtonActionListener(this);
    defFontLabel.setText(Resources.getResource("label.defaultFont"));
    this.add(listEditor, BorderLayout.CENTER);
    this.add(controlPanel, BorderLayout.SOUTH);
    controlPanel.add(defFontLabel,
                     new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                                            GridBagConstraints.WEST,
                                            GridBagConstraints.NONE,
                                            new Insets(8, 4, 4, 0), 0, 0));
    controlPanel.add(defaultFont,
                     new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
                                            GridBagConstraints.CENTER,
                                            GridBagConstraints.HORIZONTAL,
                                            new Insets(8, 4, 4, 4), 0, 0));
  }
}
