/*
 * Edits the RTF2FO settings held in the RTF2FOConfig of the JFOConfig singleton. updateFields
 * copies that configuration into checkboxes, combos and a slider, and updateConfiguration writes
 * every widget back. Loading must therefore happen before display, and saving after the user
 * confirms. jbInit stacks a general group above a header/footer group, with glue components taking
 * the spare height. The data row border policy is stored as a combo index, and the estimator X
 * scaling as a percent slider value divided by 100.
 */
package de.vc.jfo.gui.config;

import de.vc.jfo.env.JFOConfig;
import de.vc.jfo.env.RTF2FOCompatibilityMode;
import de.vc.jfo.env.RTF2FOConfig;
import de.vc.jfo.gui.Resources;
import de.vc.jfo.gui.StyleFactory;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSlider;

/**
 * Configuration panel for the RTF2FO engine.
 */
public class RTF2FOConfigPanel extends JPanel {
   JCheckBox rtfBookmarks = new JCheckBox();
   JLabel compModeLabel = new JLabel();
   /**
    * The items are the RTF2FOCompatibilityMode objects themselves; the renderer set in jbInit
    * shows their display names, and updateConfiguration casts the selected item back to that type.
    */
   JComboBox compMode = new JComboBox(RTF2FOCompatibilityMode.listAll());
   JCheckBox rtfSymbolBullet = new JCheckBox();
   JCheckBox headerOverflow = new JCheckBox();
   JCheckBox footerOverflow = new JCheckBox();
   JCheckBox adjustHeaderHeight = new JCheckBox();
   JCheckBox adjustFooterHeight = new JCheckBox();
   JCheckBox strictFooterHeightHandling = new JCheckBox();
   JCheckBox useDefaultFontOnRoot = new JCheckBox();

   JLabel dataRowBorderPolicyLabel = new JLabel();
   /**
    * The item order defines the stored integer: the automatic entry is 0, followed by the "no",
    * "top" and "bottom" entries as 1, 2 and 3.
    */
   JComboBox dataRowBorderPolicy = new JComboBox(getDataBorderPolicies());
   GridBagLayout mainLayout = new GridBagLayout();

   private JCheckBox fixCellPaddingBug = new JCheckBox();
   private JSlider estimatorXScale = new JSlider();
   private JLabel estimatorXScaleLabel = new JLabel();
   private JPanel generalPanel = new JPanel();
   private JPanel hfPanel = new JPanel();
   /**
    * Glue components that take up spare height in the main grid.
    */
   private Component component1 = Box.createGlue();
   private Component component2 = Box.createGlue();
   private Component component3 = Box.createGlue();

   public RTF2FOConfigPanel() {
      super();
      try {
         jbInit();
      } catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   public void updateFields() {
      RTF2FOConfig c = JFOConfig.instance().getRTF2FOConfig();
      rtfBookmarks.setSelected(c.isEnableBookmarks());
      // A null mode leaves the combo on its previous selection.
      if (c.getCompatibilityMode() != null)
            compMode.setSelectedItem(c.getCompatibilityMode());
      rtfSymbolBullet.setSelected(c.isForceSymbolBullet());
      // The stored policy is used directly as an index into the four entries; -1 clears the
      // selection, and values above 3 make setSelectedIndex throw IllegalArgumentException.
      dataRowBorderPolicy.setSelectedIndex(c.getDataRowBorderPolicy());
      headerOverflow.setSelected(c.isHeaderOverflowVisible());
      footerOverflow.setSelected(c.isFooterOverflowVisible());
      adjustFooterHeight.setSelected(c.isAdjustFooterHeight());
      adjustHeaderHeight.setSelected(c.isAdjustHeaderHeight());
      fixCellPaddingBug.setSelected(c.isFixWordCellPaddingBug());
      strictFooterHeightHandling.setSelected(c.isStrictHeaderFooterHandling());
      // The slider works in whole percent, so a factor of 1.25 shows as 125; digits past two
      // decimals are rounded. The slider range is 50..200.
      estimatorXScale.setValue((int) Math.round(c.getEstimatorXScaling() * 100.0));
      useDefaultFontOnRoot.setSelected(c.isDefaultFontOnRoot());
   }

   public void updateConfiguration() {
      RTF2FOConfig c = JFOConfig.instance().getRTF2FOConfig();
      c.setEnableBookmarks(rtfBookmarks.isSelected());
      // Stores the mode object chosen in the combo, not its display name.
      c.setCompatibilityMode((RTF2FOCompatibilityMode) compMode.getSelectedItem());
      c.setForceSymbolBullet(rtfSymbolBullet.isSelected());
      c.setHeaderOverflowVisible(headerOverflow.isSelected());
      c.setFooterOverflowVisible(footerOverflow.isSelected());
      c.setAdjustFooterHeight(adjustFooterHeight.isSelected());
      c.setAdjustHeaderHeight(adjustHeaderHeight.isSelected());
      // Stores the index, so reordering getDataBorderPolicies changes the meaning of saved values.
      c.setDataRowBorderPolicy(dataRowBorderPolicy.getSelectedIndex());
      c.setFixWordCellPaddingBug(fixCellPaddingBug.isSelected());
      c.setStrictHeaderFooterHandling(strictFooterHeightHandling.isSelected());
      // The integer slider value, between 50 and 200, is divided by 100.0, so 87 stores 0.87 and
      // the factor is always a multiple of 0.01 between 0.5 and 2.0.
      c.setEstimatorXScaling(estimatorXScale.getValue() / 100.0);
      c.setDefaultFontOnRoot(useDefaultFontOnRoot.isSelected());
   }

   void jbInit() throws Exception {
      // Creates a fresh glue before the layout, replacing the one made at field initialisation.
      this.component3 = Box.createGlue();
      rtfBookmarks.setText(Resources.getResource("check.bookmarks"));
      rtfSymbolBullet.setText(Resources.getResource("check.symbol-bullets"));
      compModeLabel.setText(Resources.getResource("label.compatibility-mode"));
      headerOverflow.setText(Resources.getResource("label.header-overflow"));
      footerOverflow.setText(Resources.getResource("label.footer-overflow"));
      adjustFooterHeight.setText(Resources.getResource("label.adjust-footer-height"));
      adjustHeaderHeight.setText(Resources.getResource("label.adjust-header-height"));
      dataRowBorderPolicyLabel.setText(Resources.getResource("label.data-row-border-policy"));
      fixCellPaddingBug.setText(Resources.getResource("label.fix-cell-padding-bug"));
      estimatorXScaleLabel.setText(Resources.getResource("label.estimatorXScaling"));
      strictFooterHeightHandling.setText(Resources.getResource("label.strictHeaderFooterHandling"));
      useDefaultFontOnRoot.setText(Resources.getResource("label.useDefaultFontOnRoot"));

      this.setLayout(mainLayout);
      // The range is 50 to 200 percent, with labels every 10 and ticks every 5.
      estimatorXScale.setMinimum(50);
      estimatorXScale.setMaximum(200);
      estimatorXScale.setMajorTickSpacing(10);
      estimatorXScale.setMinorTickSpacing(5);
      estimatorXScale.setPaintLabels(true);
      estimatorXScale.setPaintTicks(true);
      estimatorXScale.setPaintTrack(true);
      generalPanel.setLayout(new GridBagLayout());
      generalPanel.setBorder(StyleFactory.createdTitledBorder("card.settings.general"));
      hfPanel.setBorder(StyleFactory.createdTitledBorder("card.settings.hf"));
      hfPanel.setLayout(new GridBagLayout());
      // Row numbers 16, 17 and 19 only set the order, because GridBagLayout gives empty rows no
      // height; the header row comes first, then the footer row, then strict handling.
      hfPanel.add(strictFooterHeightHandling, new GridBagConstraints(0, 19, 3, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 2), 0, 0));
      hfPanel.add(footerOverflow, new GridBagConstraints(0, 17, 3, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 2), 0, 0));
      hfPanel.add(adjustFooterHeight, new GridBagConstraints(2, 17, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 2), 0, 0));
      generalPanel.add(compMode, new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 2), 0, 0));
      generalPanel.add(dataRowBorderPolicy, new GridBagConstraints(1, 1, 2, 1, 1.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 2), 0, 0));
      hfPanel.add(headerOverflow, new GridBagConstraints(0, 16, 2, 1, 1.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 2), 0, 0));
      generalPanel.add(compModeLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 2, 0, 2), 0, 0));
      generalPanel.add(dataRowBorderPolicyLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 2, 0, 2), 0, 0));
      generalPanel.add(estimatorXScale, new GridBagConstraints(1, 2, 2, 1, 0.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
      generalPanel.add(rtfBookmarks, new GridBagConstraints(2, 3, 1, 1, 1.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 2), 0, 0));
      hfPanel.add(adjustHeaderHeight, new GridBagConstraints(2, 16, 1, 1, 1.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 2), 0, 0));
      generalPanel.add(estimatorXScaleLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
      generalPanel.add(rtfSymbolBullet, new GridBagConstraints(0, 4, 4, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 2), 0, 0));
      generalPanel.add(fixCellPaddingBug, new GridBagConstraints(0, 18, 3, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 2), 0, 0));
      generalPanel.add(useDefaultFontOnRoot, new GridBagConstraints(0, 19, 3, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 2), 0, 0));
      // Casts each value to RTF2FOCompatibilityMode and shows getDisplayName instead of toString.
      compMode.setRenderer(new DefaultListCellRenderer() {
         public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            value = ((RTF2FOCompatibilityMode) value).getDisplayName();
            return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
         }
      });
      // Glue with vertical weight at rows 1, 3 and 5 spreads the extra height between and below
      // the two groups, so the groups keep their preferred heights.
      this.add(component2, new GridBagConstraints(0, 3, 1, 1, 0.0, 1.0
            , GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
      this.add(hfPanel, new GridBagConstraints(0, 2, 3, 1, 0.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
      this.add(component1, new GridBagConstraints(0, 1, 1, 1, 0.0, 1.0
            , GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
      // The general group spans two columns and has horizontal weight, so it stretches to the
      // panel width.
      this.add(generalPanel, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 2, 2), 0, 0));
      this.add(component3, new GridBagConstraints(0, 5, 1, 1, 0.0, 1.0
            , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
   }

   /**
    * Static so the field initialiser of dataRowBorderPolicy can call it; the entry texts are read
    * from resources when the panel is constructed.
    */
   private static String[] getDataBorderPolicies() {
      return new String[]{
            Resources.getResource("shared.autoelement")
            , Resources.getResource("combo.data-border-policy.no")
            , Resources.getResource("combo.data-border-policy.top")
            , Resources.getResource("combo.data-border-policy.bottom")
      };
   }
}
