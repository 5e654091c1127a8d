/*
 * Lets a user collect RTF input files, pick an output format, a renderer and folders, and then run
 * a Converter on a background thread while a progress bar follows its events. The constructor
 * builds the layout and fills the format combo in text order. It then restores the previous
 * session's settings and brings the renderer list and field states in line with them. Item and
 * document listeners feed into updateFields, and into updateRendererSelector when the format
 * changes, so the enabled state of the run button and the folder fields follows the current input.
 * Starting a run writes the settings back to the user session under one domain.
 */
package de.vc.jfo.gui;

import de.vc.config.ConfigurationException;
import de.vc.jfo.env.Environment;
import de.vc.jfo.env.JFOConfig;
import de.vc.jfo.env.RTF2FOConfig;
import de.vc.jfo.env.UserSession;
import de.vc.jfo.renderer.OutputFormat;
import de.vc.jfo.renderer.Renderer;
import de.vc.jfo.renderer.RendererFactory;
import de.vc.jfo.tools.Converter;
import de.vc.jfo.tools.ConverterEvent;
import de.vc.jfo.tools.ConverterEventListener;
import de.vc.swing.DirectoryFileFilter;
import de.vc.swing.FileChooser;
import de.vc.swing.InfoDialog;
import de.vc.swing.SplashScreen;
import de.vc.swing.SwingToolKit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.filechooser.FileFilter;

/**
 * Handles three kinds of callback: converter events move the progress bar, document events from
 * the two folder choosers re-check the fields, and item events from the combos and checkboxes do
 * the same.
 */
public class ConverterPanel extends SubTool implements ConverterEventListener ,DocumentListener, ItemListener {
    JList inputList = new JList();
    JPanel outputPanel = new JPanel();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JLabel outputFormatLabel = new JLabel();
    JComboBox outputFormat = new JComboBox();
    JComboBox rendererSelector = new JComboBox();
    JLabel outputDirLabel = new JLabel();
    JLabel rendererLabel = new JLabel();
    FileChooser outputDir = new FileChooser();
    JLabel imageDirLabel = new JLabel();
    FileChooser imageDir = new FileChooser();
    JButton run = new JButton();
    JProgressBar progress = new JProgressBar();
    Border progressBorder;
    /**
     * Set once the PDF form warning has been shown, so later runs on this panel instance skip the
     * dialog.
     */
    boolean pdfFormWarnMarker = false;

    /**
     * Namespace for every session key this panel stores and restores.
     */
    private static final String SESSION_PROPS_DOMAIN = "rtf2fo";

    private FileFilter filter;
    /**
     * Directory the add-files chooser last showed. It is reused as the chooser's starting
     * directory and persisted as "chooser-dir".
     */
    private File lastDirectory;
    private JCheckBox autoCompatibilityMode = new JCheckBox();
    private JCheckBox specificOutputFolder = new JCheckBox();
    private JCheckBox specificImageFolder = new JCheckBox();

    public ConverterPanel() {
        try {

            // Must run first because it adds the components and registers the listeners that the
            // steps below rely on.
            jbInit();

            RTF2FOConfig c = JFOConfig.instance().getRTF2FOConfig();
            // The image folder widgets are usable only when the RTF2FO config treats images as
            // external files.
            boolean imageDirEnabled = c.getImageTreatment() == RTF2FOConfig.IMAGE_TREATMENT_EXTERNAL;
            imageDir.setEnabled(imageDirEnabled);
            imageDirLabel.setEnabled(imageDirEnabled);

            imageDir.setFileFilter(DirectoryFileFilter.instance());
            outputDir.setFileFilter(DirectoryFileFilter.instance());

            Object[] formats = RendererFactory.instance().getSupportedOutputFormats();
            // Sorting by toString lists the formats alphabetically, whatever order the factory
            // returns them in.
            Arrays.sort(formats, new Comparator() {
                public int compare(Object o1, Object o2) {
                    return o1.toString().compareTo(o2.toString());
                }
            });

            outputFormat.setModel(new DefaultComboBoxModel(formats));

            // Restoring selects the stored format. Item events fire only when the selection
            // changes, so the renderer list is rebuilt explicitly afterwards.
            restoreSessionProps();

            updateFields();
            updateRendererSelector();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Dispatches the toolbar and run-button command strings. Any other command is ignored.
     */
    void executeAction(String cmd) {
        if ("add".equals(cmd)) {
            JFileChooser jfc = new JFileChooser();
            if (lastDirectory != null) {
                jfc.setCurrentDirectory(lastDirectory);
            }
            jfc.setMultiSelectionEnabled(true);
            jfc.setFileFilter(getFilter());

            int rc = jfc.showOpenDialog(this);

            if (rc == JFileChooser.APPROVE_OPTION) {
                addFiles(jfc.getSelectedFiles());
            }

            // This runs whether the dialog was approved or cancelled. The chooser's directory
            // becomes the new default and also presets both folders. For example, browsing to
            // /docs sets the output folder to /docs and the image folder to /docs/images.
            if (jfc.getCurrentDirectory() != null) {
                lastDirectory = jfc.getCurrentDirectory();
                outputDir.setFile(lastDirectory);
                imageDir.setFile(new File(lastDirectory, "images"));
            }
        }
        else if ("remove".equals(cmd)) {
            Object[] selected = inputList.getSelectedValues();

            // Nothing to remove, so the list model is left as it is.
            if (selected == null || selected.length == 0) {
                return;
            }

            File[] files = new File[selected.length];
            // The list entries are File objects placed there by updateFileList, so copying them
            // into a File[] succeeds. A non-File entry would throw ArrayStoreException.
            System.arraycopy(selected, 0, files, 0, selected.length);

            removeFiles(files);
        }
        else if ("remove-all".equals(cmd)) {
            removeAllFiles();
        }
        else if ("run".equals(cmd)) {
            runConversion();
        }
    }

    public void processConverterEvent(ConverterEvent evt) {
        // two progress steps per file: importing and rendering
        switch (evt.getState()) {
            case ConverterEvent.STATE_PRE_CONVERSION:
                // The maximum is twice the file count. With 3 files the bar ranges from 0 to 6.
                progress.setMaximum(evt.getTotalFileCount() * 2);
                progress.setValue(0);
                break;

            case ConverterEvent.STATE_POST_CONVERSION:
                progress.setValue(progress.getMaximum());
                // getUsedTime is divided by 100 as a long and then by 10.0, which keeps one
                // decimal. For example, 12345 becomes 123 and then 12.3.
                progress.setString(Resources.getResource("state.done") + " [ " + evt.getUsedTime() / 100l / 10.0 + " s ]");
                break;

            case ConverterEvent.STATE_PRE_IMPORT:
                progress.setString(Resources.getResource("state.importing") + " " + evt.getSourceFile().getName());
                break;

            case ConverterEvent.STATE_POST_IMPORT:
                // The value is the file index times 2, so index 1 sets 2 here and the rendering
                // step then sets 3.
                progress.setValue(evt.getCurrentFileIndex() * 2);
                break;

            case ConverterEvent.STATE_PRE_RENDERING:
                progress.setString(Resources.getResource("state.rendering") + " " + evt.getSourceFile().getName());
                break;

            case ConverterEvent.STATE_POST_RENDERING:
                progress.setValue(evt.getCurrentFileIndex() * 2 + 1);
                break;
        }
    }

    /**
     * All three document callbacks re-check the fields, because any edit to a folder path can
     * change whether run is allowed.
     */
    public void changedUpdate(DocumentEvent e) {
        updateFields();
    }

    public void insertUpdate(DocumentEvent e) {
        updateFields();
    }

    public void removeUpdate(DocumentEvent e) {
        updateFields();
    }

    public void itemStateChanged(ItemEvent e) {
        // Only a format change rebuilds the renderer list. Checkbox and renderer changes need only
        // updateFields.
        if (e.getSource() == outputFormat) {
            updateRendererSelector();
        }
        updateFields();
    }

    /**
     * Merges the new files with the listed ones through a HashSet, so a file that is already
     * present is not added twice. The whole list is then rewritten in sorted order. Null or empty
     * input leaves the list unchanged.
     */
    protected void addFiles(File[] files) {
        if (files == null || files.length == 0) {
            return;
        }
        Set set = createFileSet();
        set.addAll(Arrays.asList(files));
        updateFileList(set);
    }

    protected void removeFiles(File[] files) {
        if (files == null || files.length == 0) {
            return;
        }
        Set set = createFileSet();
        // Matches entries by File equality, then rewrites the sorted list from what remains.
        set.removeAll(Arrays.asList(files));
        updateFileList(set);
    }

    protected void removeAllFiles() {
        // Installs a new empty model instead of clearing the current one.
        inputList.setModel(new DefaultListModel());
    }

    /**
     * Copies the current model elements into a new HashSet. The list itself is not changed.
     */
    protected Set createFileSet() {
        Set set = new HashSet();
        int idx = 0;

        while (idx < inputList.getModel().getSize()) {
            set.add(inputList.getModel().getElementAt(idx++));
        }
        return set;
    }

    protected void updateFileList(Set fileSet) {
        Object[] array = fileSet.toArray();

        // Sorting by absolute path gives a stable display order however the set iterates. Any
        // non-File element would throw ClassCastException here.
        Arrays.sort(array, new Comparator() {
            public int compare(Object o1, Object o2) {
                return ((File) o1).getAbsolutePath().compareTo(((File) o2).getAbsolutePath());
            }
        });

        inputList.setListData(array);
    }

    /**
     * Snapshot of the entries in display order, used when storing the session.
     */
    protected File[] getFilesAsArray() {
        File[] files = new File[inputList.getModel().getSize()];

        int idx = 0;
        while (idx < files.length) {
            files[idx] = (File) inputList.getModel().getElementAt(idx++);
        }
        return files;
    }

    /**
     * Re-reads the image treatment from JFOConfig and the renderers from RendererFactory each time
     * the tool becomes visible.
     */
    void onMakeVisible() {
        updateRendererSelector();
        updateFields();
    }

    private void runConversion() {
        SplashScreen s = null;

        // Unlicensed environments first show an evaluation splash via show(5000, true).
        if (!Environment.instance().isLicensed()) {
            s = new SplashScreen(SwingToolKit.getFrameOrDialog(this),
                    ConverterPanel.class.getResource("icons/eval-info.gif"));
            s.centerMe();
            s.show(5000, true);
        }

        // Final copy so the worker thread can wait for the splash to close.
        final SplashScreen splash = s;

        OutputFormat of = (OutputFormat) outputFormat.getSelectedItem();
        final Converter c = new Converter(of);
        c.addConvertEventListener(this);

        // Each folder is set on the Converter only when its checkbox is ticked. Otherwise no
        // folder is passed.
        if (specificOutputFolder.isSelected()) {
            c.setOutputDir(outputDir.getFile());
        }
        if (specificImageFolder.isSelected()) {
            c.setImageDir(imageDir.getFile());
        }

        // Expects a selected renderer, which updateFields requires before it enables run.
        Renderer r = (Renderer) rendererSelector.getSelectedItem();
        try {
            // The renderer reloads its configuration before every run. On failure the error is
            // logged as fatal and the method returns before the button is disabled or the settings
            // are stored.
            r.reconfigure();
        } catch (ConfigurationException e) {
            JFOConfig.instance().getLogger().fatal(e.toString());
            return;
        }

        c.setRenderer(r);
        c.setAutoCompatibilityMode(autoCompatibilityMode.isSelected());

        // Shown at most once per panel instance, on the first PDF form run.
        if (c.getOutputFormat().equals(OutputFormat.PDF_FORM) && !pdfFormWarnMarker) {
            InfoDialog.showCentered(this, Resources.getResource("cv.warn.pdf-form"));
            pdfFormWarnMarker = true;
        }

        int idx = 0;

        // Adds every listed file in display order, including entries the list marks as missing on
        // disk.
        while (idx < inputList.getModel().getSize()) {
            c.addInputFile((File) inputList.getModel().getElementAt(idx++));
        }

        // Blocks a second concurrent run. The worker's finally block turns the button back on.
        run.setEnabled(false);

        // The conversion runs off the event thread. Any Throwable is printed, and the finally
        // block waits for the splash, if one is shown, before re-enabling run.
        new Thread() {
            public void run() {
                try {
                    c.run();
                }
                catch (Throwable t) {
                    t.printStackTrace();
                }
                finally {
                    if (splash != null) {
                        splash.waitForClose();
                    }
                    ConverterPanel.this.run.setEnabled(true);
                }
            }
        }.start();

        // Settings are stored right after the thread starts, without waiting for the conversion to
        // finish.
        storeSessionProps();
    }

    private void updateFields() {
        boolean externalImages = JFOConfig.instance().getRTF2FOConfig().getImageTreatment() == RTF2FOConfig.IMAGE_TREATMENT_EXTERNAL;
        // Run needs an output folder, a selected renderer and an image folder, but the image
        // folder is needed only when images are external. The check reads the output folder even
        // when its checkbox is unticked.
        boolean runEnabled = outputDir.getFile() != null && (imageDir.getFile() != null || !externalImages)
                && rendererSelector.getSelectedItem() != null;

        run.setEnabled(runEnabled);
        imageDir.setEnabled(externalImages);

        Renderer renderer = (Renderer) rendererSelector.getSelectedItem();
        // The compatibility checkbox is shown only when the renderer reports a preferred RTF2FO
        // compatibility mode.
        autoCompatibilityMode.setVisible(renderer != null && renderer.getPreferredRTF2FOCompatibilityMode() != null);
        // Each folder field is editable only while its checkbox is ticked.
        outputDir.setEditable(specificOutputFolder.isSelected());
        imageDir.setEditable(specificImageFolder.isSelected());
    }

    private void updateRendererSelector() {
        OutputFormat of = (OutputFormat) outputFormat.getSelectedItem();

        // With no format selected the combo is just disabled and keeps its old items.
        if (of == null) {
            rendererSelector.setEnabled(false);
            return;
        }

        Renderer current = (Renderer) rendererSelector.getSelectedItem();
        Renderer[] renderers = RendererFactory.instance().getRenderers(of);

        // With no renderer for the format, the selection is cleared and the combo disabled, but
        // its previous model stays in place.
        if (renderers.length == 0) {
            rendererSelector.setSelectedItem(null);
            rendererSelector.setEnabled(false);
        }
        else {
            // Uses natural ordering, so Renderer instances must be Comparable.
            Arrays.sort(renderers);
            rendererSelector.setModel(new DefaultComboBoxModel(renderers));

            // Keeps the previous choice if the new format still offers it. Otherwise the factory's
            // default renderer for the format is selected.
            if (current != null && Arrays.asList(renderers).contains(current)) {
                rendererSelector.setSelectedItem(current);
            }
            else {
                rendererSelector.setSelectedItem(RendererFactory.instance().getRenderer(of));
            }
            rendererSelector.setEnabled(true);
        }
    }

    void jbInit() throws Exception {
        getToolbar().add(getToolbar().buttonAdd);
        getToolbar().add(getToolbar().buttonRemove);
        getToolbar().add(getToolbar().buttonRemoveAll);
        getToolbar().addSeparator();
        getToolbar().add(getToolbar().buttonAbout);

        getToolbar().buttonAdd.setToolTipText(Resources.getResource("cv.input.tt.addFiles"));
        getToolbar().buttonRemove.setToolTipText(Resources.getResource("cv.input.tt.removeFiles"));
        getToolbar().buttonRemoveAll.setToolTipText(Resources.getResource("cv.input.tt.removeAllFiles"));

        progressBorder = BorderFactory.createBevelBorder(BevelBorder.LOWERED, Color.white, Color.white, new Color(103, 101, 98), new Color(148, 145, 140));
        run.setText(Resources.getResource("button.run"));
        run.setIcon(new ImageIcon(ConverterPanel.class.getResource("icons/Play16.gif")));
        run.setHorizontalTextPosition(SwingConstants.LEFT);
        run.setMargin(new Insets(2, 8, 2, 4));

        outputFormatLabel.setText(Resources.getResource("label.format"));
        outputDirLabel.setText(Resources.getResource("label.outputDir"));
        imageDirLabel.setText(Resources.getResource("label.imageDir"));

        rendererLabel.setText(Resources.getResource("cv.output.renderer"));
        autoCompatibilityMode.setText(Resources.getResource("cv.output.autoCompatibilityMode"));

        specificOutputFolder.setText(Resources.getResource("cv.output.specificOutputFolder"));
        specificImageFolder.setText(Resources.getResource("cv.output.specificImageFolder"));

        // All four sources route into itemStateChanged.
        outputFormat.addItemListener(this);
        rendererSelector.addItemListener(this);
        specificImageFolder.addItemListener(this);
        specificOutputFolder.addItemListener(this);

        // The combo shows each renderer's display name, and a null item as an empty string.
        rendererSelector.setRenderer(new DefaultListCellRenderer() {
            public Component getListCellRendererComponent(
                    JList list,
                    Object value,
                    int index,
                    boolean isSelected,
                    boolean cellHasFocus) {
                value = value == null ? "" : ((Renderer) value).getDisplayName();
                return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            }
        });
        run.setActionCommand("run");
        run.addActionListener(this);

        JScrollPane inputListPanel = new JScrollPane(inputList);
        inputListPanel.setPreferredSize(new Dimension(300, 100));

        inputListPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, Color.white, Color.gray),
                Resources.getResource("border.inputFiles")));
        outputPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, Color.white, new Color(148, 145, 140)),
                Resources.getResource("border.output")));

        outputPanel.setLayout(gridBagLayout1);
        progress.setOrientation(SwingConstants.HORIZONTAL);
        progress.setFont(new java.awt.Font("Dialog", Font.PLAIN, 10));
        progress.setAlignmentX((float) 0.0);
        progress.setBorder(progressBorder);
        progress.setMinimumSize(new Dimension(10, 19));
        progress.setRequestFocusEnabled(false);

        getContentPane().setLayout(new GridBagLayout());

        // The input list in row 0 takes all spare space (weights 1.0). The output panel, the
        // right-aligned run button and the progress bar follow in rows 1 to 3.
        getContentPane().add(inputListPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(4, 4, 2, 4), 0, 0));

        getContentPane().add(outputPanel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 4), 0, 0));
        getContentPane().add(run, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(8, 8, 8, 8), 0, 0));
        getContentPane().add(progress, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        // Inside the output panel, column 0 holds labels, column 1 the fields and column 2 the
        // checkboxes. The rows are format, renderer, output folder and image folder, and the
        // format combo spans columns 1 and 2.
        outputPanel.add(outputFormatLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
        outputPanel.add(outputDirLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(4, 4, 0, 4), 0, 0));

        outputPanel.add(rendererLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
        outputPanel.add(rendererSelector, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));

        outputPanel.add(imageDirLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
        outputPanel.add(outputFormat, new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));

        outputPanel.add(autoCompatibilityMode, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 4, 0, 4), 0, 0));
        outputPanel.add(specificOutputFolder, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 4, 0, 4), 0, 0));
        outputPanel.add(specificImageFolder, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 4, 0, 4), 0, 0));

        outputPanel.add(outputDir, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
        outputPanel.add(imageDir, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));



        // String painting must be on for the status texts set in processConverterEvent to appear.
        progress.setStringPainted(true);
        progress.setString("");

        // Typing in either folder chooser reaches the DocumentListener callbacks.
        outputDir.addFileNameListener(this);
        imageDir.addFileNameListener(this);

        inputList.setCellRenderer(new DefaultListCellRenderer() {
            public Component getListCellRendererComponent(
                    JList list,
                    Object value,
                    int index,
                    boolean isSelected,
                    boolean cellHasFocus) {
                JLabel c = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                // String.valueOf turns the entry back into a path. A file missing on disk gets a
                // red "deleted" suffix.
                File f = new File(String.valueOf(value));

                if (!f.exists()) {
                    c.setText(c.getText() + " [" + Resources.getResource("cv.input.info.deleted") + "]");
                    c.setForeground(Color.red);
                }
                return c;
            }
        });
    }

    private javax.swing.filechooser.FileFilter getFilter() {
        // Created on first use and cached for later dialogs.
        if (filter == null) {
            filter = new FileFilter() {
                public boolean accept(File f) {
                    String name = f.getName().toLowerCase();
                    // Directories are always accepted so the user can navigate. Names are matched
                    // case-insensitively on a trailing "rtf" with no dot required, so both "a.RTF"
                    // and "xrtf" pass.
                    return f.isDirectory() || name.endsWith("rtf");
                }

                public String getDescription() {
                    return "Rich Text Format (*.rtf)";
                }
            };
        }
        return filter;
    }

    /**
     * Writes every setting into the session and then persists it with store().
     */
    void storeSessionProps() {
        UserSession p = UserSession.instance();
        p.setProperty(SESSION_PROPS_DOMAIN, "auto-compatibility-mode", autoCompatibilityMode.isSelected());
        p.setProperty(SESSION_PROPS_DOMAIN, "specific-output-folder", specificOutputFolder.isSelected());
        p.setProperty(SESSION_PROPS_DOMAIN, "specific-image-folder", specificImageFolder.isSelected());
        p.setProperty(SESSION_PROPS_DOMAIN, "chooser-dir", lastDirectory);
        p.setProperty(SESSION_PROPS_DOMAIN, "files", getFilesAsArray());
        OutputFormat of = (OutputFormat) outputFormat.getSelectedItem();
        // The format is saved by display name, or as an empty string when none is selected.
        p.setProperty(SESSION_PROPS_DOMAIN, "output-format", of == null ? "" : of.getDisplayName());
        p.setProperty(SESSION_PROPS_DOMAIN, "image-dir", imageDir.getFile());
        p.setProperty(SESSION_PROPS_DOMAIN, "output-dir", outputDir.getFile());
        p.store();
    }

    private void restoreSessionProps() {
        UserSession p = UserSession.instance();

        // Defaults when a key is missing: auto-compatibility on, both specific-folder checkboxes
        // off.
        autoCompatibilityMode.setSelected(p.getBooleanProperty(SESSION_PROPS_DOMAIN, "auto-compatibility-mode", true));
        specificOutputFolder.setSelected(p.getBooleanProperty(SESSION_PROPS_DOMAIN, "specific-output-folder", false));
        specificImageFolder.setSelected(p.getBooleanProperty(SESSION_PROPS_DOMAIN, "specific-image-folder", false));
        lastDirectory = p.getFileProperty(SESSION_PROPS_DOMAIN, "chooser-dir");
        imageDir.setFile(p.getFileProperty(SESSION_PROPS_DOMAIN, "image-dir"));
        outputDir.setFile(p.getFileProperty(SESSION_PROPS_DOMAIN, "output-dir"));
        // Clears the list first so it holds only the stored files.
        removeAllFiles();
        addFiles(p.getFileArrayProperty(SESSION_PROPS_DOMAIN, "files"));

        // Falls back to "Portable Document Format" when no format was stored, and maps the name
        // back through forDisplayName.
        String of = p.getProperty(SESSION_PROPS_DOMAIN, "output-format", "Portable Document Format");
        outputFormat.setSelectedItem(OutputFormat.forDisplayName(of));
    }
}
