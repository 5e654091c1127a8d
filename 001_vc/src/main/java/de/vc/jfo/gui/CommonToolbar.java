/*
 * Creates eight buttons for file, list and about actions, giving each an icon, a shared one-unit
 * margin style and its own action command string. addActionListener attaches one listener to all
 * eight, which then tells them apart by the event's action command rather than by its source.
 */
package de.vc.jfo.gui;

import de.vc.swing.style.AbstractButtonStyle;

import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JToolBar;

class CommonToolbar extends JToolBar
  {
  JButton buttonNew       = new JButton();
  JButton buttonOpen      = new JButton();
  JButton buttonSave      = new JButton();
  JButton buttonSaveAs    = new JButton();
  JButton buttonAdd       = new JButton();
  JButton buttonRemove    = new JButton();
  JButton buttonRemoveAll = new JButton();
  JButton buttonAbout     = new JButton();
  
  public CommonToolbar()
    {
    // Paths go through Wizard.class.getResource, so they resolve against the package of Wizard,
    // not this class.
    buttonNew      .setIcon(new ImageIcon(Wizard.class.getResource("icons/New24.gif")));
    buttonOpen     .setIcon(new ImageIcon(Wizard.class.getResource("icons/Open24.gif")));    
    buttonSave     .setIcon(new ImageIcon(Wizard.class.getResource("icons/Save24.gif")));    
    buttonSaveAs   .setIcon(new ImageIcon(Wizard.class.getResource("icons/SaveAs24.gif")));    
    buttonAdd      .setIcon(new ImageIcon(Wizard.class.getResource("icons/Add24.gif")));    
    buttonRemove   .setIcon(new ImageIcon(Wizard.class.getResource("icons/Remove24.gif")));    
    buttonRemoveAll.setIcon(new ImageIcon(Wizard.class.getResource("icons/RemoveAll24.gif")));    
    buttonAbout    .setIcon(new ImageIcon(Wizard.class.getResource("icons/About24.gif")));    
    
    // One style object is applied to every button, so all share the same one-unit margin.
    AbstractButtonStyle style = new AbstractButtonStyle();
    style.setMargin(new Insets(1,1,1,1));
    style.apply(buttonNew);
    style.apply(buttonOpen);
    style.apply(buttonSave);
    style.apply(buttonSaveAs);
    style.apply(buttonAdd);
    style.apply(buttonRemove);
    style.apply(buttonRemoveAll);
    style.apply(buttonAbout);
    
    // These strings are what a listener reads from getActionCommand, so any listener that checks
    // them must match them exactly.
    buttonNew      .setActionCommand("new");
    buttonOpen     .setActionCommand("open");
    buttonSave     .setActionCommand("save");   
    buttonSaveAs   .setActionCommand("save-as");   
    buttonAdd      .setActionCommand("add");   
    buttonRemove   .setActionCommand("remove");   
    buttonRemoveAll.setActionCommand("remove-all");   
    buttonAbout    .setActionCommand("about");
    }
  
  /**
   * Adds the listener to each button in turn; calling this twice with the same listener makes it
   * fire twice per click, since Swing keeps duplicate registrations.
   */
  public void addActionListener(ActionListener listener)
    {
    buttonNew      .addActionListener(listener);
    buttonOpen     .addActionListener(listener);
    buttonSave     .addActionListener(listener);   
    buttonSaveAs   .addActionListener(listener);   
    buttonAdd      .addActionListener(listener);   
    buttonRemove   .addActionListener(listener);   
    buttonRemoveAll.addActionListener(listener);   
    buttonAbout    .addActionListener(listener);
    }
  }
