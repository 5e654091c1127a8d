/*
 * Supplies shared Swing styling: one etched border instance that frames every titled border, plus
 * a background colour for edit areas. Titles are resource keys resolved through Resources, so a
 * panel title follows the bundle's locale.
 */
package de.vc.jfo.gui;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class StyleFactory {

    static Border titledBorderBasis = BorderFactory.createEtchedBorder(EtchedBorder.RAISED, Color.white, new Color(165, 163, 151));

    static Color   BG_EDIT_AREA   = new Color(224,224,240);

    public static Border createdTitledBorder(String resourceKey) {
        return new TitledBorder(titledBorderBasis, Resources.getResource(resourceKey));
    }

    public static JPanel createPropertiesPanel(String titleResKey) {
        JPanel panel = new JPanel();
        panel.setBorder(createdTitledBorder(titleResKey));
        return panel;
    }
}
