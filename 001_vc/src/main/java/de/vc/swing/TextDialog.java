/*
 * Shows a modal message dialog with an optional header and a chosen subset of Yes, No, OK and
 * Cancel buttons, and reports which button closed it. Buttons are picked with a bit mask of the
 * BUTTON_ constants. showCentered blocks in the modal show until actionPerformed records the
 * pressed button and hides the dialog, then returns that button's constant. Button labels come
 * from a resource bundle for the default locale.
 */
package de.vc.swing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.border.Border;

public class TextDialog extends JDialog
    implements ActionListener {
    BorderLayout borderLayout1 = new BorderLayout();
    JPanel panelButtons = new JPanel();
    JPanel panelContent = new JPanel();
    JButton buttonCancel = new JButton();
    JButton buttonNo = new JButton();
    JButton buttonYes = new JButton();
    JButton buttonOK = new JButton();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JLabel icon = new JLabel();
    JLabel header = new JLabel();
    JSeparator separator = new JSeparator();
    JSeparator separator2 = new JSeparator();
    JTextArea text = new JTextArea();
    JPanel panelRoot = new JPanel();

    /**
     * Keeps its last value across shows and stays 0 if the dialog is closed without a button, so
     * callers should compare against the constants.
     */
    private int selectedButton;
    /**
     * Each constant is its own bit so masks can combine them: BUTTON_YES_NO is 12,
     * BUTTON_YES_NO_CANCEL is 14 and BUTTON_OK_CANCEL is 3.
     */
    public static final int BUTTON_OK = 1;
    public static final int BUTTON_CANCEL = 2;
    public static final int BUTTON_YES = 4;
    public static final int BUTTON_NO = 8;
    public static final int BUTTON_YES_NO = BUTTON_NO | BUTTON_YES;
    public static final int BUTTON_YES_NO_CANCEL = BUTTON_NO | BUTTON_YES | BUTTON_CANCEL;
    public static final int BUTTON_OK_CANCEL = BUTTON_OK | BUTTON_CANCEL;
    Border border1;

    public TextDialog(Frame owner) {
        // The true argument makes the dialog modal, which is what makes showCentered wait for the
        // user.
        super(owner, true);
        try {
            // Defaults to an OK button alone with the header hidden; the other constructors change
            // this after this(owner) returns. The components already exist as field initializers,
            // so these calls can run before jbInit.
            this.setVisibleButtons(BUTTON_OK);
            this.setHeaderVisible(false);
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public TextDialog(Frame owner, String text) {
        this(owner);
        setText(text);
    }

    public TextDialog(Frame owner, int buttons, String text) {
        this(owner);
        setText(text);
        setVisibleButtons(buttons);
    }

    public TextDialog(Frame owner, int buttons, String text, String header) {
        this(owner);
        setText(text);
        setVisibleButtons(buttons);
        setHeader(header);
        // Only this constructor shows the header and its separator.
        setHeaderVisible(true);
    }

    public int showCentered(int width, int height) {
        this.setSize(width, height);
        SwingToolKit.center(this);
        // Blocks here until actionPerformed hides the dialog, because the dialog is modal.
        super.show();
        return getSelectedButton();
    }
    
    public int showCentered() {
    	// Default size is 250 by 100 pixels.
    	return showCentered(250, 100);
    }

    public void setText(String text) {
        this.text.setText(text);
    }

    public void setHeader(String header) {
        this.header.setText(header);
    }
    
    public void setVisibleButtons(int buttons) {
        // Each button shows only when its bit is set. For example, BUTTON_OK_CANCEL (3) shows OK
        // and Cancel and hides Yes and No, while a mask of 0 hides all four.
        buttonNo.setVisible((buttons & BUTTON_NO) != 0);
        buttonYes.setVisible((buttons & BUTTON_YES) != 0);
        buttonOK.setVisible((buttons & BUTTON_OK) != 0);
        buttonCancel.setVisible((buttons & BUTTON_CANCEL) != 0);
    }

    public void setHeaderVisible(boolean visible) {
        this.header.setVisible(visible);
        this.separator.setVisible(visible);
    }

    /**
     * Each listened button stores its own constant, and any of them then hides the dialog, which
     * returns control to showCentered.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == buttonCancel) {
            selectedButton = BUTTON_CANCEL;
        }
        if (e.getSource() == buttonNo) {
            selectedButton = BUTTON_NO;
        }
        if (e.getSource() == buttonYes) {
            selectedButton = BUTTON_YES;
        }
        if (e.getSource() == buttonOK) {
            selectedButton = BUTTON_OK;
        }
        super.setVisible(false);
    }

    public int getSelectedButton() {
        return selectedButton;
    }

    //Component initialization
    private void jbInit() throws Exception {
    	// Looks up de.vc.swing.resources for the default locale; a missing bundle or key throws
    	// MissingResourceException.
    	ResourceBundle resources = ResourceBundle.getBundle("de.vc.swing.resources", Locale.getDefault());
        border1 = BorderFactory.createLineBorder(Color.black, 1);
        this.setResizable(false);
        buttonCancel.setText(resources.getString("general.cancel"));
        buttonNo.setText(resources.getString("general.no"));
        buttonYes.setText(resources.getString("general.yes"));
        buttonOK.setText(resources.getString("general.ok"));

        buttonCancel.addActionListener(this);
        buttonNo.addActionListener(this);
        buttonYes.addActionListener(this);
        buttonOK.addActionListener(this);

        icon.setVisible(false);

        header.setFont(header.getFont().deriveFont(14F));
        text.setLineWrap(true);
        text.setWrapStyleWord(true);
        text.setAlignmentX(0.5F);
        text.setAlignmentY(0.5F);
        text.setBorder(BorderFactory.createEmptyBorder());
        // The text area only displays the message: it wraps at word boundaries and cannot be
        // edited.
        text.setEditable(false);
        text.setBackground(Color.white);

        panelRoot.setBorder(border1);

        // Buttons appear left to right as Yes, No, OK, Cancel, and hidden ones take no space in
        // the panel's default flow layout.
        panelButtons.add(buttonYes, null);
        panelButtons.add(buttonNo, null);
        panelButtons.add(buttonOK, null);
        panelButtons.add(buttonCancel, null);

        panelContent.setLayout(gridBagLayout1);
        panelContent.add(icon, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        panelContent.add(header, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        panelContent.add(separator, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
        // The text is the only cell with weight, so it takes all extra space when the dialog is
        // sized larger than its content.
        panelContent.add(text, new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(4, 4, 4, 4), 0, 0));
        panelContent.add(separator2, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
        panelContent.setBackground(Color.white);
        // Matches the button strip to the white content area.
        panelButtons.setBackground(panelContent.getBackground());

        panelRoot.setLayout(borderLayout1);
        panelRoot.add(panelButtons, BorderLayout.SOUTH);
        panelRoot.add(panelContent, BorderLayout.CENTER);
        this.getContentPane().add(panelRoot, BorderLayout.CENTER);
    }
}
