package de.vc.jfo.gui.config;

import de.vc.jfo.env.JFOConfig;
import de.vc.jfo.env.RTF2FOConfig;
import de.vc.jfo.gui.Resources;
import de.vc.jfo.gui.StyleFactory;
import de.vc.swing.RestrictedJTextField;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * Image configuration for the RTF2FO engine: image treatment, background and pattern images,
 * default image folder, image handler and the size limits of the image converters.
 */
public class RTF2FOImageCfgPanel extends JPanel {
   JPanel propertyContainer = StyleFactory.createPropertiesPanel("config.rtf2fo.images.card-label");
   /**
    * The item index is the image treatment, so the order must follow the IMAGE_TREATMENT
    * constants.
    */
   JComboBox imageTreatment = new JComboBox(new String[]{
         Resources.getResource("combo.image-treatment.external"),
         Resources.getResource("combo.image-treatment.instream"),
         Resources.getResource("combo.image-treatment.svg-instream"),
         Resources.getResource("combo.image-treatment.foreign-instream")});
   JCheckBox backgroundImage = new JCheckBox();
   JCheckBox reuseImages = new JCheckBox();
   JTextField patternImageDPI = new RestrictedJTextField(RestrictedJTextField.NUMBERS_ONLY);
   JTextField defaultImageDir = new JTextField();
   JTextField imageHandler = new JTextField();
   ImageTranscoderTM transcoderModel = new ImageTranscoderTM();
   JTable transcoders = new JTable(transcoderModel);

   public RTF2FOImageCfgPanel() {
      super();
      initPropertyContainer();
      JScrollPane scroll = new JScrollPane(transcoders);
      scroll.setBorder(StyleFactory.createdTitledBorder("config.rtf2fo.images.transcoders"));
      // A starting size for the table. BorderLayout gives the CENTER scroll pane all the remaining
      // space.
      scroll.setPreferredSize(new Dimension(300, 120));
      setLayout(new BorderLayout());
      // The property rows sit at the top at their preferred height.
      this.add(propertyContainer, BorderLayout.NORTH);
      this.add(scroll, BorderLayout.CENTER);
   }

   /**
    * Copies the image settings from RTF2FOConfig into the controls. The transcoder table gets the
    * list of the current JFOConfig, which is replaced whenever a configuration is loaded.
    */
   public void updateFields() {
      RTF2FOConfig c = JFOConfig.instance().getRTF2FOConfig();
      // setSelectedIndex throws IllegalArgumentException for an index outside the list, so the
      // stored treatment must be 0 to 3.
      imageTreatment.setSelectedIndex(c.getImageTreatment());
      backgroundImage.setSelected(c.isEnableBackgroundImage());
      reuseImages.setSelected(c.isReuseImages());
      patternImageDPI.setText(String.valueOf(c.getPatternImageDPI()));
      defaultImageDir.setText(c.getDefaultImageDir());
      imageHandler.setText(c.getImageHandler());
      transcoderModel.setTranscoders(JFOConfig.instance().listImageTranscoders());
      // Makes the table read its row count and rows again from the newly set list.
      transcoderModel.fireTableDataChanged();
   }

   public void updateConfiguration() {
      RTF2FOConfig c = JFOConfig.instance().getRTF2FOConfig();
      // The selected index is stored directly as the treatment value.
      c.setImageTreatment(imageTreatment.getSelectedIndex());
      // Instream treatment falls back to external when the data: URL scheme is missing.
      imageTreatment.setSelectedIndex(c.getImageTreatment());
      c.setEnableBackgroundImage(backgroundImage.isSelected());
      c.setReuseImages(reuseImages.isSelected());
      // An empty field keeps the resolution that is set.
      if (patternImageDPI.getText().length() > 0) {
         // A number beyond int range makes parseInt throw NumberFormatException, and the fields
         // after this one are then not written.
         c.setPatternImageDPI(Integer.parseInt(patternImageDPI.getText()));
      }
      // An empty field is stored as an empty string, not as null.
      c.setDefaultImageDir(defaultImageDir.getText());
      c.setImageHandler(imageHandler.getText());
   }

   private void initPropertyContainer() {
      backgroundImage.setText(Resources.getResource("config.rtf2fo.images.background"));
      reuseImages.setText(Resources.getResource("config.rtf2fo.images.reuse"));
      propertyContainer.setLayout(new GridBagLayout());
      RTF2FOTextCfgPanel.addRow(propertyContainer, 0, "config.rtf2fo.images.treatment", imageTreatment);
      RTF2FOTextCfgPanel.addRow(propertyContainer, 1, "config.rtf2fo.images.pattern-dpi", patternImageDPI);
      RTF2FOTextCfgPanel.addRow(propertyContainer, 2, "config.rtf2fo.images.default-dir", defaultImageDir);
      RTF2FOTextCfgPanel.addRow(propertyContainer, 3, "config.rtf2fo.images.handler", imageHandler);
      // A null key leaves column 0 empty. The check boxes carry their own text, which is set in
      // initPropertyContainer.
      RTF2FOTextCfgPanel.addRow(propertyContainer, 4, null, backgroundImage);
      RTF2FOTextCfgPanel.addRow(propertyContainer, 5, null, reuseImages);
   }
}
