/*
 * Edits the core settings held by the JFOConfig singleton: logger priority, license key file, XML
 * output formatting and XML encoding. updateFields copies the current configuration into the
 * widgets, and updateConfiguration writes the widget state back. A caller therefore loads the
 * panel before showing it and saves after the user confirms. jbInit sets the texts and the license
 * file filter, and lays out a two-column grid with labels on the left and editors on the right.
 */
package de.vc.jfo.gui.config;

import de.vc.jfo.env.JFOConfig;
import de.vc.jfo.gui.Resources;
import de.vc.swing.FileChooser;
import de.vc.util.log.LogUtil;
import de.vc.util.log.LoggingPanelLogFactory;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.net.MalformedURLException;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.filechooser.FileFilter;

import org.apache.commons.logging.LogFactory;
import org.apache.commons.logging.impl.SimpleLog;

public class CoreConfigPanel extends JPanel {
   JLabel loggerPriority = new JLabel();
   JLabel licenseFileLabel = new JLabel();
   FileChooser licenseFile = new FileChooser();
   /**
    * updateFields selects one of these priority names through LogUtil.getPriority, and
    * updateConfiguration passes the chosen one back as a string; in this non-editable combo a
    * priority string not in the list leaves the selection unchanged.
    */
   JComboBox loggerField = new JComboBox(new String[]{"TRACE", "DEBUG", "INFO", "WARN", "ERROR", "FATAL_ERROR"});
   JCheckBox enableXMLFormatting = new JCheckBox();
   JLabel xmlEncodingLabel = new JLabel();
   JComboBox xmlEncoding = new JComboBox(new String[]{"UTF-8", "ISO-8859-1", "windows-1252"});

   public CoreConfigPanel() {
      super();
      try {
         // Editable so the user can type an encoding name that is not in the list; the typed text
         // becomes the selected item that updateConfiguration stores.
         xmlEncoding.setEditable(true);
         // Any exception while building the widgets is only printed, so the panel can come up only
         // partly set up.
         jbInit();
      } catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   public void updateFields() {
      final JFOConfig c = JFOConfig.instance();
      // With no license file configured, the chooser keeps whatever file it showed before;
      // otherwise the file part of the configured URL is turned back into a File.
      if (c.getLicenseKeyFile() != null) {
         licenseFile.setFile(new File(c.getLicenseKeyFile().getFile()));
      }
      if (c.getLogger() != null) {
         loggerField.setSelectedItem(LogUtil.getPriority(c.getLogger()));
         // Only a SimpleLog can have its priority changed here; for other loggers the combo still
         // shows the priority but is disabled and explains why in its tooltip.
         if (c.getLogger() instanceof SimpleLog) {
            loggerField.setEnabled(true);
            loggerField.setToolTipText("");
         } else {
            loggerField.setEnabled(false);
            loggerField.setToolTipText("Can only set priority for org.apache.commons.logging.impl.SimpleLog.");
         }
      }
      enableXMLFormatting.setSelected(c.isFormatXMLOutput());
      xmlEncoding.setSelectedItem(c.getXmlEncoding());
   }

   public void updateConfiguration() {
      final JFOConfig c = JFOConfig.instance();
      try {
         // If the file cannot be turned into a URL, the exception is ignored and the configured
         // license URL stays as it was.
         if (licenseFile.getFile() != null) {
            c.setLicenseKeyFile(licenseFile.getFile().toURL());
         }
      } catch (MalformedURLException ex) {
      }
      // Without a configured logger the priority choice is not saved at all.
      if (c.getLogger() != null) {
         final String prio = (String) loggerField.getSelectedItem();
         c.setLoggerPriority(prio);
         // also pass the level on to the logging panel's factory, if it is in use
         LogFactory f = LogFactory.getFactory();
         // When LoggingPanelLogFactory is the active factory, the same choice is also mapped by
         // LogUtil.getSimpleLogLevel, for example from "WARN", and set as that factory's level.
         if (f instanceof LoggingPanelLogFactory) {
            ((LoggingPanelLogFactory) f).setLogLevel(LogUtil.getSimpleLogLevel(prio));
         }
      }
      c.setFormatXMLOutput(enableXMLFormatting.isSelected());
      c.setXmlEncoding((String) xmlEncoding.getSelectedItem());
   }

   void jbInit() throws Exception {
      enableXMLFormatting.setText(Resources.getResource("label.formatXMLOutput"));
      loggerPriority.setText(Resources.getResource("label.loggerPriority"));
      licenseFileLabel.setText(Resources.getResource("label.licenseFile"));
      xmlEncodingLabel.setText(Resources.getResource("config.core.xml-enc-label"));
      // Directories are shown so the user can navigate; otherwise only files named
      // northbit-lic.xml or vc-license.xml pass, in any letter case, so "VC-LICENSE.XML" passes
      // and "license.xml" does not.
      licenseFile.setFileFilter(new FileFilter() {
         public boolean accept(File f) {
            return f.isDirectory()
                  || f.getName().equalsIgnoreCase("northbit-lic.xml") || f.getName().equalsIgnoreCase("vc-license.xml");
         }

         public String getDescription() {
            return "License file (vc-license.xml)";
         }
      });

      this.setLayout(new GridBagLayout());
      this.add(loggerPriority, new GridBagConstraints(0, 0, 1, 1, 0., 0.,
            GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
      this.add(loggerField, new GridBagConstraints(1, 0, 1, 1, 0., 0.,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
      this.add(licenseFileLabel, new GridBagConstraints(0, 1, 1, 1, 0., 0.,
            GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
      // Only the license chooser has horizontal weight, so it takes the extra width while the
      // other editors keep their preferred size.
      this.add(licenseFile, new GridBagConstraints(1, 1, 1, 1, 1., 0.,
            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
      // Placed in column 1 with no label, so the checkbox lines up under the editors.
      this.add(enableXMLFormatting, new GridBagConstraints(1, 2, 1, 1, 0., 0.,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
      this.add(xmlEncodingLabel, new GridBagConstraints(0, 3, 1, 1, 0., 0.,
            GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
      this.add(xmlEncoding, new GridBagConstraints(1, 3, 1, 1, 0., 0.,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
   }
}
