/*
 * Abstract panel that copies values from a Configuration into its widgets and back.
 */
package de.vc.jfo.gui;

import de.vc.config.Configuration;

import javax.swing.JPanel;

public abstract class EntityConfigurationPanel extends JPanel {
    public abstract void updatePanel(Configuration c);

    public abstract void updateConfiguration(Configuration c);
}
