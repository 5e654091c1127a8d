/*
 * Panel of three checkboxes that control how RTF2FO reports include errors: missing include
 * filenames, invalid include files and invalid include bookmarks. updateFields loads them from the
 * RTF2FOConfig of the JFOConfig singleton, and updateConfiguration writes them back.
 */
package de.vc.jfo.gui.config;

import de.vc.jfo.env.JFOConfig;
import de.vc.jfo.env.RTF2FOConfig;
import de.vc.jfo.gui.Resources;
import de.vc.jfo.gui.StyleFactory;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * Error handling configuration for the RTF2FO engine.
 */
public class RTF2FOErrorCfgPanel extends JPanel {
   /**
    * Titled container from StyleFactory, keyed by a resource name, that holds all three
    * checkboxes.
    */
   JPanel propertyContainer = StyleFactory.createPropertiesPanel("config.rtf2fo.i18n.card-label");
   JCheckBox showMissingInclFiles = new JCheckBox();
   JCheckBox showInvalidInclFiles = new JCheckBox();
   JCheckBox showInvalidInclBookmarks = new JCheckBox();

   public RTF2FOErrorCfgPanel() {
      super();
      initPropertyContainer();
      setLayout(new BorderLayout());
      // Placed at NORTH so the checkboxes keep their preferred height at the top instead of being
      // stretched over the whole panel.
      this.add(propertyContainer, BorderLayout.NORTH);
   }

   public void updateFields() {
      RTF2FOConfig c = JFOConfig.instance().getRTF2FOConfig();
      showMissingInclFiles.setSelected(c.isShowMissingIncFilename());
      showInvalidInclFiles.setSelected(c.isShowInvalidIncFiles());
      showInvalidInclBookmarks.setSelected(c.isShowInvalidIncBookmarks());
   }

   public void updateConfiguration() {
      RTF2FOConfig c = JFOConfig.instance().getRTF2FOConfig();
      // Each setter takes one checkbox, so the order of these calls does not matter.
      c.setShowInvalidIncBookmarks(showInvalidInclBookmarks.isSelected());
      c.setShowInvalidIncFiles(showInvalidInclFiles.isSelected());
      c.setShowMissingIncFilename(showMissingInclFiles.isSelected());
   }

   private void initPropertyContainer() {
      showInvalidInclBookmarks.setText(Resources.getResource("config.rtf2fo.errors.showInvalidIncBookmarks"));
      showInvalidInclFiles.setText(Resources.getResource("config.rtf2fo.errors.showInvalidInclFiles"));
      showMissingInclFiles.setText(Resources.getResource("config.rtf2fo.errors.showMissingInclFiles"));
      propertyContainer.setLayout(new GridBagLayout());
      // Only the first row has horizontal weight, which gives the single column the extra width;
      // each checkbox spans two columns and gets two pixels of extra internal width.
      propertyContainer.add(showMissingInclFiles, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0      , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL  , new Insets(2, 2, 2, 2), 2, 0));
      propertyContainer.add(showInvalidInclFiles, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0      , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL  , new Insets(2, 2, 2, 2), 2, 0));
      propertyContainer.add(showInvalidInclBookmarks, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0      , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL  , new Insets(2, 2, 2, 2), 2, 0));
   }

}
