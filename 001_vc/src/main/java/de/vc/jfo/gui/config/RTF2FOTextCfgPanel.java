/*
 * Swing panel that shows and edits the text and language settings of the RTF2FO configuration held
 * by the JFOConfig singleton. The constructor lays out two GridBag property groups through addRow,
 * which RTF2FOImageCfgPanel also uses for its rows. updateFields copies the current RTF2FOConfig
 * into the controls and updateConfiguration writes the controls back into it. Each of the two
 * methods fetches the config from JFOConfig.instance() on every call, so it always acts on
 * whichever configuration is current at that moment. The two policy combo boxes map their selected
 * index directly to the config's int policy values in both directions.
 */
package de.vc.jfo.gui.config;

import de.vc.jfo.env.JFOConfig;
import de.vc.jfo.env.RTF2FOConfig;
import de.vc.jfo.gui.LineHeightChooser;
import de.vc.jfo.gui.Resources;
import de.vc.jfo.gui.StyleFactory;
import de.vc.util.LocaleToolkit;
import de.vc.util.Measure;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Text and language configuration for the RTF2FO engine: tabulators, hidden text, line heights,
 * hyphenation, document language and tracked changes.
 */
public class RTF2FOTextCfgPanel extends JPanel {
   JPanel textContainer = StyleFactory.createPropertiesPanel("config.rtf2fo.text.card-label");
   JPanel languageContainer = StyleFactory.createPropertiesPanel("config.rtf2fo.text.language-group");
   JCheckBox tabulators = new JCheckBox();
   JTextField tabWidth = new JTextField();
   JCheckBox hiddenText = new JCheckBox();
   LineHeightChooser lineHeightFactor = new LineHeightChooser(false);
   /**
    * Item indexes are the TRACK_CHANGES_POLICY constants.
    */
   JComboBox trackChanges = new JComboBox(new String[]{
         Resources.getResource("combo.track-changes.original"),
         Resources.getResource("combo.track-changes.changes"),
         Resources.getResource("combo.track-changes.final")});
   /**
    * These buttons carry no text; their background colour is the stored value, set by updateFields
    * and the colour chooser and read back by updateConfiguration.
    */
   JButton revisedColor = new JButton(" ");
   JButton deletedColor = new JButton(" ");
   /**
    * Item indexes are the HYPHENATION_POLICY constants.
    */
   JComboBox hyphenation = new JComboBox(new String[]{
         Resources.getResource("shared.autoelement"),
         Resources.getResource("combo.hyphenation.force"),
         Resources.getResource("combo.hyphenation.disable")});
   /**
    * Item 0 stands for the language of the RTF document, the others are Locales.
    */
   JComboBox documentLanguage = new JComboBox(getLanguages());
   JCheckBox languageSupport = new JCheckBox();
   JCheckBox languageVariant = new JCheckBox();

   public RTF2FOTextCfgPanel() {
      super();
      initContainers();
      setLayout(new GridBagLayout());
      // The text group gets no extra height (weighty 0) and sits in row 0.
      this.add(textContainer, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 2, 0), 0, 0));
      // weighty 1.0 gives all spare height to this second row, and the NORTH anchor with
      // horizontal fill keeps the language group at its top, so both groups stay packed at the top
      // of the panel.
      this.add(languageContainer, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 0, 0), 0, 0));
   }

   /**
    * Copies the text settings from RTF2FOConfig into the controls; updateConfiguration writes them
    * back.
    */
   public void updateFields() {
      RTF2FOConfig c = JFOConfig.instance().getRTF2FOConfig();
      tabulators.setSelected(c.isEnableTabulators());
      // A null width is shown as "auto", which updateConfiguration turns back into null.
      tabWidth.setText(c.getDefaultTabWidth() == null ? "auto" : c.getDefaultTabWidth().toString(2));
      hiddenText.setSelected(c.isProcessHiddenText());
      // A null factor becomes -1, which the chooser and updateConfiguration treat as unset;
      // otherwise the percentage is rounded, e.g. 114.6 % becomes 115.
      lineHeightFactor.setLineHeight(c.getLineHeightFactor() == null ? -1
            : (int) Math.round(c.getLineHeightFactor().getValue(Measure.PERCENTAGE)));
      // The policy value is used as an index, so it must be 0 to 2; JComboBox rejects any other
      // index with an IllegalArgumentException.
      trackChanges.setSelectedIndex(c.getTrackChangesPolicy());
      revisedColor.setBackground(c.getTrackChangesRevisedColor());
      deletedColor.setBackground(c.getTrackChangesDeletedColor());
      hyphenation.setSelectedIndex(c.getHyphenationPolicy());
      // A null language selects item 0, the automatic entry.
      if (c.getDocumentLanguage() == null) {
         documentLanguage.setSelectedIndex(0);
      } else {
         // setSelectedItem matches by equals against the listed Locales; a locale that
         // getLanguages filtered out is not in the list, so the combo keeps its previous
         // selection.
         documentLanguage.setSelectedItem(c.getDocumentLanguage());
      }
      languageSupport.setSelected(c.isEnableLanguageSupport());
      languageVariant.setSelected(c.isEnableLanguageVariant());
   }

   public void updateConfiguration() {
      RTF2FOConfig c = JFOConfig.instance().getRTF2FOConfig();
      c.setEnableTabulators(tabulators.isSelected());
      // Trimmed so that surrounding blanks do not affect the "auto" check or the parse.
      String tw = tabWidth.getText().trim();
      try {
         // An empty field or "auto" both store null; any other text must parse as a Measure such
         // as 1.25cm.
         c.setDefaultTabWidth(tw.length() == 0 || tw.equals("auto") ? null : new Measure(tw));
      } catch (IllegalArgumentException e) {
         // unreadable or relative widths keep the width that is set
         JFOConfig.instance().getLogger().warn("Invalid tab width '" + tw + "', expecting e.g. 1.25cm or auto.");
      }
      c.setProcessHiddenText(hiddenText.isSelected());
      int lh = lineHeightFactor.getLineHeight();
      // The chooser's percent is turned back into a Measure, e.g. 115 becomes "115%"; -1 stores
      // null.
      c.setLineHeightFactor(lh < 0 ? null : new Measure(lh + "%"));
      c.setTrackChangesPolicy(trackChanges.getSelectedIndex());
      c.setTrackChangesRevisedColor(revisedColor.getBackground());
      c.setTrackChangesDeletedColor(deletedColor.getBackground());
      c.setHyphenationPolicy(hyphenation.getSelectedIndex());
      Object l = documentLanguage.getSelectedItem();
      // Item 0 is a String, not a Locale, so choosing it stores null, meaning the document's own
      // language.
      c.setDocumentLanguage(l instanceof Locale ? (Locale) l : null);
      c.setEnableLanguageSupport(languageSupport.isSelected());
      c.setEnableLanguageVariant(languageVariant.isSelected());
   }

   private void initContainers() {
      tabulators.setText(Resources.getResource("config.rtf2fo.text.tabs"));
      hiddenText.setText(Resources.getResource("config.rtf2fo.text.hidden-text"));
      languageSupport.setText(Resources.getResource("config.rtf2fo.text.language-support"));
      languageVariant.setText(Resources.getResource("config.rtf2fo.text.language-variant"));
      textContainer.setLayout(new GridBagLayout());
      languageContainer.setLayout(new GridBagLayout());
      // Row indexes count from 0 within each container; reusing an index would put two controls
      // into the same grid cell.
      addRow(textContainer, 0, null, tabulators);
      addRow(textContainer, 1, "config.rtf2fo.text.tab-width", tabWidth);
      addRow(textContainer, 2, null, hiddenText);
      addRow(textContainer, 3, "config.rtf2fo.text.line-height-factor", lineHeightFactor);
      addRow(textContainer, 4, "config.rtf2fo.text.track-changes", trackChanges);
      addRow(textContainer, 5, "config.rtf2fo.text.revised-color", colorButton(revisedColor, "config.rtf2fo.text.revised-color"));
      addRow(textContainer, 6, "config.rtf2fo.text.deleted-color", colorButton(deletedColor, "config.rtf2fo.text.deleted-color"));
      addRow(languageContainer, 0, null, languageSupport);
      addRow(languageContainer, 1, "config.rtf2fo.text.language", documentLanguage);
      addRow(languageContainer, 2, "config.rtf2fo.text.hyphenation", hyphenation);
      addRow(languageContainer, 3, null, languageVariant);
      documentLanguage.setRenderer(new DefaultListCellRenderer() {
         public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            if (value instanceof Locale) {
               // The list shows the display name followed by the locale code, e.g. "German
               // (Germany) (de_DE)" under an English default locale.
               value = ((Locale) value).getDisplayName() + " (" + value + ")";
            }
            return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
         }
      });
   }

   /**
    * A label in column 0 (none for a null key) and the control in column 1.
    */
   static void addRow(JPanel container, int row, String labelKey, Component control) {
      if (labelKey != null) {
         // Labels sit in column 0, right-aligned and not stretched.
         container.add(new JLabel(Resources.getResource(labelKey)), new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
      }
      // The control in column 1 takes all spare width (weightx 1.0); buttons are not filled, so
      // the colour buttons keep their fixed preferred size.
      container.add(control, new GridBagConstraints(1, row, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
            control instanceof JButton ? GridBagConstraints.NONE : GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
   }

   /**
    * The button shows its colour as background; a click opens a colour chooser.
    */
   private JButton colorButton(final JButton button, final String titleKey) {
      // Fixed size, because the single-space text would otherwise make the button too small to
      // show its colour.
      button.setPreferredSize(new Dimension(48, 20));
      button.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            Color c = JColorChooser.showDialog(button, Resources.getResource(titleKey), button.getBackground());
            // showDialog returns null when the dialog is cancelled, so the button's colour stays
            // unchanged.
            if (c != null) {
               button.setBackground(c);
            }
         }
      });
      return button;
   }

   /**
    * The automatic entry followed by every available Locale that a configuration file can hold,
    * sorted by display name.
    */
   private static Object[] getLanguages() {
      Locale[] all = Locale.getAvailableLocales();
      // Sorting happens before filtering, so the kept locales stay in display-name order.
      LocaleToolkit.sortByDisplayName(all);
      List list = new ArrayList();
      // The automatic entry must stay at index 0, because updateFields selects index 0 for a null
      // language.
      list.add(Resources.getResource("shared.autoelement"));
      for (int i = 0; i < all.length; i++) {
         // A locale is kept only if it has a language and parseLocale rebuilds an equal Locale
         // from its toString form, so every listed choice can be written to a configuration and
         // read back unchanged.
         if (all[i].getLanguage().length() > 0 && LocaleToolkit.parseLocale(all[i].toString()).equals(all[i])) {
            list.add(all[i]);
         }
      }
      return list.toArray();
   }
}
