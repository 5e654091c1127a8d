/*
 * Application entry point and main frame. run sets up the look and feel and a splash screen, loads
 * the configuration, then opens a frame with converter, preferences, stylesheet wizard and logging
 * tabs. Each tab is a SubTool. Selecting any tab other than preferences pushes preference edits
 * into the configuration, and the selected tool is told that it is visible. The logging tab turns
 * red when a message of level 4 or above is logged and regains its colour when viewed.
 */
package de.vc.jfo.gui;

import de.vc.jfo.env.Environment;
import de.vc.jfo.env.JFOConfig;
import de.vc.jfo.env.UserSession;
import de.vc.swing.SplashScreen;
import de.vc.swing.SwingToolKit;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class Wizard extends JFrame implements ActionListener, ChangeListener {
    static {
        // Runs when the class is initialised, before run, so these commons-logging settings are in
        // place before any panel is built.
        System.setProperty("org.apache.commons.logging.simplelog.showlogname", "true");
        System.setProperty("org.apache.commons.logging.simplelog.showShortLogname", "true");
        System.setProperty("org.apache.commons.logging.LogFactory",
                            "de.vc.util.log.LoggingPanelLogFactory");
    }

    public static void run() {
        try {
            // A missing or failing look and feel is ignored, leaving Swing's default.
            UIManager.setLookAndFeel("com.incors.plaf.kunststoff.KunststoffLookAndFeel");
            UIManager.getLookAndFeelDefaults().put( "ClassLoader", Wizard.class.getClassLoader() );
        } catch (Exception ex) {
        }
        SplashScreen splashScreen = new  SplashScreen(Wizard.class.getResource("icons/logo.gif"));
        splashScreen.centerMe();
        splashScreen.toFront();
        splashScreen.setVisible(true);

        // try to load configuration of last session
        String url = UserSession.instance().getProperty("pref", "config-file");
        boolean loaded = false;
        if(url != null) {
            // A malformed stored URL is ignored, and the next source is tried.
            try {
                if(JFOConfig.loadFrom(new URL(url))) {
                    loaded = true;
                } else {
                    System.err.println("Could not load jfo-configuration of last GUI session.");
                }
            }
            catch (MalformedURLException ex) {
            }
        }

        // try to find configuration in classpath
        URL cu = Environment.findFile("jfo-config.xml", "de.vc.JFOConfigURL", true);
        if(!loaded && cu != null) {
            try {
                if(JFOConfig.loadFrom(cu)) {
                    loaded = true;
                }
            }
            catch(Exception e) {
            }
        }

        // last fallback is default configuration
        if(! loaded) JFOConfig.instance();

        Environment.instance().isLicensed();

        Wizard w = new Wizard();
        w.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        w.pack();
        w.setVisible(true);

        // The splash screen is hidden only after the main frame is showing.
        splashScreen.setVisible(false);
    }

    public static void main(String[] args) {
        run();
    }

    BorderLayout borderLayout1 = new BorderLayout();
    JTabbedPane content = new JTabbedPane();
    /**
     * The tab order set in jbInit makes the logging tab index 3, which stateChanged and the
     * document listener use directly.
     */
    ConverterPanel convertRtf = new ConverterPanel();
    StylesheetWizardPanel stylesheet = new StylesheetWizardPanel();
    PreferencesPanel preferences = new PreferencesPanel();
    LoggingTool        logger = new LoggingTool();

    private Wizard() {
        try {
            jbInit();
            pack();
            setSize(800, 600);
            SwingToolKit.center(this);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();
        if (cmd == null) return;
        if (cmd.equals("exit")) {
            exit();
        }
    }

    /**
     * Called on each tab selection, and commits preferences whenever the newly selected tab is not
     * the preferences tab.
     */
    public void stateChanged(ChangeEvent e) {
        SubTool tool = getVisibleTool();
        if(tool != preferences) preferences.updateConfiguration();
        if(tool == logger) {
            // Restores the colour saved before the tab was highlighted.
            content.setBackgroundAt(3, oldLogTabColor);
        }
        tool.onMakeVisible();
    }

    /**
     * Closing stores the session through exit, and then super applies the EXIT_ON_CLOSE set in
     * run.
     */
    protected void processWindowEvent(WindowEvent e) {
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            exit();
        }
        super.processWindowEvent(e);
    }

    /**
     * Converter settings are stored into the session before the session itself is written.
     */
    private void exit() {
        convertRtf.storeSessionProps();
        UserSession.instance().store();
        setVisible(false);
    }

    private SubTool getVisibleTool() {
        // Components are added in tab order, so the selected tab index is also the component
        // index. Every tab must be a SubTool for this cast to succeed.
        return (SubTool) content.getComponent(content.getModel().getSelectedIndex());
    }

    /**
     * Null until the first highlight, after which it holds the logging tab's colour from before it
     * turned red.
     */
    private Color oldLogTabColor;

    private void jbInit() throws Exception {
        setIconImage(Toolkit.getDefaultToolkit().createImage(Wizard.class.getResource("icons/icon.gif")));
        setTitle(Resources.getResource("title.tool"));
        getContentPane().setLayout(borderLayout1);
        getContentPane().add(content, BorderLayout.CENTER);
        content.add(convertRtf, Resources.getResource("card.convert"));
        content.add(preferences, Resources.getResource("card.preferences"));
        content.add(stylesheet, Resources.getResource("card.stylesheet"));
        content.add(logger, "Logging");
        content.addChangeListener(this);

        // highlight the logging tab when a message of level 4 or above arrives
        logger.loggingPanel.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                if(logger.loggingPanel.getLastLoggedLevel() >= 4) {
                    // The colour is recorded only once, so later highlights do not overwrite it
                    // with red.
                    if(oldLogTabColor == null) {
                        oldLogTabColor = content.getBackgroundAt(3);
                    }
                    content.setBackgroundAt(3, Color.red);
                }
            }

            public void removeUpdate(DocumentEvent e) {
            }

            public void changedUpdate(DocumentEvent e) {
            }
        });
    }
}
