/*
 * Splits the view into a table of all configured font mappers on top and a FontMappingEditor below
 * for the selected one. The mapper array is read lazily from JFOConfig, sorted, and cached in
 * mappers. Adding, removing and updateFields clear that cache and fire a table refresh, so rows
 * are then read from a newly sorted array. A settled row selection hands that mapper to the lower
 * editor and retitles its border. Cell edits go through ListTableModel straight into the mapper
 * objects: a duplicate renderer name only draws a warning, while a duplicate ID is refused.
 */
package de.vc.jfo.gui;

import de.vc.jfo.env.JFOConfig;
import de.vc.jfo.tools.FontMapper;
import de.vc.swing.InfoDialog;
import de.vc.swing.ListEditorPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Arrays;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class FontMappingListEditor extends JSplitPane implements ListSelectionListener, ActionListener {
  JTable mapperList = new JTable();
  ListEditorPanel mapperListPanel = new ListEditorPanel();
  FontMappingEditor editor = new FontMappingEditor();
  private TitledBorder editorBorder = new TitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED, Color.white,
      new Color(148, 145, 140)), "");
  /**
   * Sorted cache of the configured mappers. A null value makes getFontMappers reload it.
   */
  private FontMapper[] mappers;



  public FontMappingListEditor() {
    super(VERTICAL_SPLIT);
    try {
      jbInit();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  void updateConfiguration() {
  }



  /**
   * Reloads the list and selects the mapper that best fits the current compatibility mode. Because
   * only a strictly greater score replaces the current choice, the first highest score wins. For
   * example, scores 0, 2, 2 select row 1. If no score is above -1, row 0 is selected.
   */
  void updateFields() {
    // The cache must be dropped before the change is fired, so the table re-reads the
    // configuration.
    mappers = null;
    ((AbstractTableModel)this.mapperList.getModel()).fireTableDataChanged();
    String renderer = JFOConfig.instance().getRTF2FOConfig().getCompatibilityMode().getName();
    int idx = 0;
    int match = -1;
    FontMapper[] mappers = getFontMappers();
    for (int i = 0; i < mappers.length; i++) {
      int cm =mappers[i].matches(renderer);
      if (cm > match) {
        match = cm;
        idx = i;
      }
    }
    this.mapperList.setRowSelectionInterval(idx, idx);
    updateEditor();
    repaint();
  }

  /**
   * Title example: ID "A" for renderer "X" gives "A: X". A global mapper without an ID gives "<for
   * all renderers>".
   */
  protected void updateEditor() {
    FontMapper fm = this.getSelectedMapping();
    this.editor.setMapper(fm);
    String title = fm.hasID() ? fm.getID() + ": " : "";
    title += fm.isGlobalMapper() ? "<for all renderers>" : fm.getForRenderer();
    editorBorder.setTitle(title);
  }


  /**
   * The selected row is clamped into the array. No selection (-1) gives row 0, and an index past
   * the end gives the last mapper.
   */
  protected FontMapper getSelectedMapping() {
    FontMapper[] m = getFontMappers();
    int current = this.mapperList.getSelectedRow();
    current = Math.min(Math.max(0, current), m.length - 1);
    return m[current];
  }

  /**
   * Row order follows FontMapper's natural ordering, which Arrays.sort requires.
   */
  private FontMapper[] getFontMappers() {
    if (mappers == null) {
      mappers = JFOConfig.instance().listFontMappers();
      Arrays.sort(mappers);
    }
    return mappers;
  }

  private void jbInit() throws Exception {
    editorBorder.setTitlePosition(TitledBorder.TOP);
    mapperList.setModel(new ListTableModel());
    mapperList.getSelectionModel().addListSelectionListener(this);
    // Column 3's value is the mapper itself (see ListTableModel.getValueAt), which
    // MyLineHeightEditor shows as a line-height chooser.
    mapperList.getColumnModel().getColumn(3).setCellEditor(new MyLineHeightEditor());
    mapperList.getColumnModel().getColumn(3).setCellRenderer(new MyLineHeightEditor());

    mapperList.setRowHeight(20);
    mapperList.getColumnModel().getColumn(0).setMinWidth(80);
    mapperList.getColumnModel().getColumn(0).setMaxWidth(120);
    mapperList.getColumnModel().getColumn(1).setMinWidth(40);
    mapperList.getColumnModel().getColumn(1).setMaxWidth(80);
    mapperList.getColumnModel().getColumn(3).setMinWidth(130);
    mapperList.getColumnModel().getColumn(3).setMaxWidth(150);
    mapperList.getColumnModel().getColumn(4).setMaxWidth(50);
    mapperListPanel.setListComponent(mapperList);
    // With remove-all hidden, only "add" and "remove" reach actionPerformed from this panel.
    mapperListPanel.getRemoveAllButton().setVisible(false);
    mapperListPanel.addButtonActionListener(this);
    editor.setBorder(editorBorder);
    setDividerLocation(200);
    setTopComponent(mapperListPanel);
    setBottomComponent(editor);
  }

  /**
   * Skips the intermediate events of a drag, so the editor is rebuilt once for each settled
   * selection.
   */
  public void valueChanged(ListSelectionEvent e) {
    if (!e.getValueIsAdjusting())
      updateEditor();
  }


  public void actionPerformed(ActionEvent e) {
    if (e.getActionCommand().equals("add")) {
      addMapping();
    }
    else if (e.getActionCommand().equals("remove")) {
      removeMapping();
    }
  }

  /**
   * The new mapper is registered under renderer name "NewRenderer". The cache is cleared first so
   * the fired change reloads the list including it.
   */
  private void addMapping() {
    this.mappers = null;
    FontMapper m = new FontMapper();
    m.setForRenderer("NewRenderer");
    JFOConfig.instance().registerFontMapper(m);
    ((ListTableModel)this.mapperList.getModel()).fireTableDataChanged();
  }

  /**
   * A global mapper is refused with a dialog. Any other mapper is unregistered from the
   * configuration and the list is reloaded.
   */
  private void removeMapping() {
    FontMapper m = this.getSelectedMapping();
    if (m.isGlobalMapper())
      InfoDialog.showCentered(this, "Can't remove default font mapping.");
    else {
      this.mappers = null;
      JFOConfig.instance().unregisterFontMapper(m);
      ((ListTableModel)this.mapperList.getModel()).fireTableDataChanged();
    }
  }


  /**
   * Columns are renderer name, ID, default font, default line height and rule count. Column 0 of a
   * global mapper and column 4 are read-only.
   */
  private class ListTableModel extends AbstractTableModel {
    String[] colNames = new String[] {Resources.getResource("label.forRenderer"),
        "ID",
        Resources.getResource("label.defaultFont"),
        Resources.getResource("label.defaultLineHeighth"),
        Resources.getResource("label.NoRules")
    };

    public ListTableModel() {
    }

    public int getColumnCount() {
      return colNames.length;
    }

    public int getRowCount() {
      return getFontMappers().length;
    }

    public boolean isCellEditable(int row, int col) {
      FontMapper m = getFontMappers()[row];
      return (col == 0 && !m.isGlobalMapper())
          || col == 1 || col == 2 || col == 3;
    }

    /**
     * Column 0 warns when a different mapper already serves that name but applies the new name
     * anyway. Column 1 rejects an ID held by another mapper and returns unchanged; an empty ID
     * skips the check. Column 2 stores the trimmed text, empty included. Column 3 has no case
     * because MyLineHeightEditor writes the mapper directly.
     */
    public void setValueAt(Object v, int row, int col) {
      FontMapper m = getFontMappers()[row];
      // String.valueOf turns a null value into "null" before trimming.
      String vs = String.valueOf(v).trim();
      FontMapper collision;
      switch (col) {
        case 0:
          collision = JFOConfig.instance().getFontMapperFor(vs, false);
          if (collision != null && collision != m) {
            String message = vs.length() == 0 ? "There is already a default renderer in this list!"
                             : "There is already a renderer for '" + vs + "' in this list!";
            message += " You should use an ID to distinguish them.";
            InfoDialog.showCentered(FontMappingListEditor.this, message);
          }
          // Refreshes the lower editor's border title, which shows the renderer name and ID.
          m.setForRenderer(vs);
          updateEditor();
          break;
        case 1:
          if (vs.length() > 0) {
            collision = JFOConfig.instance().getFontMapperByID(vs);
            if (collision != null && collision != m) {
              InfoDialog.showCentered(FontMappingListEditor.this,
                                      "ERROR: There is already a renderer with ID " + vs + " in the list!"
                                      + " Please remove the existing mapping rule or rename the ID.");
              return;
            }
          }
          m.setID(vs);
          updateEditor();
          break;
        case 2:
          m.setDefaultFont(vs);
          break;

      }
    }

    /**
     * Column 3 returns the mapper itself so the line-height editor can read and write it.
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
      FontMapper m = getFontMappers()[rowIndex];
      switch (columnIndex) {
        case 0:
          return m.isGlobalMapper() ? "<all>" : m.getForRenderer();
        case 1:
          return m.getID();
        case 2:
          return m.getDefaultFont();
        case 3:
          return m;
        case 4:
          return String.valueOf(m.getEntries().size());
      }
      return null;
    }

    public String getColumnName(int idx) {
      return colNames[idx];
    }
  }



  /**
   * Serves column 3 as both renderer and editor, with two choosers so that painting other rows
   * never disturbs the chooser being edited. A change in the editing chooser is written into the
   * mapper at once and ends the edit. The model's setValueAt then receives the mapper and does
   * nothing with it.
   */
  private class MyLineHeightEditor
      extends AbstractCellEditor implements TableCellEditor, TableCellRenderer,ItemListener{
    LineHeightChooser chooserRenderer = new LineHeightChooser(false);
    LineHeightChooser chooserEditor = new LineHeightChooser(false);
    private FontMapper mapper;

    public MyLineHeightEditor() {

      this.chooserEditor.addItemListener(this);
    }


    public Object getCellEditorValue() {
      return mapper;
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
      mapper = (FontMapper) value;
      // With no mapper, the chooser keeps whatever line height it last showed.
      if (mapper != null) {
        chooserEditor.setLineHeight(mapper.getDefaultLineHeight());
      }
      return chooserEditor;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
      FontMapper mapper = (FontMapper) value;
      if (mapper != null)
        this.chooserRenderer.setLineHeight(mapper.getDefaultLineHeight());
      return chooserRenderer;
    }

    /**
     * Item events that arrive before any cell has been edited find mapper null and only stop
     * editing.
     */
    public void itemStateChanged(ItemEvent e) {
      if(mapper!=null){
        mapper.setDefaultLineHeight(chooserEditor.getLineHeight());

      }
      stopCellEditing();
    }
  };
}
