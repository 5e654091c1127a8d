/*
 * Presents the renderer configurations from RendererFactory as a three-column Swing table of
 * display name, supported output formats and priority. The configuration array is read once in the
 * constructor, and each cell lookup fetches that row's renderer prototype again. Only the priority
 * column accepts edits, which go straight back into the row's Configuration object.
 */
package de.vc.jfo.gui;

import de.vc.config.Configuration;
import de.vc.jfo.renderer.OutputFormat;
import de.vc.jfo.renderer.Renderer;
import de.vc.jfo.renderer.RendererFactory;

import javax.swing.table.AbstractTableModel;

class RenderersTM extends AbstractTableModel {
    private final String[] columnNames = {"Renderer", "Supported formats", "Priority"};
    /**
     * Filled once in the constructor and never reassigned here, so the row count stays fixed for
     * the life of the model.
     */
    private Configuration[] renderers;

    public RenderersTM() {
        renderers = RendererFactory.instance().getConfigurations();
    }

    public boolean isCellEditable(int row, int col) {
        return col == 2;
    }

    public String getColumnName(int column) {
        return columnNames[column].toString();
    }

    public int getRowCount() {
        return renderers.length;
    }

    public int getColumnCount() {
        return columnNames.length;
    }


    /**
     * Out-of-range rows yield an empty string. A row without a prototype shows its "class" setting
     * and "<unknown>" formats, and a missing priority reads as "1".
     */
    public Object getValueAt(int row, int col) {
        if (row < 0 || row >= renderers.length) {
            return "";
        }

        Configuration conf = renderers[row];
        Renderer prototype = RendererFactory.instance().getPrototype(conf);
        String clazz = conf.getString("class");
        switch(col) {
            case 0:
                return prototype == null ? clazz : prototype.getDisplayName();
            case 1:
                return prototype == null ? "<unknown>" : OutputFormat.shortNames(prototype.getSupportedOutputFormats());
            case 2:
                return conf.getString("priority", "1");
        }
        return "";
    }


    public void setValueAt(Object value, int row, int col) {
        if (row < 0 || row >= renderers.length) {
            return;
        }
        Configuration conf = renderers[row];
        String str;
        switch(col) {
            case 2:
                // An empty entry is stored as "1", the same default that getValueAt shows.
                str = value.equals("") ? "1" : String.valueOf(value);
                conf.set("priority", str);
                break;
        }
    }
}
