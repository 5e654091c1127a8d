/*
 * Edits one StylesheetWizard.FieldValue with five grouped radio buttons: the default field result,
 * no value, literal text, an XML snippet, or an xsl:value-of select expression. updateUI loads a
 * value into the controls, updateFieldValue writes them back, and registerAt attaches a dirty
 * listener to every control. stateChanged enables only the input that belongs to the selected
 * choice and turns XML checking on while XML snippet is selected. The checking runs on a
 * background ValidatorThread; the text area's document listener marks it invalid on every edit,
 * and on a parse failure it colours the text red and puts the parser message in a status label.
 */
package de.vc.jfo.gui.xsl;

import de.vc.jfo.rtf.StylesheetWizard;
import de.vc.swing.ComponentDirtyListener;
import de.vc.xml.XMLSyntaxVerifier;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class FieldValueEditor extends JPanel implements ChangeListener, DocumentListener {
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JRadioButton buttonXslValueOf = new JRadioButton();
  JRadioButton buttonText = new JRadioButton();
  JRadioButton buttonXMLSnippet = new JRadioButton();
  JTextField fieldValueOf = new JTextField();
  JScrollPane scrollTextarea = new JScrollPane();
  JTextArea fieldTextarea = new JTextArea();
  JRadioButton buttonDefaultValue = new JRadioButton();
  JRadioButton buttonNoValue = new JRadioButton();

  /**
   * The validator loop reads this on its own thread as its stop condition. Only
   * setEnableXMLValidation changes it.
   */
  private boolean enableXMLVerification = false;
  /**
   * Non-null only while validation is enabled.
   */
  private ValidatorThread vThread;
  private JLabel statusText = new JLabel();

  public FieldValueEditor() {
    try {
      jbInit();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * A null value selects the default result. Each branch selects its button before setting text,
   * because the selection change runs stateChanged and updateEditable. Text set afterwards also
   * fires the document listener, so a loaded snippet is validated.
   */
  public void updateUI(StylesheetWizard.FieldValue fieldValue) {
    fieldTextarea.setText("");
    fieldValueOf.setText("");

    if (fieldValue == null) {
      buttonDefaultValue.setSelected(true);
      return;
    }

    switch (fieldValue.getType()) {
      case StylesheetWizard.FieldValue.TYPE_DEFAULT_RESULT: buttonDefaultValue.setSelected(true); break;
      case StylesheetWizard.FieldValue.TYPE_EMPTY: buttonNoValue.setSelected(true); break;
      case StylesheetWizard.FieldValue.TYPE_TEXT: buttonText.setSelected(true); fieldTextarea.setText(fieldValue.getParameter()); break;
      case StylesheetWizard.FieldValue.TYPE_XSL_VALUE_OF: buttonXslValueOf.setSelected(true); fieldValueOf.setText(fieldValue.getParameter()); break;
      case StylesheetWizard.FieldValue.TYPE_XML_SNIPPET: buttonXMLSnippet.setSelected(true); fieldTextarea.setText(fieldValue.getParameter());
    }
  }

  /**
   * Runs on every button state change, including rollover and pressing. setEnableXMLValidation
   * returns at once when its flag is unchanged, so these repeated calls do no work.
   */
  public void stateChanged(ChangeEvent e) {
    updateEditable();

    if (buttonXMLSnippet.isSelected() || buttonText.isSelected())
      fieldTextarea.requestFocus();

    setEnableXMLValidation(buttonXMLSnippet.isSelected());

    if (buttonXslValueOf.isSelected())
      fieldValueOf.requestFocus();
  }

  /**
   * value must not be null. Only the text, snippet and value-of choices set a parameter, so for
   * the default or empty choice an earlier parameter stays in the value. With no button selected,
   * the value is left untouched.
   */
  public void updateFieldValue(StylesheetWizard.FieldValue value) {
    if (buttonDefaultValue.isSelected()) {
      value.setType(StylesheetWizard.FieldValue.TYPE_DEFAULT_RESULT);
    } else if (buttonNoValue.isSelected()) {
      value.setType(StylesheetWizard.FieldValue.TYPE_EMPTY);
    } else if (buttonText.isSelected()) {
      value.setType(StylesheetWizard.FieldValue.TYPE_TEXT);
      value.setParameter(fieldTextarea.getText());
    } else if (buttonXMLSnippet.isSelected()) {
      value.setType(StylesheetWizard.FieldValue.TYPE_XML_SNIPPET);
      value.setParameter(fieldTextarea.getText());
    } else if (buttonXslValueOf.isSelected()) {
      value.setType(StylesheetWizard.FieldValue.TYPE_XSL_VALUE_OF);
      value.setParameter(fieldValueOf.getText());
    }
  }

  void registerAt(ComponentDirtyListener listener) {
    listener.addTo(buttonDefaultValue);
    listener.addTo(buttonNoValue);
    listener.addTo(buttonText);
    listener.addTo(buttonXMLSnippet);
    listener.addTo(buttonXslValueOf);
    listener.addTo(fieldTextarea);
    listener.addTo(fieldValueOf);
  }

  /**
   * Text and XML snippet share the text area. Only xsl:value-of uses the single-line field.
   */
  void updateEditable() {
    fieldValueOf.setEnabled(buttonXslValueOf.isSelected());
    fieldTextarea.setEnabled(buttonText.isSelected() || buttonXMLSnippet.isSelected());
  }

  void jbInit() throws Exception {
    buttonXslValueOf.setText("xsl:value-of select=");
    buttonText.setText("Text");
    buttonXMLSnippet.setText("XML Snippet");
    buttonDefaultValue.setText("Default Field Result (as defined in RTF)");
    buttonNoValue.setText("No value");

    buttonXslValueOf.addChangeListener(this);
    buttonText.addChangeListener(this);
    buttonXMLSnippet.addChangeListener(this);
    buttonDefaultValue.addChangeListener(this);
    buttonNoValue.addChangeListener(this);

    ButtonGroup bg = new ButtonGroup();
    bg.add(buttonNoValue);
    bg.add(buttonDefaultValue);
    bg.add(buttonText);
    bg.add(buttonXMLSnippet);
    bg.add(buttonXslValueOf);

    fieldTextarea.getDocument().addDocumentListener(this);
    fieldTextarea.setFont(Font.decode("Monospaced-12"));

    this.setLayout(gridBagLayout1);
    scrollTextarea.getViewport().add(fieldTextarea, null);
    this.add(
            buttonXslValueOf,
            new GridBagConstraints(
                    0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                            new Insets(0, 2, 0, 0), 0, 0));
    this.add(
            buttonText,
            new GridBagConstraints(
                    0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(10, 2, 0, 2), 0, 0));
    this.add(
            buttonXMLSnippet,
            new GridBagConstraints(
                    0, 4, 1, 2, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                    new Insets(0, 2, 2, 2), 0, 0));
    this.add(
            fieldValueOf,
            new GridBagConstraints(
                    1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                          new Insets(2, 0, 0, 2), 0, 0));
    // The text area spans rows 3 and 4 beside the text and snippet buttons. It is the only
    // component with vertical weight, so it takes all extra height.
    this.add(
            scrollTextarea,
            new GridBagConstraints(
                    1, 3, 1, 2, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(10, 2, 0, 2), 0, 0));
    this.add(
            buttonDefaultValue,
            new GridBagConstraints(
                    0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(2, 2, 0, 2), 0, 0));
    this.add(
            buttonNoValue,
            new GridBagConstraints(
                    0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(0, 2, 0, 2), 0, 0));

    // Row 5 holds the validator's status message, right-aligned across both columns.
    this.add(
            statusText,
            new GridBagConstraints(
                    0, 5, 2, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
                    new Insets(0, 0, 0, 0), 0, 0));

    setPreferredSize(new Dimension(400, 250));

  }

  /**
   * Acts only when the flag really changes. Enabling starts a new daemon thread already marked
   * invalid, so the current text is checked at once. Disabling resets the colour and status, wakes
   * the thread from its timed wait with notify (which needs the thread's monitor), and joins it.
   * The thread then sees the cleared flag and leaves its loop, so at most one validator runs at a
   * time.
   */
  private synchronized void setEnableXMLValidation(boolean enabled) {
    if (enableXMLVerification == enabled) return;
    enableXMLVerification = enabled;

    if (enabled) {
      vThread = new ValidatorThread();
      vThread.setInvalid();
      vThread.start();
    } else {
      statusText.setText(null);
      fieldTextarea.setForeground(Color.black);

      synchronized (vThread) {
        vThread.notify();
      }

      // An interrupt while joining is ignored, and the reference is dropped anyway.
      try {
        vThread.join();
      } catch(InterruptedException ex) {

      }

      vThread = null;
    }

  }

  /**
   * Copying vThread to a local keeps the null check and the call on the same reference. While
   * validation is off there is no thread, and edits are not checked.
   */
  public void changedUpdate(DocumentEvent e) {
    ValidatorThread t = vThread;
    if (t != null)
      t.setInvalid();
  }

  public void insertUpdate(DocumentEvent e) {
    ValidatorThread t = vThread;
    if (t != null)
      t.setInvalid();
  }

  public void removeUpdate(DocumentEvent e) {
    ValidatorThread t = vThread;
    if (t != null)
      t.setInvalid();
  }


  /**
   * Polls instead of being signalled on each edit: when nothing has changed it waits up to 500 ms,
   * so a check follows an edit within about half a second. It runs until the editor is hidden or
   * validation is disabled.
   */
  private class ValidatorThread extends Thread {
    boolean invalid;

    ValidatorThread() {
      super("XML Validator Thread");
      setDaemon(true);
    }

    public void setInvalid() {
      invalid = true;
    }

    public void run() {
      while (FieldValueEditor.this.isVisible() && FieldValueEditor.this.enableXMLVerification) {
        if (invalid) {
          String xmlSnippet = FieldValueEditor.this.fieldTextarea.getText().trim();
          // An edit made while the snippet is being verified sets the flag again and causes
          // another pass.
          invalid = false;

          // Blank text is not checked and leaves the colour and status as they were.
          if (xmlSnippet.length() > 0) {
            try {
              new XMLSyntaxVerifier().verify(xmlSnippet);
              FieldValueEditor.this.fieldTextarea.setForeground(Color.black);
              FieldValueEditor.this.statusText.setText(null);
            } catch (Throwable ex) {
              FieldValueEditor.this.fieldTextarea.setForeground(Color.red);
              FieldValueEditor.this.statusText.setText(ex.getMessage());
            }
          }
        } else {
          synchronized (this) {
            try {
              wait(500);
            } catch (Exception e) {
              // nothing to do
            }
          }
        }
      }
    }
  }
}
