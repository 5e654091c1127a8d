/*
 * A sub-tool for viewing and editing the configuration. A navigation tree on the left switches a
 * CardLayout to one editor panel, and a status area shows the configuration URL and the session
 * file. The editors follow a two-way protocol: updateFields pushes configuration values into the
 * panels, and updateConfiguration pulls edits back before a save. Renderer editors are created
 * from renderers.properties and kept in rendererConfig2editor, keyed by the renderer's
 * Configuration. After loading a new configuration they are matched again by renderer name. Card
 * names equal the tree node strings, which is how valueChanged finds the card to show.
 */
package de.vc.jfo.gui;

import de.vc.config.Configuration;
import de.vc.io.PatternFilenameFilter;
import de.vc.jfo.env.JFOConfig;
import de.vc.jfo.env.UserSession;
import de.vc.jfo.gui.config.CoreConfigPanel;
import de.vc.jfo.gui.config.RTF2FOConfigPanel;
import de.vc.jfo.gui.config.RTF2FOErrorCfgPanel;
import de.vc.jfo.gui.config.RTF2FOImageCfgPanel;
import de.vc.jfo.gui.config.RTF2FOTextCfgPanel;
import de.vc.jfo.renderer.RendererFactory;
import de.vc.swing.InfoDialog;
import de.vc.swing.SwingToolKit;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;

/**
 * A panel for preferences / configuration edit.
 */

public class PreferencesPanel extends SubTool implements TreeSelectionListener {

/*---------------------------------------------------------*/

    static final String SESSION_PROPS_DOMAIN = "pref";
    static final String PROPERTY_CONFIG_FILE = "config-file";

    // ==============================================
    // ------------- PANEL COMPONENTS ---------------
    // ==============================================

    JTable renderers = new JTable();
    JPanel mainPanel = new JPanel();
    JPanel statusPanel = new JPanel();
    JTextArea status = new JTextArea();
    JPanel cards = new JPanel ();
    CardLayout cardLayout = new CardLayout();
    FontMappingListEditor fontMapping = new FontMappingListEditor();
    RTF2FOConfigPanel rtf2foPanel = new RTF2FOConfigPanel();
    RTF2FOImageCfgPanel imageConfig = new RTF2FOImageCfgPanel();
    RTF2FOErrorCfgPanel errorConfig = new RTF2FOErrorCfgPanel();
    RTF2FOTextCfgPanel textConfig = new RTF2FOTextCfgPanel();
    CoreConfigPanel corePanel = new CoreConfigPanel();
    JTree navigation = new JTree();
    /**
     * Maps each renderer Configuration from RendererFactory to its EntityConfigurationPanel. It is
     * rebuilt by remapRendererEditors whenever those Configuration objects are replaced.
     */
    Map rendererConfig2editor = new HashMap();

/*---------------------------------------------------------*/

    public static void main(String[] args) {
        try {
            // A failure to set the look and feel is ignored, and the default look and feel is
            // kept.
            UIManager.setLookAndFeel("com.incors.plaf.kunststoff.KunststoffLookAndFeel");
            // Has Swing load look-and-feel classes through the class loader that loaded Wizard.
            UIManager.getLookAndFeelDefaults().put("ClassLoader",
                Wizard.class.getClassLoader());
        }
        catch (Exception ex) {}
        JFrame frame = new JFrame();
        frame.getContentPane().add(new PreferencesPanel());
        frame.setVisible(true);
    }

/*---------------------------------------------------------*/

    public PreferencesPanel() {
        try {
            // jbInit builds the cards and renderer editors, rendererInit installs the table model,
            // and updateFields then fills every panel from the current configuration.
            jbInit();
            rendererInit();
            updateFields();
            updateToolbar();
        }
        catch(Exception e) { e.printStackTrace(); }
    }

/*---------------------------------------------------------*/

    private File getCurrentConfigFile () {
        // Returns null when no configuration file is known or when reading it throws.
        try { return JFOConfig.instance().getConfigFile(); }
        catch (Exception e) { return null; }
    }

    private void saveConfig (File file) {
        JFileChooser chooser;
        // Loops while no file is chosen. Cancelling returns without saving, and approving with no
        // selection shows the dialog again.
        for(; file == null; file = chooser.getSelectedFile()) {
            // new File("test") has no parent, so with no current file the directory is null and
            // the chooser opens in its default directory.
            File directory = getCurrentConfigFile() != null ?
                getCurrentConfigFile().getParentFile() :
                new File("test").getParentFile();
            chooser = new JFileChooser (directory);
            chooser.setFileFilter (new PatternFilenameFilter ("*.xml"));
            chooser.setSelectedFile(file);
            int rc = chooser.showSaveDialog(PreferencesPanel.this);
            if(rc != JFileChooser.APPROVE_OPTION) return;
        }
        // Pulls the edits from all panels into the configuration before it is written.
        updateConfiguration();
        try {
            JFOConfig.instance().saveTo(file);
            updateFields();
            // Records the saved file's URL in the session and persists the session.
            UserSession.instance().setProperty(SESSION_PROPS_DOMAIN,
                PROPERTY_CONFIG_FILE,
                file.toURL().toString());
            UserSession.instance().store();
        }
        catch (Exception ex) {
            InfoDialog.showCentered (PreferencesPanel.this, "Couldn't save configuration.");
            JFOConfig.instance().getLogger().error ("Couldn't save configuration", ex);
        }
    }

    private void loadConfig() {
        // A null or non-directory file still works here, because the chooser falls back to its
        // default directory or to the file's parent.
        JFileChooser chooser = new JFileChooser (getCurrentConfigFile());
        chooser.setFileFilter (new PatternFilenameFilter ("*.xml"));
        int rc = chooser.showOpenDialog(PreferencesPanel.this);
        if(rc != JFileChooser.APPROVE_OPTION) return;
        File file = chooser.getSelectedFile();
        if(file == null) return;
        try {
            URL url = file.toURL ();
            // Replaces the configuration, so the renderer Configuration objects held as keys
            // become outdated; the next two calls rebuild the table and the editor map.
            JFOConfig.loadFrom(url);
            // The loaded configuration comes with its own renderer configurations.
            rendererInit();
            remapRendererEditors();
            // Records the loaded URL in the session.
            UserSession.instance().setProperty(SESSION_PROPS_DOMAIN,
                PROPERTY_CONFIG_FILE, url.toString());
            updateFields();
        }
        catch (Exception ex) {
            InfoDialog.showCentered (PreferencesPanel.this, "Couldn't load configuration.");
            JFOConfig.instance().getLogger().error ("Couldn't load configuration", ex);
        }
    }

    public void valueChanged (TreeSelectionEvent e) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) navigation.getLastSelectedPathComponent();
        // The root node has no user object, so selecting it leaves the current card showing.
        if(node == null || node.getUserObject() == null) return;
        // The user object is the card name that jbInit used when adding the card.
        cardLayout.show(cards, (String) node.getUserObject());
    }

    protected void updateConfiguration () {
        fontMapping.updateConfiguration();
        rtf2foPanel.updateConfiguration();
        corePanel.updateConfiguration();
        imageConfig.updateConfiguration();
        errorConfig.updateConfiguration();
        textConfig.updateConfiguration();
        // Each renderer editor writes its fields into its own Configuration.
        for(Iterator it = rendererConfig2editor.entrySet().iterator(); it.hasNext (); ) {
            Map.Entry next = (Map.Entry) it.next();
            Configuration c = (Configuration) next.getKey();
            EntityConfigurationPanel p = (EntityConfigurationPanel) next.getValue();
            p.updateConfiguration(c);
        }
    }

    boolean isActionEnabled (String action) {
        if(action.equals("save") && getCurrentConfigFile() != null) return true;
        return true;
    }

    void executeAction (String action) {
        if(action.equals("open")) loadConfig();
        else if (action.equals("save") && getCurrentConfigFile() != null) {
            saveConfig(getCurrentConfigFile());
        } else if (action.equals("save-as")) {
            saveConfig(null);
        }
    }

/*---------------------------------------------------------*/

    private String rendererName(Configuration c) {
        String rendererClass = c.getString("class");
        // Falls back to the simple class name, so "x.y.FooRenderer" gives "FooRenderer". A class
        // string without a dot is used whole.
        return c.getString ("name", rendererClass.substring(rendererClass.lastIndexOf(".") + 1));
    }

    private void remapRendererEditors() {
        // If two configurations share a name, the later editor overwrites the earlier one.
        Map byName = new HashMap();
        for(Iterator it = rendererConfig2editor.entrySet().iterator(); it.hasNext (); ) {
            Map.Entry next = (Map.Entry) it.next();
            byName.put(rendererName((Configuration) next.getKey()), next.getValue());
        }
        rendererConfig2editor.clear();
        Configuration [] rendererConfigs = RendererFactory.instance().getConfigurations();
        for(int i = 0; i < rendererConfigs.length; i++) {
            Object panel = byName.get(rendererName(rendererConfigs[i]));
            // New configurations whose name matches no existing editor get no entry in the map.
            if(panel != null) rendererConfig2editor.put(rendererConfigs[i], panel);
        }
    }

    private void rendererInit() {
        // A fresh model is installed on every call; each column is then given a minimum width.
        RenderersTM model = new RenderersTM();
        renderers.setModel(model);
        renderers.getColumnModel().getColumn(0).setMinWidth(150);
        renderers.getColumnModel().getColumn(1).setMinWidth(100);
        renderers.getColumnModel().getColumn(2).setMinWidth(50);
    }

    private void updateFields () {
        StringBuffer b = new StringBuffer();
        // A null value is shown as the "none" resource text.
        b.append ("config-url    :" + getNotNullText(JFOConfig.instance().getUrl()));
        b.append ("\nsession-file :" + getNotNullText(UserSession.instance().getSessionFile()));
        status.setText (b.toString());

        // ---------------------------------------
        // UPDATE PANELS
        // ---------------------------------------
        corePanel.updateFields();
        rtf2foPanel.updateFields();
        fontMapping.updateFields();
        imageConfig.updateFields();
        errorConfig.updateFields();
        textConfig.updateFields();
        // Each renderer editor is refreshed from its Configuration.
        for(Iterator it = rendererConfig2editor.entrySet().iterator(); it.hasNext (); ) {
            Map.Entry next = (Map.Entry) it.next();
            Configuration c = (Configuration) next.getKey();
            EntityConfigurationPanel p = (EntityConfigurationPanel) next.getValue();
            p.updatePanel(c);
        }
    }

    private String getNotNullText(Object o) {
        if(o == null) return Resources.getResource("none");
        else return o.toString();
    }

    private void jbInit() throws Exception {
        // ---------------------------------------
        // SUBTOOL TOOLBAR ACTIONS
        // ---------------------------------------

        getToolbar().add (getToolbar().buttonOpen);
        getToolbar().add (getToolbar().buttonSave);
        getToolbar().add (getToolbar().buttonSaveAs);
        getToolbar().addSeparator();
        getToolbar().add(getToolbar().buttonAbout);

        // ---------------------------------------
        // STATUS INFOS
        // ---------------------------------------

        status.setFont(new Font("Dialog", Font.PLAIN, 10));
        status.setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createBevelBorder(BevelBorder.LOWERED,Color.white,Color.white,
            new Color(103, 101, 98), new Color(148, 145, 140)),
            BorderFactory.createEmptyBorder(0, 8, 0, 8)));
        status.setEditable(false);
        status.setBackground(new Color(224, 224, 255));
        status.setForeground(new Color(0, 0, 0));
        statusPanel.setLayout(new GridBagLayout());
        statusPanel.add(status, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(4, 0, 0, 0), 0, 0));

        // ---------------------------------------
        // EDIT PANELS
        // ---------------------------------------

        cards.setLayout (cardLayout);
        // The card names are resource strings, and the tree nodes below use the same strings so
        // that valueChanged can find each card.
        cards.add (corePanel, Resources.getResource ("card.core"));
        cards.add (rtf2foPanel, Resources.getResource ("card.rtf2fo-config"));
        cards.add (textConfig, Resources.getResource("config.rtf2fo.text.card-label"));
        cards.add (fontMapping, Resources.getResource("config.rtf2fo.fonts.card-label"));
        cards.add (imageConfig, Resources.getResource("config.rtf2fo.images.card-label"));
        cards.add (errorConfig, Resources.getResource("config.rtf2fo.errors.card-label"));
        cards.add (new JScrollPane(renderers), Resources.getResource("card.renderers"));

        // ---------------------------------------
        // NAVIGATION TREE
        // ---------------------------------------

        DefaultMutableTreeNode root = new DefaultMutableTreeNode();
        root.add (new DefaultMutableTreeNode(Resources.getResource ("card.core")));
        DefaultMutableTreeNode rtf2foNode = new DefaultMutableTreeNode(
            Resources.getResource ("card.rtf2fo-config"));
        root.add (rtf2foNode);
        rtf2foNode.add (new DefaultMutableTreeNode(
            Resources.getResource("config.rtf2fo.text.card-label")));
        rtf2foNode.add (new DefaultMutableTreeNode(
            Resources.getResource("config.rtf2fo.fonts.card-label")));
        rtf2foNode.add (new DefaultMutableTreeNode(
            Resources.getResource("config.rtf2fo.images.card-label")));
        rtf2foNode.add (new DefaultMutableTreeNode(
            Resources.getResource("config.rtf2fo.errors.card-label")));
        DefaultMutableTreeNode rendererNode = new DefaultMutableTreeNode(
            Resources.getResource ("card.renderers"));
        root.add (rendererNode);

        // load renderers.properties to get the configuration panel implementation
        Properties rp = new Properties();
        // renderers.properties is read from the classpath next to this class and maps "<renderer
        // class>-panel" to the class name of an editor panel.
        rp.load (PreferencesPanel.class.getResourceAsStream("renderers.properties"));
        Configuration [] rendererConfigs = RendererFactory.instance().getConfigurations();
        for(int i = 0; i < rendererConfigs.length; i++) {
            Configuration c = rendererConfigs[i];
            String rendererClass = c.getString("class");
            // For example, renderer class "x.y.FooRenderer" looks up the key
            // "x.y.FooRenderer-panel".
            String panelClass = rp.getProperty(rendererClass + "-panel", null);
            String name = rendererName(c);
            // Renderers without a panel entry get no card or tree node.
            if(panelClass==null) continue;
            try {
                EntityConfigurationPanel panel = (EntityConfigurationPanel)
                    Class.forName(panelClass).newInstance();
                rendererConfig2editor.put (c, panel);
                cards.add (panel, name);
                rendererNode.add(new DefaultMutableTreeNode (name));
            }
            catch(ClassNotFoundException e) { }
        }

        navigation.setBorder(BorderFactory.createCompoundBorder(
            new EtchedBorder(EtchedBorder.RAISED, Color.white,
                new Color(178, 178, 178)), BorderFactory.createEmptyBorder(1, 2, 1, 2)));
        navigation.setModel (new DefaultTreeModel(root));
        navigation.setRootVisible(true);
        navigation.addTreeSelectionListener (this);
        navigation.setPreferredSize (new Dimension(200, 200));
        navigation.setCellRenderer(new NodeRenderer());
        // Expands all nodes, so every card is reachable without opening branches.
        SwingToolKit.expandOrCollapseTree(navigation, true);

        // ---------------------------------------
        // COMPOSE MAIN PANEL
        // ---------------------------------------

        mainPanel.setLayout(new BorderLayout());
        mainPanel.add(cards, BorderLayout.CENTER);
        mainPanel.add(statusPanel, BorderLayout.SOUTH);
        mainPanel.add (navigation, BorderLayout.WEST);
        getContentPane().setLayout (new BorderLayout());
        getContentPane().add(mainPanel, BorderLayout.CENTER);
    }

/*---------------------------------------------------------*/

    class NodeRenderer extends DefaultTreeCellRenderer {
        public NodeRenderer () { }
        public Component getTreeCellRendererComponent  (
            JTree tree,
            Object value,
            boolean selected,
            boolean expanded,
            boolean leaf,
            int row,
            boolean hasFocus)
        {
            // Sets the inherited selected flag so the default painting highlights the node, and
            // uses the node's string form as its text.
            this.selected = selected;
            setText(String.valueOf(value));
            return this;
        }
    }
}
