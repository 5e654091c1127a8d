/*
 * Base class for each tab of the main window: a fixed toolbar above a content panel that
 * subclasses fill through getContentPane. Toolbar commands reach actionPerformed. "about" opens a
 * modal about dialog, and any other command goes to executeAction, which subclasses override along
 * with isActionEnabled. updateToolbar polls isActionEnabled for seven actions and enables the
 * matching buttons.
 */
package de.vc.jfo.gui;

import de.vc.swing.SwingToolKit;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JPanel;

class SubTool extends JPanel implements ActionListener {
    private CommonToolbar   toolbar = new CommonToolbar();
    private JPanel          contentPane = new JPanel();

    SubTool() {
        super(new BorderLayout());
        add("North", toolbar);
        add("Center", contentPane);
        toolbar.addActionListener(this);
        toolbar.setFloatable(false);
    }

    /**
     * Events without an action command are ignored.
     */
    public void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();
        if (cmd == null) {
            return;
        }
        if ("about".equals(cmd)) {
            showAbout();
        } else {
            executeAction(cmd);
        }
    }

    protected CommonToolbar getToolbar() {
        return toolbar;
    }

    protected JPanel getContentPane() {
        return contentPane;
    }

    /**
     * The default allows every action, and overriding tools narrow this.
     */
    boolean isActionEnabled(String action) {
        return true;
    }

    void executeAction(String cmd) {
    }

    /**
     * Wizard calls this hook when this tool's tab becomes selected.
     */
    void onMakeVisible() {
    }

    void updateToolbar() {
        toolbar.buttonAdd.setEnabled(isActionEnabled("add"));
        toolbar.buttonRemove.setEnabled(isActionEnabled("remove"));
        toolbar.buttonRemoveAll.setEnabled(isActionEnabled("remove-all"));
        toolbar.buttonSave.setEnabled(isActionEnabled("save"));
        toolbar.buttonSaveAs.setEnabled(isActionEnabled("save-as"));
        toolbar.buttonNew.setEnabled(isActionEnabled("new"));
        toolbar.buttonOpen.setEnabled(isActionEnabled("open"));
    }

    private void showAbout() {
        JDialog d = new JDialog(SwingToolKit.getFrame(this), Resources.getResource("title.about"), true);
        d.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        d.getContentPane().add(new AboutPanel());
        d.pack();
        SwingToolKit.center(d);
        // The dialog is modal, so show blocks until it is closed, after which DISPOSE_ON_CLOSE
        // releases it.
        d.show();
    }

}
