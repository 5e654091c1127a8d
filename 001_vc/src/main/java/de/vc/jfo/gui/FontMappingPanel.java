/*
 * Edits one font mapper's rules in a table, with a visible default-font field and a clear-all
 * button below it. Column 2 of the table gets a 20-pixel transcoding button, and the panel starts
 * from cloned() of the configured default mapper. The list panel's buttons and the clear button
 * all report to actionPerformed, which changes mapping directly. getMapper writes the field's text
 * back into the mapper before returning it.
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

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;

class FontMappingPanel
  extends JPanel implements ActionListener {
  BorderLayout borderLayout1 = new BorderLayout();
  JPanel controlPanel = new JPanel();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  ListEditorPanel listEditor = new ListEditorPanel();
  JTable mappingTable = new JTable();
  /**
   * The mapper under edit. It stays null if the constructor fails before setMapper, and every
   * action dereferences it.
   */
  FontMapper mapping;
  JLabel defFontLabel = new JLabel();
  JTextField defaultFont = new JTextField();
  JButton clearButton = new JButton();


  /**
   * Opens the panel alone in a frame that ends the JVM when closed.
   */
  public static void main(String[] agrs) {
    JFrame frame = new JFrame();
    frame.getContentPane().add(new FontMappingPanel());
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    frame.pack();
    frame.show();
  }

  public FontMappingPanel() {
    try {
      jbInit();
      this.setPreferredSize(new Dimension(300, 200));
      mappingTable.setModel(new FontMappingTableModel());
      // Column 2 holds the transcoding button. Separate editor and renderer instances keep the
      // button used for painting apart from the one being clicked.
      mappingTable.getColumnModel().getColumn(2).setWidth(20);
      mappingTable.getColumnModel().getColumn(2).setMinWidth(20);
      mappingTable.getColumnModel().getColumn(2).setMaxWidth(20);
      FontTranscodingCellEditor ed = new FontTranscodingCellEditor();
      FontTranscodingCellEditor rend = new FontTranscodingCellEditor();
      mappingTable.getColumnModel().getColumn(2).setCellEditor(ed);
      mappingTable.getColumnModel().getColumn(2).setCellRenderer(rend);

      // Any exception is only printed, which can leave mapping null.
      setMapper(JFOConfig.instance().getDefaultFontMapper().cloned());
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * For "remove", the selected rule names are copied out before any removal, because a rebuilt
   * sorted name list would shift the remaining selected indices. "clear" comes only from
   * clearButton.
   */
  public void actionPerformed(ActionEvent e) {
    if (e.getActionCommand().equals("add")) {
      mapping.addMappingRule("<new>", "<new>");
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
    else if (e.getActionCommand().equals("remove-all")) {
      mapping.clearMapping();
    }
    else if (e.getActionCommand().equals("clear")) {
      clearAll();
    }
  }

  /**
   * For example, a field holding "  " leaves the mapper with a null default font. The same mapper
   * object is returned.
   */
  protected FontMapper getMapper() {
    String font = this.defaultFont.getText();
    if (font == null || font.trim().length() == 0)
      font = null;
    mapping.setDefaultFont(font);
    return mapping;
  }

  /**
   * Hands the mapper to the table model, which moves its observer registration from the previous
   * mapper to this one.
   */
  protected void setMapper(FontMapper mapper) {
    this.defaultFont.setText(mapper.getDefaultFont());
    this.mapping = mapper;
    ((FontMappingTableModel) mappingTable.getModel()).setFontMapper(mapper);
  }

  /**
   * Also empties the field. Otherwise a later getMapper would write the old default font back into
   * the mapper.
   */
  private void clearAll() {
    mapping.clearMapping();
    mapping.setDefaultFont(null);
    defaultFont.setText("");
  }

  /**
   * clearButton gets its own "clear" command so actionPerformed can tell it apart from the list
   * panel's buttons. The label, field and button share grid row 2, and only the field grows.
   */
  private void jbInit() throws Exception {
    this.setLayout(borderLayout1);
    controlPanel.setLayout(gridBagLayout1);
    listEditor.setListComponent(mappingTable);
    listEditor.addButtonActionListener(this);
    clearButton.addActionListener(this);
    clearButton.setActionCommand("clear");
    defFontLabel.setText(Resources.getResource("label.defaultFont"));
    clearButton.setText(Resources.getResource("button.clearAll"));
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
    controlPanel.add(clearButton,
                     new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
                                            GridBagConstraints.EAST,
                                            GridBagConstraints.NONE,
                                            new Insets(8, 24, 4, 4), 0, 0));
  }
}
