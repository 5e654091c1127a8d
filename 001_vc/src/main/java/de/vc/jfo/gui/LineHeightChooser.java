package de.vc.jfo.gui;

import javax.swing.JComboBox;

/**
 * Combo box for choosing a line height in percent.
 */

public class LineHeightChooser extends JComboBox {
/*---------------------------------------------------------*/

    private boolean showDefault;
    private String textNone = "<none>";
    private String textDefault = "<default>";

/*---------------------------------------------------------*/

    public LineHeightChooser() {
        this(true);
    }

/*---------------------------------------------------------*/

    public LineHeightChooser(boolean showDefault) {
        this.showDefault = showDefault;
        equip();
    }

/*---------------------------------------------------------*/

    public int getLineHeight() {
        String v = (String) getSelectedItem();
        // A null selection counts as none.
        if(v == null || v.equals(textNone)) return -1;
        else if(v.equals(textDefault)) return -2;
        // The trailing "%" is stripped, so "125%" gives 125.
        return Integer.parseInt(v.substring(0, v.length()-1));
    }

    public void setLineHeight(int lineHeight) {
        if(lineHeight == -2) {
            setSelectedItem(textDefault);
        } else if(lineHeight == -1 ) {
            setSelectedItem(textNone);
        } else {
            // Builds the same "n%" string that equip adds, so values from 80 to 200 select the
            // matching item.
            setSelectedItem(lineHeight + "%");
        }
    }

/*---------------------------------------------------------*/

    private void equip() {
        removeAllItems();
        addItem (textNone);
        if(showDefault) addItem(textDefault);
        for(int i = 80; i <= 200; i++) {
            addItem(i + "%");
        }
    }
}
