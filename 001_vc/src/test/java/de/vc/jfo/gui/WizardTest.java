/*
 * Starts the converter's main window the way a user would and drives it through its Swing
 * components to check files, preferences, stylesheets, logging and session output. The user home
 * is redirected to a temporary folder, so `in` and `out` and the session and config files all sit
 * below it. State carries from one test to the next: the sample converted in b is reconverted in
 * c, logged in e and stored in the session in z. The tests never touch components directly from
 * the test thread: `onEdt` runs each change on the event thread and rethrows its failure, while
 * `showing`, `choose` and `waitFor` poll until windows, dialogs and results appear.
 */
package de.vc.jfo.gui;

import static de.vc.jfo.TestSupport.*;
import static org.junit.Assert.*;

import de.vc.jfo.env.Environment;
import de.vc.jfo.env.JFOConfig;
import de.vc.jfo.gui.xsl.NamespacesPanel;
import de.vc.jfo.renderer.FOP1Renderer;
import de.vc.jfo.renderer.OutputFormat;
import de.vc.jfo.tools.Commander;
import de.vc.jfo.tools.FontMappingRule;
import de.vc.swing.ImageComponent;
import de.vc.swing.RestrictedJTextField;
import de.vc.swing.SplashScreen;
import de.vc.util.log.LoggingPanel;
import de.vc.xml.swing.JTreeSaxViewer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeModel;

import org.apache.commons.logging.LogFactory;
import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;

/**
 * Drives the Wizard, as Commander starts it with no arguments, through its Swing components. The
 * tests share one window and run in name order; they need a display (xvfb-run on CI).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class WizardTest {

    /**
     * Created before `start` and deleted after `stop`; its root serves as the user home for the
     * whole class.
     */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Empty set of old windows: passed to `showing`, it lets any window that is showing count.
     */
    private static final Set<Window> NONE = new HashSet<Window>();
    /**
     * Set once in `start` and shared by every test.
     */
    private static Wizard wizard;
    /**
     * `in` holds the RTF inputs and the generated stylesheet; `out` is the specific output folder
     * chosen in test b and read by later tests.
     */
    private static File in, out;

    @BeforeClass
    public static void start() throws Exception {
        // A failed assumption in a class-level setup marks every test as skipped instead of
        // failed.
        Assume.assumeFalse("the GUI tests need a display", GraphicsEnvironment.isHeadless());
        // Redirects the home folder so the session file checked in `z_closingStoresTheSession`
        // lands under the temporary root.
        System.setProperty("user.home", tmp.getRoot().getPath());
        in = tmp.newFolder("in");
        out = tmp.newFolder("out");
        // Wizard's static part chooses the log factory; a fresh JVM has none cached yet.
        Class.forName(Wizard.class.getName());
        // Drops the log factories cached so far, so loggers requested afterwards go through
        // factory discovery again.
        LogFactory.releaseAll();
        // An empty argument array selects the wizard start; the window itself is picked up by
        // polling below.
        Commander.main(new String[0]);
        // Waits up to 90 seconds for a showing window that contains the wizard frame.
        wizard = showing(Wizard.class, NONE);
        // closing the window must not end the test JVM
        wizard.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    }

    @AfterClass
    public static void stop() {
        // Disposes every window still open, including the hidden splash and any dialog left by a
        // failed test.
        for (Window w : Window.getWindows())
            w.dispose();
        // Clears the logging factory property, the config URL property and the loaded
        // configuration so that later test classes in the same JVM start from defaults.
        System.clearProperty("org.apache.commons.logging.LogFactory");
        System.clearProperty(JFOConfig.SYSTEM_PROPERTY_URL);
        LogFactory.releaseAll();
        JFOConfig.loadFrom(null);
    }

    @Test
    public void a_startShowsFourTabsAfterTheSplash() throws Exception {
        // The tab order matters: later tests select tabs by index, 0 for converting, 1 for
        // preferences and 3 for logging.
        assertEquals(Arrays.asList("Convert files", "Preferences", "Stylesheet wizard", "Logging"), titles());
        boolean splash = false;
        // True only when a splash window exists but is no longer visible, that is, it appeared and
        // was closed again.
        for (Window w : Window.getWindows())
            splash |= w instanceof SplashScreen && !w.isVisible();
        assertTrue(splash);
    }

    @Test
    public void b_convertFilesToFoAndPdf() throws Exception {
        ConverterPanel cp = wizard.convertRtf;
        // without an output folder Run stays disabled
        onEdt(() -> cp.outputDir.setFile((File) null));
        assertFalse(cp.run.isEnabled());

        // the add dialog also sets the output folder to the file's folder
        choose(cp.getToolbar().buttonAdd, resource("rtf/sample.rtf", in));
        assertEquals(in, cp.outputDir.getFile());
        assertTrue(cp.run.isEnabled());
        // a specific output folder is picked with the folder dialog
        onEdt(() -> checkBox(cp, "cv.output.specificOutputFolder").doClick());
        // With a null predicate `find` returns the first `JButton` in depth-first order.
        JFileChooser folders = choose(find(cp.outputDir, JButton.class, null), out);
        assertEquals(JFileChooser.DIRECTORIES_ONLY, folders.getFileSelectionMode());

        // Output files take the input's base name, so sample.rtf gives sample.fo and sample.pdf in
        // `out`.
        convert(OutputFormat.XSL_FO);
        assertTrue(new File(out, "sample.fo").isFile());
        convert(OutputFormat.PDF);
        // A PDF file starts with the "%PDF" header.
        assertTrue(read(new File(out, "sample.pdf")).startsWith("%PDF"));
    }

    @Test
    public void c_preferencesAreSavedAndUsed() throws Exception {
        PreferencesPanel pp = wizard.preferences;
        // Writes the default configuration to a file and then loads the defaults again, so only
        // the Open dialog below can make this file the current configuration, which the URL
        // assertion proves.
        File config = new File(tmp.getRoot(), "jfo-config.xml");
        JFOConfig.loadFrom(null);
        JFOConfig.instance().saveTo(config);
        JFOConfig.loadFrom(null);
        onEdt(() -> wizard.content.setSelectedComponent(pp));
        choose(pp.getToolbar().buttonOpen, config);
        assertEquals(config.toURL(), JFOConfig.instance().getUrl());

        // All edits and the Save click run in one event-thread action, so every change is in place
        // before saving.
        onEdt(() -> {
            checkBox(pp.corePanel, "label.formatXMLOutput").doClick();
            checkBox(pp.rtf2foPanel, "check.bookmarks").doClick();
            ((JComboBox) after(pp.textConfig, "config.rtf2fo.text.language")).setSelectedItem(Locale.FRENCH);
            // Row 0, column 2 of the font mapper table; it is expected to appear as default-font
            // in the saved file.
            pp.fontMapping.mapperList.setValueAt("Helvetica", 0, 2);
            find(pp.imageConfig, RestrictedJTextField.class, null).setText("300");
            checkBox(pp.errorConfig, "config.rtf2fo.errors.showMissingInclFiles").doClick();
            // Sets column 2 of the first renderer row, expected to be saved as priority 3.
            pp.renderers.setValueAt("3", 0, 2);
            pp.getToolbar().buttonSave.doClick();
        });
        String saved = read(config);
        // Each clicked check box is expected to flip its saved value, so the expected attributes
        // show the toggled states.
        for (String s : new String[] {"enable=\"false\"", "enable-bookmarks=\"false\"", "document-language=\"fr\"",
                "default-font=\"Helvetica\"", "pattern-image-dpi=\"300\"", "show-missing-include-filename=\"true\"",
                "priority=\"3\""})
            assertTrue(s + " not in " + saved, saved.contains(s));

        // Back on the first tab, a new conversion must pick up the saved French language on its
        // page-sequence element.
        onEdt(() -> wizard.content.setSelectedIndex(0));
        convert(OutputFormat.XSL_FO);
        assertEquals("fr", fo(parse(new File(out, "sample.fo")), "page-sequence").get(0).getAttribute("language"));
    }

    @Test
    public void d_stylesheetWizardCreatesAnXsl() throws Exception {
        StylesheetWizardPanel sp = wizard.stylesheet;
        onEdt(() -> wizard.content.setSelectedComponent(sp));
        choose(sp.buttonParseRTF, resource("rtf/fields.rtf", in));
        JTree tree = find(sp, JTree.class, null);
        onEdt(() -> {
            // `setSelectionRow` replaces the selection, so if several leaves contain "customer"
            // the last one stays selected.
            for (int i = 0; i < tree.getRowCount(); i++) {
                Object node = tree.getPathForRow(i).getLastPathComponent();
                if (tree.getModel().isLeaf(node) && node.toString().contains("customer"))
                    tree.setSelectionRow(i);
            }
            // The first radio button whose label starts with xsl:value-of; the text field in the
            // same parent takes its select expression.
            JRadioButton valueOf = find(sp, JRadioButton.class, b -> ((JRadioButton) b).getText().startsWith("xsl:value-of"));
            valueOf.doClick();
            find(valueOf.getParent(), JTextField.class, null).setText("order/name");
        });
        File xsl = new File(in, "fields.xsl");
        // Run opens a save dialog, and the stylesheet is written to the file picked there.
        choose(sp.buttonRun, xsl);
        assertTrue(read(xsl).contains("value-of select=\"order/name\""));

        NamespacesPanel ns = find(sp, NamespacesPanel.class, null);
        onEdt(() -> {
            // Adding a row and then removing all rows must leave the namespace table empty.
            ns.getAddButton().doClick();
            ns.getRemoveAllButton().doClick();
        });
        assertEquals(0, find(ns, JTable.class, null).getRowCount());
    }

    @Test
    public void e_loggingShowsMessagesAndColoursTheTabOnWarnings() throws Exception {
        LoggingPanel log = wizard.logger.loggingPanel;
        // Waits for log text from the conversions of the earlier tests.
        waitFor("conversion messages", () -> log.getDocument().getText(0, log.getDocument().getLength()).contains("Start transforming"));
        // opening the tab resets its colour
        onEdt(() -> wizard.content.setSelectedIndex(3));
        assertNotEquals(Color.red, wizard.content.getBackgroundAt(3));

        // a handler class that is missing gives a warning when the preferences are applied
        JTextField handler = (JTextField) after(wizard.preferences.imageConfig, "config.rtf2fo.images.handler");
        onEdt(() -> {
            // Leaving the preferences tab for the first tab applies the edited preferences, which
            // is what logs the warning.
            wizard.content.setSelectedIndex(1);
            handler.setText("no.such.ImageHandler");
            wizard.content.setSelectedIndex(0);
        });
        // Polled rather than checked at once; the tab turns red only once the warning has been
        // logged.
        waitFor("red logging tab", () -> Color.red.equals(wizard.content.getBackgroundAt(3)));
        onEdt(() -> {
            wizard.content.setSelectedIndex(3);
            // The handler is cleared while the logging tab is open, so the colour check below sees
            // the reset caused by selecting tab 3.
            handler.setText("");
        });
        assertNotEquals(Color.red, wizard.content.getBackgroundAt(3));
    }

    @Test
    public void f_aboutShowsVersionAndEvaluationMode() throws Exception {
        // The click is queued rather than waited for, so the test thread stays free to poll for
        // the About window while the click is handled.
        SwingUtilities.invokeLater(() -> wizard.convertRtf.getToolbar().buttonAbout.doClick());
        AboutPanel about = showing(AboutPanel.class, NONE);
        // Reads the private list of drawn text elements of the image by reflection, then each
        // element's private text field.
        Field elements = ImageComponent.class.getDeclaredField("textElements");
        elements.setAccessible(true);
        List<String> texts = new ArrayList<String>();
        for (Object e : (List<?>) elements.get(about.image)) {
            Field text = e.getClass().getDeclaredField("text");
            text.setAccessible(true);
            texts.add((String) text.get(e));
        }
        // The window is disposed before the assertions, so a failed check does not leave it open
        // for later tests.
        onEdt(() -> SwingUtilities.getWindowAncestor(about).dispose());
        assertTrue(texts.contains("Version " + Environment.instance().getVersion()));
        assertTrue(texts.contains(Environment.instance().getReleaseDateAsString()));
        assertTrue(texts.contains("Evaluation Mode"));
    }

    @Test
    public void g_fontMappingRuleIsAddedRenamedTranscodedAndRemoved() throws Exception {
        FontMappingEditor ed = wizard.preferences.fontMapping.editor;
        onEdt(() -> {
            ed.listEditor.getAddButton().doClick();
            // A newly added rule has the pattern "<new>" until renamed.
            ed.mappingTable.setValueAt("Courier*", row(ed, "<new>"), 0);
            // Starting an edit on column 3 installs the cell editor, a button that opens the
            // transcoding popup.
            ed.mappingTable.editCellAt(row(ed, "Courier*"), 3);
        });
        JButton edit = (JButton) ed.mappingTable.getEditorComponent();
        // Queued, not waited for, so the test thread can poll for the popup.
        SwingUtilities.invokeLater(edit::doClick);
        FontTranscodingPopup popup = showing(FontTranscodingPopup.class, NONE);
        onEdt(() -> {
            // 'A' is 0x41: row 4, column 1 + 1
            find(popup, JTable.class, null).setValueAt("2022", 4, 2);
            find(popup, JButton.class, b -> "OK".equals(((JButton) b).getText())).doClick();
        });
        FontMappingRule rule = ed.mapping.getMappingRule("Courier*");
        assertEquals('\u2022', rule.transcodeChar('A'));

        onEdt(() -> {
            // The row is looked up again by pattern before selecting it for removal.
            int row = row(ed, "Courier*");
            ed.mappingTable.setRowSelectionInterval(row, row);
            ed.listEditor.getRemoveButton().doClick();
        });
        // `row` returns -1 when no row has the pattern.
        assertEquals(-1, row(ed, "Courier*"));
    }

    @Test
    public void h_otherMainMethodsOpenTheirWindows() throws Exception {
        File xml = new File(in, "tree.xml");
        // The root element a has the two children b and c; the final assertion expects the first
        // child of the tree model's root to have two children.
        Files.write(xml.toPath(), "<a><b/><c/></a>".getBytes("UTF-8"));
        // Each main is run, its window is found among windows opened since the call and is then
        // disposed.
        opens(() -> PreferencesPanel.main(null), PreferencesPanel.class);
        opens(() -> AboutPanel.main(null), AboutPanel.class);
        FontMappingPanel fonts = opens(() -> FontMappingPanel.main(null), FontMappingPanel.class);
        onEdt(() -> {
            // Adding one rule and then removing all must leave the mapping table empty.
            fonts.listEditor.getAddButton().doClick();
            fonts.listEditor.getRemoveAllButton().doClick();
        });
        assertEquals(0, fonts.mappingTable.getRowCount());
        opens(() -> FontMappingEditor.main(null), FontMappingEditor.class);
        opens(() -> LoggingPanel.main(null), LoggingPanel.class);
        opens(() -> de.vc.jfo.gui.xsl.StylesheetValuePanel.main(null), de.vc.jfo.gui.xsl.StylesheetValuePanel.class);
        TreeModel tree = opens(() -> JTreeSaxViewer.main(new String[] {xml.getPath()}), JTreeSaxViewer.class).getTree().getModel();
        assertEquals(2, tree.getChildCount(tree.getChild(tree.getRoot(), 0)));
    }

    @Test
    public void z_closingStoresTheSession() throws Exception {
        File session = new File(tmp.getRoot(), ".jfo/session.properties");
        // Deleting the file first means its content afterwards can only come from closing the
        // window.
        session.delete();
        // Because `start` set dispose-on-close, this closes the wizard without ending the test
        // JVM.
        onEdt(() -> wizard.dispatchEvent(new WindowEvent(wizard, WindowEvent.WINDOW_CLOSING)));
        assertFalse(wizard.isVisible());
        // sample.rtf was added in test b and is expected to be in the stored session.
        assertTrue(read(session).contains("sample.rtf"));
    }

    // ---------------------------------------------------------------------------------------

    private interface Action {
        /**
         * Unlike `Runnable`, this may throw checked exceptions, which `onEdt` and `opens` pass on.
         */
        void run() throws Exception;
    }

    /**
     * Tab titles of the wizard in tab order.
     */
    private static List<String> titles() {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < wizard.content.getTabCount(); i++)
            titles.add(wizard.content.getTitleAt(i));
        return titles;
    }

    /**
     * Runs the format's conversion with the Run button and waits until the progress bar says done.
     */
    private static void convert(OutputFormat format) throws Exception {
        // The progress string is cleared first, so a "done" left over from an earlier run cannot
        // end the wait early.
        ConverterPanel cp = wizard.convertRtf;
        onEdt(() -> {
            cp.outputFormat.setSelectedItem(format);
            if (format == OutputFormat.PDF)
                cp.rendererSelector.setSelectedItem(find(cp.rendererSelector.getModel(), FOP1Renderer.class));
            cp.progress.setString("");
            cp.run.doClick();
        });
        // Both conditions are needed: Run must be enabled again and the progress must say done.
        waitFor(format + " conversion", () -> cp.run.isEnabled() && cp.progress.getString().startsWith("done"));
    }

    /**
     * First element of the model that is an instance of the type, or null if there is none.
     */
    private static Object find(javax.swing.ComboBoxModel model, Class<?> type) {
        for (int i = 0; i < model.getSize(); i++)
            if (type.isInstance(model.getElementAt(i)))
                return model.getElementAt(i);
        return null;
    }

    /**
     * Clicks the button, picks the file in the file dialog it opens and waits for the dialog to
     * close.
     */
    private static JFileChooser choose(AbstractButton button, File file) throws Exception {
        // Queued rather than waited for: a file chooser dialog is modal, so the click does not
        // return until the dialog closes.
        SwingUtilities.invokeLater(button::doClick);
        JFileChooser chooser = showing(JFileChooser.class, NONE);
        onEdt(() -> {
            // A multi-selection chooser is given a one-file array; otherwise the single file is
            // set.
            if (chooser.isMultiSelectionEnabled())
                chooser.setSelectedFiles(new File[] {file});
            else
                chooser.setSelectedFile(file);
            // Approving closes the dialog as if OK had been pressed.
            chooser.approveSelection();
        });
        waitFor("file dialog closed", () -> !chooser.isShowing());
        // An empty event-thread action runs only after all events queued before it, so the
        // button's work after the dialog closed has finished before returning.
        onEdt(() -> { });
        return chooser;
    }

    /**
     * Runs a main method and returns the component of the given type in the window it opened.
     */
    private static <T extends Component> T opens(Action main, Class<T> type) throws Exception {
        // Windows that exist before the call are ignored, so a panel type that the wizard itself
        // contains is only found in the newly opened window.
        Set<Window> before = new HashSet<Window>(Arrays.asList(Window.getWindows()));
        main.run();
        T found = showing(type, before);
        // Disposes the component itself if it is a window, otherwise the window that holds it.
        onEdt(() -> (found instanceof Window ? (Window) found : SwingUtilities.getWindowAncestor(found)).dispose());
        return found;
    }

    /**
     * First row whose pattern column equals the pattern, or -1.
     */
    private static int row(FontMappingEditor ed, String pattern) {
        for (int i = 0; i < ed.mappingTable.getRowCount(); i++)
            if (pattern.equals(ed.mappingTable.getValueAt(i, 0)))
                return i;
        return -1;
    }

    /**
     * The control that follows the label of the given key.
     */
    private static Component after(Container c, String key) {
        // The label is matched on its resource text, and the control is the next child in the
        // label's parent; if no label matches, this throws a NullPointerException.
        JLabel label = find(c, JLabel.class, l -> Resources.getResource(key).equals(((JLabel) l).getText()));
        return label.getParent().getComponent(label.getParent().getComponentZOrder(label) + 1);
    }

    private static JCheckBox checkBox(Container c, String key) {
        // First check box whose text equals the resource text for the key.
        return find(c, JCheckBox.class, b -> Resources.getResource(key).equals(((JCheckBox) b).getText()));
    }

    /**
     * The component of the given type in a window that shows and is not one of the old ones.
     */
    private static <T extends Component> T showing(Class<T> type, Set<Window> old) throws Exception {
        // A list holds the result because the lambda cannot assign a local variable.
        List<T> found = new ArrayList<T>();
        waitFor(type.getSimpleName() + " shown", () -> {
            for (Window w : Window.getWindows()) {
                // Only windows that are showing and were not in `old` are searched.
                T c = w.isShowing() && !old.contains(w) ? find(w, type, null) : null;
                if (c != null)
                    return found.add(c);
            }
            return false;
        });
        return found.get(0);
    }

    /**
     * Pre-order depth-first search: the component itself is tested first, then each child's
     * subtree in order; a null predicate accepts any component of the type.
     */
    private static <T extends Component> T find(Component c, Class<T> type, Predicate<Component> p) {
        if (type.isInstance(c) && (p == null || p.test(c)))
            return type.cast(c);
        if (c instanceof Container)
            for (Component child : ((Container) c).getComponents()) {
                T found = find(child, type, p);
                if (found != null)
                    return found;
            }
        return null;
    }

    private static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // The deadline is 90 seconds; the condition is checked again every 100 milliseconds until
        // it holds.
        long end = System.currentTimeMillis() + 90000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end)
                fail("timed out waiting for " + what);
            Thread.sleep(100);
        }
    }

    private static void onEdt(Action a) throws Exception {
        // One-element array that carries the exception out of the lambda.
        Exception[] failure = new Exception[1];
        // Must be called from the test thread, not the event thread; an exception caught here is
        // rethrown as it is instead of wrapped by `invokeAndWait`.
        SwingUtilities.invokeAndWait(() -> {
            try {
                a.run();
            } catch (Exception e) {
                failure[0] = e;
            }
        });
        if (failure[0] != null)
            throw failure[0];
    }
}
