/*
 * Shows a message in a dialog, with the same icon to its left and right and an OK button below
 * that only hides the dialog. Each constructor lays out the parts, sets the text and then packs,
 * so the size fits the message. The showCentered methods center the dialog with SwingToolKit and
 * show it modal over a frame or dialog owner, or non-modal with no owner.
 */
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
import javax.swing.SwingConstants;

/**
 * Displays an info text in a dialog with a info image left
 * and right of the text.
 */
public class InfoDialog
	extends JDialog
{
	/**
	 * Shared by all instances and loaded once, on first use, by getIcon.
	 */
	private static ImageIcon icon;
	
	private GridBagLayout gridBagLayout1 = new GridBagLayout();
	private JLabel iconLeft = new JLabel();
	private JLabel info = new JLabel();
	private JLabel iconRight = new JLabel();
	private JButton okButton = new JButton();
	/**
	 * Constructs this dialog with the given owner dialog and the given text.
	 */
	public InfoDialog(Dialog owner, String message)
	{
		super(owner);
		// Layout errors are printed, not thrown, so the dialog is still built and packed.
		try { jbInit(); } catch(Exception e) { e.printStackTrace(); }
		info.setText(message);
		pack();
	}

  /**
	 * Constructs this dialog with the given owner frame and the given text.
	 */
	public InfoDialog(Frame owner, String message)
	{
		super(owner);
		try { jbInit(); } catch(Exception e) { e.printStackTrace(); }
		info.setText(message);
		pack();
	}
	
	public static void showCentered(String info)
	{
		InfoDialog dialog = new InfoDialog((Frame) null, info);
		SwingToolKit.center(dialog);
		// Without an owner the dialog is non-modal, so this method returns at once.
		dialog.setModal(false);
		dialog.setVisible(true);
	}
	
	public static void showCentered(Component parent, String info)
	{
		// Any owner that is not a Frame is treated as a Dialog.
		parent = SwingToolKit.getFrameOrDialog(parent);
		
		if(parent instanceof Frame)
			showCentered((Frame) parent, info);
		else
			showCentered((Dialog) parent, info);
	}
	
	public static void showCentered(Dialog parent, String info)
	{
		InfoDialog dialog = new InfoDialog(parent, info);
		SwingToolKit.center(dialog);
		// Set before setVisible, so that call blocks until OK hides the dialog.
		dialog.setModal(true);
		dialog.setVisible(true);
	}
	
	public static void showCentered(Frame parent, String info)
	{
		InfoDialog dialog = new InfoDialog(parent, info);
		SwingToolKit.center(dialog);
		dialog.setModal(true);
		dialog.setVisible(true);
	}

	void okButton_actionPerformed(ActionEvent e)
	{
		super.setVisible(false);
	}
	private void jbInit() throws Exception
	{
		this.getContentPane().setLayout(gridBagLayout1);
		info.setHorizontalAlignment(SwingConstants.CENTER);
		info.setHorizontalTextPosition(SwingConstants.CENTER);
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
		// The message cell takes all extra space; the icons keep their own size, and the button
		// sits under the message.
		this.getContentPane().add(info,    new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(16,16,0,16), 0, 0));
		this.getContentPane().add(iconRight,   new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(16,16,0,16), 0, 0));
		this.getContentPane().add(okButton,    new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(16,0,16,0), 0, 0));
	}
	
	/**
	 * Returns the image to be used as icon.
	 */
	private static ImageIcon getIcon() {
		if (icon == null) {
			// The path is resolved relative to this class's package.
			icon = new ImageIcon(InfoDialog.class.getResource("images/info32.gif"));
		}
		return icon;
	}
}
