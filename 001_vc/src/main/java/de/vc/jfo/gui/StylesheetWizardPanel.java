/*
 * Tab that drives a StylesheetWizard held by the datasheet panel. The user imports an RTF file,
 * edits values and namespaces, saves or loads those values as .ser files, and finally writes an
 * .xsl stylesheet. The dirty listener watches both editing panels, and checkClean offers to save
 * before an import or load replaces the data. lastValuesFile remembers where values were last
 * saved or loaded and is the target of the plain save action. After each button or toolbar event,
 * SubTool.updateToolbar asks isActionEnabled which toolbar buttons to enable.
 */
package de.vc.jfo.gui;

import de.vc.io.PatternFilenameFilter;
import de.vc.jfo.env.JFOConfig;
import de.vc.jfo.env.UserSession;
import de.vc.jfo.gui.xsl.NamespacesPanel;
import de.vc.jfo.gui.xsl.StylesheetValuePanel;
import de.vc.jfo.rtf.StylesheetWizard;
import de.vc.swing.ComponentDirtyListener;
import de.vc.swing.SwingToolKit;
import de.vc.swing.TextDialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

class StylesheetWizardPanel extends SubTool implements ActionListener {

    /**
     * Session property domain. Every file chooser here starts in its "last-xsl-directory" entry,
     * which only an RTF import updates.
     */
    final static private String SESSION_PROPS_DOMAIN = "stylesheet-wizard";

    private StylesheetValuePanel datasheetPanel = new StylesheetValuePanel();
    private NamespacesPanel namespacePanel = new NamespacesPanel();
    /**
     * Stays null until a save or load succeeds, and while it is null the "save" action is
     * disabled.
     */
    private File lastValuesFile = null;

    JButton buttonParseRTF = new JButton();
    JButton buttonRun = new JButton();
    JPanel panelButtons = new JPanel();
    FlowLayout flowLayout1 = new FlowLayout();
    JSplitPane tabs = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
    ComponentDirtyListener dirtyListener = new ComponentDirtyListener();
    JPanel filePanel = new JPanel();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JLabel labelRTFFile = new JLabel();
    JTextField fieldRTFFile = new JTextField();

    /**
     * Both panels are registered with the dirty listener after layout. Any exception during setup
     * is only printed to standard error.
     */
    public StylesheetWizardPanel() {
        try {
            jbInit();
            datasheetPanel.registerAt(dirtyListener);
            namespacePanel.registerAt(dirtyListener);
            updateFields();
            updateToolbar();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    public void actionPerformed(ActionEvent e) {
        Object button = e.getSource();
        if(button == buttonRun) {
            run();
        } else if(button == buttonParseRTF) {
            importRTF();
        } else {
            super.actionPerformed(e);
        }
        /* button events may change state consumed by toolbar */
        super.updateToolbar();
    }

    /**
     * New, open and save-as need an imported RTF file, and save needs a previous save or load
     * target. Every other action, such as add or remove, stays disabled.
     */
    boolean isActionEnabled(String action) {
        if ( action.equals("new") ||
             action.equals("open")||
             action.equals("save-as")) {
            return datasheetPanel.getStylesheetWizard().getRTFFile() != null;
        } else if( action.equals("save")) {
            return lastValuesFile != null;
        }
        return false;
    }

    void executeAction(String action) {
        if (action.equals("open")) {
            load();
        } else if (action.equals("save") && lastValuesFile != null) {
            save(lastValuesFile);
        } else if (action.equals("save-as")) {
            save(null);
        }
    }

    /**
     * The run button stays disabled until an RTF file has been imported.
     */
    private void updateFields() {
        StylesheetWizard w = datasheetPanel.getStylesheetWizard();
        buttonRun.setEnabled(w.getRTFFile() != null);
    }

    private void importRTF() {
        // A Cancel in the unsaved-changes prompt, or in the save it starts, stops the import.
        if(!checkClean()) return;

        chooseRTFFile();
        updateFields();
        // Runs whether or not a file was picked, because checkClean has already saved or discarded
        // any unsaved edits.
        dirtyListener.makeClean();
    }

    private void run() {
        StylesheetWizard wizard = datasheetPanel.getStylesheetWizard();
        // Namespaces live in their own panel and are copied into the wizard so that the stylesheet
        // is built from the current entries.
        wizard.setNamespaces(namespacePanel.getEntries());
        JFileChooser c = new JFileChooser(UserSession.instance().getFileProperty(SESSION_PROPS_DOMAIN, "last-xsl-directory"));
        c.setFileFilter(new PatternFilenameFilter("*.xsl", "XSL files"));
        File xslFile = wizard.suggestXSLFile();
        c.setSelectedFile(xslFile);
        int option = c.showSaveDialog(this);
        if (option != JFileChooser.APPROVE_OPTION) return;
        xslFile = c.getSelectedFile();
        if(xslFile == null || xslFile.isDirectory()) return;

        try {
            String file = xslFile.getAbsolutePath();
            // The suffix check ignores case: "report" becomes "report.xsl", while "Report.XSL" is
            // kept as it is.
            if(!file.toLowerCase().endsWith(".xsl")) file = file + ".xsl";
            wizard.createStylesheet(file);
        } catch(Exception e) {
            // Failures are logged and not rethrown, so the method returns normally either way.
            JFOConfig.instance().getLogger().error(e.toString(), e);
        }
    }

    /**
     * A null file means "ask the user". Returns false on cancel or when writing fails with an
     * IOException, which is logged, and true after a successful write.
     */
    private boolean save(File valuesFile) {
        JFileChooser c = new JFileChooser(UserSession.instance().getFileProperty(SESSION_PROPS_DOMAIN, "last-xsl-directory"));
        c.setFileFilter(new PatternFilenameFilter("*.ser", "Serialization files"));

        // no values file set until now, query user
        while(valuesFile == null) {
            int option = c.showSaveDialog(this);
            if (option != JFileChooser.APPROVE_OPTION) return false;
            valuesFile = c.getSelectedFile();
            if(valuesFile == null || valuesFile.isDirectory()) return false;
            String chosen = valuesFile.getAbsolutePath().trim();
            // "data" becomes "data.ser" before the existence check, so the overwrite prompt tests
            // the file that will really be written.
            if(! chosen.toLowerCase().endsWith(".ser")) valuesFile = new File(chosen + ".ser");

            // No clears the choice so the loop shows the chooser again, Cancel abandons the save,
            // and Yes keeps the file and ends the loop.
            if(valuesFile.exists()) {
                TextDialog d = new TextDialog(SwingToolKit.getFrame(this), TextDialog.BUTTON_YES_NO_CANCEL, Resources.getResource("sw.save.overwrite"));
                d.showCentered(250, 100);
                switch (d.getSelectedButton()) {
                    case TextDialog.BUTTON_NO:
                        valuesFile = null;
                        break;
                    case TextDialog.BUTTON_CANCEL:
                        return false;
                }
            }
        }

        // save values file
        try {
            String filename = valuesFile.getAbsolutePath().trim();
            // Repeats the suffix rule for a file passed in by the caller, which skips the loop
            // above.
            if(! filename.toLowerCase().endsWith(".ser")) filename += ".ser";

            // Namespaces are copied into the wizard first so that they are serialized along with
            // the values.
            datasheetPanel.getStylesheetWizard().setNamespaces(namespacePanel.getEntries());
            datasheetPanel.getStylesheetWizard().serializeValues(filename);
            // Updated only after serializeValues returns without an IOException.
            lastValuesFile = new File(filename);
        } catch(IOException ex) {
            JFOConfig.instance().getLogger().error(ex.toString(), ex);
            return false;
        }
        // Marked clean only after a successful write.
        dirtyListener.makeClean();
        return true;
    }

    private void load() {
        // Unsaved edits are saved or discarded first, and Cancel stops the load.
        if(! checkClean()) return;

        JFileChooser c = new JFileChooser(UserSession.instance().getFileProperty(SESSION_PROPS_DOMAIN, "last-xsl-directory"));
        c.setFileFilter(new PatternFilenameFilter("*.ser", "Serialization files"));

        int option = c.showOpenDialog(this);
        if (option != JFileChooser.APPROVE_OPTION) return;
        File valuesFile = c.getSelectedFile();
        if(valuesFile == null || valuesFile.isDirectory()) return;

        // load values
        try {
            datasheetPanel.getStylesheetWizard().deserializeValues(valuesFile.getAbsolutePath());
            // Refreshes the value panel and the namespace list from the deserialized wizard state.
            // This is reached only when reading succeeded.
            datasheetPanel.onWizardChanged();
            namespacePanel.setEntries(datasheetPanel.getStylesheetWizard().getNamespaces());
        } catch(IOException ex) {
            // On failure the dirty state and the previous save target are left unchanged.
            JFOConfig.instance().getLogger().error(ex.toString(), ex);
            return;
        }
        // The file becomes the save target once reading succeeded.
        dirtyListener.makeClean();
        lastValuesFile = valuesFile;
    }

    /**
     * Returns true when nothing is dirty or the user picks No. On Yes it returns the result of a
     * save to a newly chosen file, so a cancelled save also cancels the caller.
     */
    private boolean checkClean() {
        if(! dirtyListener.isDirty()) return true;

        TextDialog dialog = new TextDialog(SwingToolKit.getFrame(this),
                                            TextDialog.BUTTON_YES_NO_CANCEL,
                                            Resources.getResource("sw.data-modified.save"));
        dialog.showCentered(250, 100);
        if(dialog.getSelectedButton() == TextDialog.BUTTON_CANCEL)  return false;
        if(dialog.getSelectedButton() == TextDialog.BUTTON_NO) return true;

        return save(null);
    }

    private boolean chooseRTFFile() {
        JFileChooser c = new JFileChooser(UserSession.instance().getFileProperty(SESSION_PROPS_DOMAIN, "last-xsl-directory"));
        c.setFileFilter(new PatternFilenameFilter("*.rtf", "RTF files"));

        int option = c.showOpenDialog(this);
        if (option != JFileChooser.APPROVE_OPTION) return false;
        File rtfFile = c.getSelectedFile();
        if(rtfFile == null || rtfFile.isDirectory()) return false;

        // Remembers the RTF file's folder, which becomes the start folder of every chooser in this
        // panel.
        UserSession.instance().setProperty(SESSION_PROPS_DOMAIN, "last-xsl-directory", rtfFile.getParentFile());
        try {
            // The constructor reads the RTF file. If it throws an IOException, the previous wizard
            // stays in place.
            StylesheetWizard w = new StylesheetWizard(rtfFile.getAbsolutePath());
            datasheetPanel.setStylesheetWizard(w);
            datasheetPanel.fieldPanelTitle.setTitle(rtfFile.getName());
            datasheetPanel.updateUI();
            updateToolbar();
            // Namespaces found in the RTF are handed to the namespace panel.
            namespacePanel.addEntries(w.getNamespaces());
            return true;
        }
        catch (IOException e) {
            JFOConfig.instance().getLogger().error("IOException while RTF import", e);
            return false;
        }
    }

    /**
     * The toolbar gets open, save, save-as and about. The split pane shows values on top and
     * namespaces below, with the divider starting 400 pixels down.
     */
    private void jbInit() throws Exception {
        getToolbar().add(getToolbar().buttonOpen);
        getToolbar().add(getToolbar().buttonSave);
        getToolbar().add(getToolbar().buttonSaveAs);
        getToolbar().addSeparator();
        getToolbar().add(getToolbar().buttonAbout);

        buttonRun.setText(Resources.getResource("sw.button.createStylesheet"));
        // The icon is resolved relative to ConverterPanel's class, so it comes from that class's
        // package.
        buttonRun.setIcon(new ImageIcon(ConverterPanel.class.getResource("icons/Play16.gif")));
        buttonRun.setHorizontalTextPosition(SwingConstants.LEFT);
        buttonRun.setMargin(new Insets(2, 8, 2, 4));
        buttonParseRTF.setText(Resources.getResource("sw.button.parseRTF"));
        buttonParseRTF.setMargin(new Insets(2, 8, 2, 8));
        labelRTFFile.setText("RTF File:");
        buttonRun.addActionListener(this);
        buttonParseRTF.addActionListener(this);
        fieldRTFFile.setEditable(false);
        flowLayout1.setAlignment(FlowLayout.RIGHT);
        flowLayout1.setHgap(4);
        flowLayout1.setVgap(4);
        panelButtons.setLayout(flowLayout1);
        panelButtons.add(buttonParseRTF, null);
        panelButtons.add(buttonRun, null);
        tabs.setTopComponent(datasheetPanel);
        tabs.setBottomComponent(namespacePanel);
        tabs.setOneTouchExpandable(true);
        tabs.setDividerLocation(400);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(panelButtons, BorderLayout.SOUTH);
        getContentPane().add(tabs, BorderLayout.CENTER);
    }
}
