package de.vc.swing;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;

/**
 * Displays any component in a centered dialog.
 */
public class ComponentDialog
	extends JDialog
{
	/**
	 * Shows the given text in a centered dialog.
	 */
	public static void showCentered(Component parent, String info)
	{
		// A result that is not a Frame goes to the Dialog branch, and a null result goes there
		// too.
		parent = SwingToolKit.getFrameOrDialog(parent);
		
		if(parent instanceof Frame)
			showCentered((Frame) parent, new JLabel(info));
		else
			showCentered((Dialog) parent, new JLabel(info));
	}
	
	/**
	 * Shows the given component in a centered dialog.
	 */
	public static void showCentered(Frame parent, Component component)
	{
		ComponentDialog dialog = new ComponentDialog(parent, component);
		SwingToolKit.center(dialog);
		// Modality is set before setVisible: a modal dialog blocks in setVisible(true) until the
		// OK button hides it.
		dialog.setModal(true);
		dialog.setVisible(true);
	}
	
	/**
	 * Shows the given component in a centered dialog.
	 */
	public static void showCentered(Dialog parent, Component component)
	{
		ComponentDialog dialog = new ComponentDialog(parent, component);
		SwingToolKit.center(dialog);
		dialog.setModal(true);
		dialog.setVisible(true);
	}
	
	/**
	 * Shows the given component in a non-modal window.
	 */
	public static void showCentered(Component component)
	{
		// No owner and not modal, so setVisible returns at once and the caller keeps running.
		ComponentDialog dialog = new ComponentDialog((Frame) null, component);
		SwingToolKit.center(dialog);
		dialog.setModal(false);
		dialog.setVisible(true);
	}
	
	/**
	 * Shared by all instances and loaded on first use.
	 */
	private static ImageIcon icon;

	private GridBagLayout gridBagLayout1 = new GridBagLayout();
	private JLabel iconLeft = new JLabel();
	private Component component = null;
	private JLabel iconRight = new JLabel();
	private JButton okButton = new JButton();
	/**
	 * Returns the image to be used as icon.
	 */
	private static ImageIcon getIcon() {
		if (icon == null) {
			// Resolved relative to this class's package.
			icon = new ImageIcon(ComponentDialog.class.getResource("info.gif"));
		}
		return icon;
	}

	/**
	 * Constructs this dialog with the given owner frame and the given component.
	 */
	public ComponentDialog(Frame owner, Component component)
	{
		super(owner);
		
		this.component = component;
		
		// Layout errors are only printed, and the dialog is still packed and shown.
		try { jbInit(); } catch(Exception e) { e.printStackTrace(); }
		
		pack();
	}
	
	/**
	 * Constructs this dialog with the given owner dialog and the given component.
	 */
	public ComponentDialog(Dialog owner, Component component)
	{
		super(owner);
		
		this.component = component;
		
		try { jbInit(); } catch(Exception e) { e.printStackTrace(); }
		
		pack();
	}
	
	/**
	 * Gets the component currently displayed.
	 */
	public Component getComponent()
	{
		return component;
	}

	private void jbInit() throws Exception
	{
		this.getContentPane().setLayout(gridBagLayout1);
		okButton.setText("OK");
		okButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e)
			{
				okButton_actionPerformed(e);
			}
		});
		iconLeft.setIcon(getIcon());
		iconRight.setIcon(getIcon());
		this.getContentPane().add(iconLeft,   new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(16,16,0,16), 0, 0));
		// Only the centre cell has weights of 1.0, so the icons keep their natural size when the
		// dialog grows.
		this.getContentPane().add(component,    new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(16,16,0,16), 0, 0));
		this.getContentPane().add(iconRight,   new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(16,16,0,16), 0, 0));
		this.getContentPane().add(okButton,    new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(16,0,16,0), 0, 0));
	}

	void okButton_actionPerformed(ActionEvent e)
	{
		// Hides without disposing. For a modal dialog, this is what makes setVisible(true) return.
		super.setVisible(false);
	}
}
