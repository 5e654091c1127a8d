/*
 * A panel with two titled areas stacked in a grid bag: a renderers table inside a scroll pane on
 * top, and an image converters panel below it. The constructor runs initTable before jbInit
 * because initTable replaces the renderersTable field. jbInit adds whichever table the field holds
 * at that moment, so swapping the order would show the table created at field initialization,
 * which has no RenderersTM model.
 */
package de.vc.jfo.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;

/**
 * Displays available plugins.
 */
public class PlugInPanel extends JPanel {

/*---------------------------------------------------------*/

    private JPanel renderersPanel = new JPanel ();
    private BorderLayout borderLayout2 = new BorderLayout();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private JPanel imageConverterPanel = new JPanel ();
    private TitledBorder titledBorder1;
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTable renderersTable = new JTable();

/*---------------------------------------------------------*/

    public PlugInPanel () {
        try {
            initTable();
            jbInit();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

/*---------------------------------------------------------*/

    protected void initTable() {
        // Replaces the table created at field initialization with one backed by the renderer
        // model.
        renderersTable = new JTable (new RenderersTM());
        renderersTable.setColumnSelectionAllowed (false);
        // getColumn looks a column up by its identifier, and here the header names from the model
        // are used for that lookup.
        renderersTable.getColumn(renderersTable.getColumnName(0)).setPreferredWidth(80);
        renderersTable.getColumn(renderersTable.getColumnName(1)).setPreferredWidth(400);
    }

    private void jbInit() throws Exception {
        titledBorder1 = new TitledBorder(
            BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),
            "Available Renderers");
        setLayout(gridBagLayout1);
        renderersPanel.setLayout(borderLayout2);
        renderersPanel.setBorder(titledBorder1);
        imageConverterPanel.setBorder(
            new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),
            "Image converters"));
        // Both areas have a weighty of 1.0, so they share extra vertical space equally.
        add(renderersPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(4, 4, 4, 4), 0, 0));
        renderersPanel.add(jScrollPane1,  BorderLayout.CENTER);
        // Adds the table to the scroll pane's viewport so that it scrolls.
        jScrollPane1.getViewport().add(renderersTable, null);
        // gridy 1 places this area below the renderers area.
        add(imageConverterPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(4, 4, 4, 4), 0, 0));
    }
}
