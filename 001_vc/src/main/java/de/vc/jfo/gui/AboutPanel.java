/*
 * Builds an about panel: a logo image overlaid with the version, the release date and, if the
 * Environment instance reports no licence, an "Evaluation Mode" label, above a read-only text area
 * holding the "about" resource text. Each overlay string is added twice, white first, then black
 * one unit left and one unit up.
 */
package de.vc.jfo.gui;

import de.vc.jfo.env.Environment;
import de.vc.swing.ImageComponent;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class AboutPanel extends JPanel
  {
  BorderLayout borderLayout1 = new BorderLayout();
  JTextArea textArea = new JTextArea();
  ImageComponent image = new ImageComponent(AboutPanel.class.getResource("icons/logo_about.gif"));
  
  /**
   * Shows the panel alone in a fixed-size dialog that pack sizes to fit it.
   */
  public static void main(String[] args)
    {
    JDialog dlg = new JDialog();
    dlg.setResizable(false);
    dlg.getContentPane().add(new AboutPanel());
    dlg.pack();
    dlg.show();
    }
  
  public AboutPanel()
    {
    try
      {
      // Exceptions during building are only printed, so the panel may end up partly built.
      jbInit();
      }
    catch (Exception ex)
      {
      ex.printStackTrace();
      }
    }

  void jbInit() throws Exception
    {
    Font font = Font.decode("Arial");
    font = font.deriveFont(14F).deriveFont(Font.BOLD);
    Color brighter = Color.white;
    Color darker   = Color.black; 
    
    // Version
    image.addTextRight(font, brighter, new Point(-11, 21), "Version "+Environment.instance().getVersion());
    image.addTextRight(font, darker  , new Point(-12, 20), "Version "+Environment.instance().getVersion());
    
    font = font.deriveFont(10F).deriveFont(Font.BOLD);
    image.addTextRight(font, brighter, new Point(-11, 33), Environment.instance().getReleaseDateAsString());
    image.addTextRight(font, darker  , new Point(-12, 32), Environment.instance().getReleaseDateAsString());
    
    
    if (!Environment.instance().isLicensed())
      {
      // Replaces the 10-point bold font, so the text area gets 10-point plain when unlicensed and
      // 10-point bold otherwise.
      font = font.deriveFont(14F).deriveFont(Font.PLAIN);
      image.addText(font, brighter, new Point(3, 21), "Evaluation Mode");
      image.addText(font, darker  , new Point(2, 20), "Evaluation Mode");
      }
    
    textArea.setEditable(false);
    textArea.setFont(font.deriveFont(10F));
    textArea.setText(Resources.getResource("about"));
    textArea.setBackground(new Color(64,64,64));
    textArea.setForeground(new Color(216,216,255));
    textArea.setMargin(new Insets(2,2,2,2));
    
    setLayout(borderLayout1);
    // The image takes the center and so receives any extra space.
    add(textArea, BorderLayout.SOUTH);
    add(image, BorderLayout.CENTER);
    }
  }
