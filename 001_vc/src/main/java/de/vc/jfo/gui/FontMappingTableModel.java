/*
 * Table model over one FontMapper's rules, keyed by a sorted array of input-font names. Each read
 * looks up the row's rule by name. Column 0 is the name, column 1 the output font, and columns 2
 * and 3 pass the rule itself to custom editors. The model observes its current mapper and rebuilds
 * the name list whenever that mapper notifies it.
 */
package de.vc.jfo.gui;

import de.vc.jfo.tools.FontMapper;
import de.vc.jfo.tools.FontMappingRule;

import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.table.AbstractTableModel;

public class FontMappingTableModel
  extends    AbstractTableModel
  implements Observer {

  private String[] colNames = { Resources.getResource("label.fontPattern"),
                                Resources.getResource("label.foFont"),
                                Resources.getResource("label.lineHeight"), ""
  };
  /**
   * Sorted input-font names, one per row. It is null until a mapper is set, which gives zero rows.
   */
  private String[] namelist;
  private FontMapper mapper;

  public int getColumnCount() {
    return 4;
  }

  public int getRowCount() {
    return namelist == null ? 0 : namelist.length;
  }

  public String getColumnName(int idx) {
    return colNames[idx];
  }

  public Object getValueAt(int rowIndex, int columnIndex) {
    String name = namelist[rowIndex];
    FontMappingRule e = mapper.getMappingRule(name);
    switch (columnIndex) {
      case 0:
        return name;
      case 1:
        return e == null ? "" : e.getOutputFont();
      case 2:
        return e;
      case 3:
        return e;
    }
    return null;
  }

  /**
   * Blank input is ignored, so neither a name nor an output font can be set empty. A rename
   * rebuilds the list, because the new name may sort into a different row.
   */
  public void setValueAt(Object value, int row, int col) {
    String name = namelist[row];
    String vStr = String.valueOf(value).trim();
    if (vStr.length() == 0)
      return;

    switch (col) {
      case 0:
        mapper.renameRule(name, vStr);
        rebuildNameList();
        break;
      case 1:
        mapper.getMappingRule(name).setOutputFont(vStr);
        break;

    }
  }

  /**
   * Stops observing the old mapper before observing the new one, so only the current mapper's
   * notifications rebuild the table.
   */
  public void setFontMapper(FontMapper mapper) {
    if (this.mapper != null)
      this.mapper.deleteObserver(this);
    this.mapper = mapper;
    if (this.mapper != null)
      this.mapper.addObserver(this);
    rebuildNameList();
  }

  public boolean isCellEditable(int rowIndex, int columnIndex) {
    return true;
  }

  private void rebuildNameList() {
    List entries = mapper.getEntries();
    namelist = new String[entries.size()];
    for (int i = 0; i < entries.size(); i++) {
      FontMappingRule e = (FontMappingRule) entries.get(i);
      namelist[i] = e.getInputFont();
    }
    Arrays.sort(namelist);
    super.fireTableDataChanged();
  }


  public void update(Observable o, Object arg) {
    rebuildNameList();
    super.fireTableDataChanged();
  }
}
