/*
 * Lays out a scrollable area for an arbitrary list component, with a column of add, remove and
 * remove-all icon buttons on its right. The panel holds no list logic itself. Callers install the
 * component with setListComponent and attach one ActionListener to all three buttons, telling them
 * apart by the action commands "add", "remove" and "remove-all".
 */
package de.vc.swing;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class ListEditorPanel extends JPanel {
    JScrollPane tableScroll = new JScrollPane();
    JPanel panelButtons = new JPanel();
    JButton buttonAdd = new JButton();
    JButton buttonRemove = new JButton();
    JButton buttonRemoveAll = new JButton();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JPanel paddingPanel = new JPanel();

    public ListEditorPanel() {
        // Starts with an empty scroll area; KeyValueTable reaches this through its implicit super
        // call and installs its table afterwards.
        this(null);
    }

    public ListEditorPanel(JComponent list) {
        try {
            // The layout is built before setListComponent so the scroll pane already sits in the
            // panel when content is added.
            jbInit();
            setListComponent(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setListComponent(JComponent list) {
        // Removes whatever the viewport showed before, so passing null empties the scroll area.
        tableScroll.getViewport().removeAll();
        if (list != null) {
            tableScroll.getViewport().add(list);
        }
    }

    /**
     * The same listener goes on all three buttons; registering it twice makes it fire twice per
     * click.
     */
    public void addButtonActionListener(ActionListener listener) {
        this.getAddButton().addActionListener(listener);
        this.getRemoveButton().addActionListener(listener);
        this.getRemoveAllButton().addActionListener(listener);
    }

    public JButton getAddButton() {
        return buttonAdd;
    }

    public JButton getRemoveButton() {
        return buttonRemove;
    }

    public JButton getRemoveAllButton() {
        return buttonRemoveAll;
    }

    private void jbInit() throws Exception {
        // Icons are looked up relative to this class's package, in an images folder beside it.
        buttonAdd.setIcon(new ImageIcon(ListEditorPanel.class.getResource("images/Add24.gif")));
        buttonAdd.setMargin(new Insets(0, 0, 0, 0));
        buttonRemove.setIcon(new ImageIcon(ListEditorPanel.class.getResource("images/Remove24.gif")));
        buttonRemove.setMargin(new Insets(0, 0, 0, 0));
        buttonRemoveAll.setIcon(new ImageIcon(ListEditorPanel.class.getResource("images/RemoveAll24.gif")));
        buttonRemoveAll.setMargin(new Insets(0, 0, 0, 0));
        panelButtons.setLayout(gridBagLayout1);
        panelButtons.add(buttonAdd, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 2, 2, 2), 0, 0));
        panelButtons.add(buttonRemove, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
        panelButtons.add(buttonRemoveAll, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
        // The padding panel takes all spare height and width with weight 1.0, which keeps the
        // three buttons packed at the top of the column.
        panelButtons.add(paddingPanel, new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        // These commands are the strings that listeners such as KeyValueTable.actionPerformed
        // compare against.
        buttonAdd.setActionCommand("add");
        buttonRemove.setActionCommand("remove");
        buttonRemoveAll.setActionCommand("remove-all");
        this.setLayout(new BorderLayout());
        add(tableScroll, BorderLayout.CENTER);
        add(panelButtons, BorderLayout.EAST);
    }
}
