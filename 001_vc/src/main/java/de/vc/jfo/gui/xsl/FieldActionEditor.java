/*
 * Edits one StylesheetWizard.FieldContextAction with three exclusive radio buttons: no action,
 * wrapping in xsl:for-each with a select expression, or wrapping in xsl:if with a test expression.
 * updateUI copies an action into the controls, updateFieldContextAction writes the controls back
 * into an action, and registerAt attaches a dirty listener to every control. A selection change
 * reaches stateChanged, which clears both text fields and makes only the field beside the selected
 * button editable, so callers must set the selection before the text.
 */
package de.vc.jfo.gui.xsl;

import de.vc.jfo.rtf.StylesheetWizard;
import de.vc.swing.ComponentDirtyListener;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class FieldActionEditor extends JPanel implements ChangeListener {

  JRadioButton buttonXslForEach = new JRadioButton();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JRadioButton buttonXslIf = new JRadioButton();
  JTextField fieldForEach = new JTextField();
  JTextField fieldIf = new JTextField();
  JRadioButton buttonNoAction = new JRadioButton();

  public FieldActionEditor() {
    try {
      jbInit();
    } catch(Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Both fields are cleared first so that the mode not selected never shows old details.
   * setSelected runs stateChanged synchronously, and stateChanged clears the fields again, so each
   * branch sets its text only after selecting its button. An action code outside the three cases
   * keeps the previous selection and leaves both fields empty.
   */
  public void updateUI(StylesheetWizard.FieldContextAction action) {
    fieldIf.setText("");
    fieldForEach.setText("");

    switch (action.getAction()) {
      case StylesheetWizard.FieldContextAction.NO_ACTION:
        buttonNoAction.setSelected(true);
        break;
      case StylesheetWizard.FieldContextAction.WRAP_XSL_FOR_EACH:
        buttonXslForEach.setSelected(true);
        fieldForEach.setText(action.getDetails());
        break;
      case StylesheetWizard.FieldContextAction.WRAP_XSL_IF:
        buttonXslIf.setSelected(true);
        fieldIf.setText(action.getDetails());
        break;
    }
  }

  /**
   * A null action is ignored. The checks stop at the first selected button. Details are written
   * only for the two wrapping modes, so choosing no action keeps the old details in the action. If
   * no button is selected, the action is not changed.
   */
  public void updateFieldContextAction(StylesheetWizard.FieldContextAction action) {
    if (action == null) return;

    if (buttonNoAction.isSelected()) {
      action.setAction(StylesheetWizard.FieldContextAction.NO_ACTION);
      return;
    }

    if (buttonXslForEach.isSelected()) {
      action.setAction(StylesheetWizard.FieldContextAction.WRAP_XSL_FOR_EACH);
      action.setDetails(fieldForEach.getText());
      return;
    }

    if (buttonXslIf.isSelected()) {
      action.setAction(StylesheetWizard.FieldContextAction.WRAP_XSL_IF);
      action.setDetails(fieldIf.getText());
      return;
    }

  }

  void registerAt(ComponentDirtyListener listener) {
    listener.addTo(buttonNoAction);
    listener.addTo(buttonXslForEach);
    listener.addTo(buttonXslIf);
    listener.addTo(fieldForEach);
    listener.addTo(fieldIf);
  }

  private void jbInit() throws Exception {
    buttonXslForEach.setText("xsl:for-each select=");
    buttonXslIf.setText("xsl:if test=");
    ButtonGroup group = new ButtonGroup();
    buttonNoAction.setText("No action");
    group.add(buttonXslForEach);
    group.add(buttonXslIf);
    group.add(buttonNoAction);

    buttonNoAction.addChangeListener(this);
    buttonXslForEach.addChangeListener(this);
    buttonXslIf.addChangeListener(this);

    this.setLayout(gridBagLayout1);
    // Row 0 holds the no-action button across both columns. Rows 1 and 2 pair each wrapping button
    // with its text field, and only the text fields have horizontal weight, so they take the extra
    // width.
    this.add(
            buttonXslForEach,
            new GridBagConstraints(
                    0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                            new Insets(0, 0, 0, 0), 0, 0));
    this.add(
            buttonXslIf,
            new GridBagConstraints(
                    0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                            new Insets(0, 0, 0, 0), 0, 0));
    this.add(
            fieldForEach,
            new GridBagConstraints(
                    1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                          GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    this.add(
            fieldIf,
            new GridBagConstraints(
                    1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                    new Insets(0, 0, 0, 0), 0, 0));
    this.add(
            buttonNoAction,
            new GridBagConstraints(
                    0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(0, 0, 0, 0), 0, 0));
  }

  public void stateChanged(ChangeEvent e) {
    // ChangeEvents also fire for rollover, arming and pressing, not only for selection. The guard
    // returns when each field's editability already matches its button, so those events do not
    // wipe text the user has typed.
    if (fieldForEach.isEditable() == buttonXslForEach.isSelected()
            && fieldIf.isEditable() == buttonXslIf.isSelected()) {
      return;
    }
    // A real switch discards both texts. For example, moving from xsl:if to xsl:for-each empties
    // the if test as well as the for-each select.
    fieldForEach.setText("");
    fieldIf.setText("");

    fieldForEach.setEditable(buttonXslForEach.isSelected());
    fieldIf.setEditable(buttonXslIf.isSelected());

    // Setzt den Fokus auf die TextEingabeFelder
    if (buttonXslForEach.isSelected())
      fieldForEach.requestFocus();

    if (buttonXslIf.isSelected())
      fieldIf.requestFocus();
  }
}
