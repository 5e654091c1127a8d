/*
 * Preferences card for the Ibex renderer. The constructor puts the label and file chooser in row 0
 * and the checkbox in row 1. updatePanel reads the two attributes from a Configuration into the
 * controls, and updateConfiguration writes them back under the same keys.
 */
package de.vc.jfo.renderer.gui;

import de.vc.config.Configuration;
import de.vc.jfo.gui.EntityConfigurationPanel;
import de.vc.jfo.renderer.Renderer;
import de.vc.swing.FileChooser;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

/**
 * Preferences card of the Ibex renderer: its configuration file and whether
 * Ibex logs through the jfo logging.
 */
public class Ibex3ConfigurationPanel extends EntityConfigurationPanel
{
	JLabel configFileLabel = new JLabel("Ibex configuration file");
	FileChooser configFile = new FileChooser();
	JCheckBox useJFOLogging = new JCheckBox("Log Ibex messages through JFO");

	public Ibex3ConfigurationPanel()
	{
		setLayout(new GridBagLayout());
		add(configFileLabel, new GridBagConstraints(0, 0, 1, 1, 0., 0.,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
		add(configFile, new GridBagConstraints(1, 0, 1, 1, 1., 0.,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
		// weighty 1 on the last row takes all spare height, keeping both rows at the top.
		add(useJFOLogging, new GridBagConstraints(1, 1, 1, 1, 0., 1.,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
	}


	public void updatePanel(Configuration c)
	{
		// A missing attribute gives an empty path and logging turned on.
		configFile.setFile(c.getString(Renderer.XML_ATTR_CONFIG_FILE, ""));
		useJFOLogging.setSelected(c.getBoolean(Renderer.XML_ATTR_USE_JFO_LOGGING, true));
	}


	public void updateConfiguration(Configuration c)
	{
		c.set(Renderer.XML_ATTR_CONFIG_FILE, configFile.getFilePath());
		c.set(Renderer.XML_ATTR_USE_JFO_LOGGING, useJFOLogging.isSelected());
	}
}
