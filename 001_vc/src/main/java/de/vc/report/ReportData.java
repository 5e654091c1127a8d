package de.vc.report;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The data of one report: named values and table models. Names ignore case and surrounding
 * whitespace; a value may be null.
 */
public class ReportData {

  private String id;

  private Map<String, Object> values = new HashMap<String, Object>();

  private List<ReportTableModel> tableModels = new ArrayList<ReportTableModel>();

  public void setId(String id) {
    this.id = id;
  }

  public void setValue(String key, Object value) {
    // Keys are trimmed and lower-cased, so " Name " and "NAME" hit one entry. A null key throws
    // NullPointerException.
    values.put(normalize(key), value);
  }

  public Object getValue(String key) {
    return values.get(normalize(key));
  }

  /**
   * True if a value is set for the key, even a null one.
   */
  public boolean hasValue(String key) {
    return values.containsKey(normalize(key));
  }

  /**
   * Sets every value of the map; a null map sets nothing.
   */
  public void setValues(Map<?, ?> values) {
    if (values == null) return;
    for (Map.Entry<?, ?> e : values.entrySet()) {
      // Keys go through toString, so non-string keys work. A later key that normalizes to the same
      // name overwrites an earlier one.
      setValue(e.getKey().toString(), e.getValue());
    }
  }

  public Map<String, Object> getValueMap() {
    // A copy; changing it leaves this data unchanged.
    return new HashMap<String, Object>(values);
  }

  public void addTableModel(ReportTableModel model) {
    tableModels.add(model);
  }

  public List<ReportTableModel> getTableModels() {
    // The live list, not a copy: adding to it adds to this data.
    return tableModels;
  }

  /**
   * Returns the first table model that defines the column, or null.
   */
  public ReportTableModel getTableModelByColName(String columnName) {
    for (ReportTableModel model : tableModels) {
      String[] columns = model.definedColumns();
      // A model whose defined columns are null is skipped.
      for (int i = 0; columns != null && i < columns.length; i++) {
        if (normalize(columns[i]).equals(normalize(columnName))) return model;
      }
    }
    return null;
  }

  private static String normalize(String key) {
    return key.trim().toLowerCase();
  }
}
