package de.vc.swing;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentListener;
import javax.swing.filechooser.FileFilter;

/**
 * Choses a file that might be stored.
 * The file can be set by two methods:
 * 1. Using setFile
 * 2. Using the file chooser
 */
public class FileChooser
	extends JPanel
{
	private GridBagLayout gridBagLayout1 = new GridBagLayout();
	private JTextField filePath = new JTextField();
	private JButton browse = new JButton();
	/**
	 * Whether the chooser is responsible for opening a single file or for
	 * storing a file.
	 */
	private int chooserType = CHOOSER_TYPE_OPEN;
	/**
	 * Null means no filter, so the dialog shows all files.
	 */
	private FileFilter fileFilter;
	
	/** Defines a chooser that chooses a single file for opening. */
	public static final int CHOOSER_TYPE_OPEN = 0;
	/**	Defines a chooser that chooses a single file for storing. */
	public static final int CHOOSER_TYPE_SAVE = 1;

	/**
	 * Creates a new file chooser allowing to choose a single file with the type
	 * {@link #CHOOSER_TYPE_OPEN}.
	 */
	public FileChooser()
	{
		try { jbInit(); } catch(Exception e) { e.printStackTrace(); }
	}
	
	/**
	 * Creates a new file chooser allowing to choose files for the given type.
	 */
	public FileChooser(int type)
	{
		this();
		setChooserType(type);
	}
	
	/**
	 * Returns the selected file.
	 */
	public File getFile()
	{
		// Empty or whitespace-only text yields null rather than a File for an empty path.
		if(getFilePath().length() == 0)
			return null;
		else
			return new File(getFilePath());
	}
	
	/**
	 * Returns the text of the edit line.
	 */
	public String getFilePath()
	{
		// Trimmed, so leading or trailing blanks typed by the user never reach the File.
		return filePath.getText().trim();
	}
	
	/** Sets the path of the file to be chosen. */
	public void setFile(File f)
	{
		// Null clears the field.
		filePath.setText((f == null)? "" : f.getPath());
	}
	
	public void setFile(String f)
	{
		filePath.setText((f == null)? "" : f);
	}
	
	/** Sets the type of this chooser. */
	public void setChooserType(int type)
	{
		this.chooserType = type;
	}
	
	/** Adds a listener that's noticed about changes of the file name. */
	public void addFileNameListener(DocumentListener l)
	{
		filePath.getDocument().addDocumentListener(l);
	}
	
	/** Removes the document listener registered via {@link #addFileNameListener(DocumentListener)}. */
	public void removeFileNameListener(DocumentListener l)
	{
		filePath.getDocument().removeDocumentListener(l);
	}
	
	/** Enables or disables the panel. */
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		// The text field is made read-only rather than disabled, and the browse button is
		// disabled.
		filePath.setEditable(enabled);
		browse.setEnabled(enabled);
	}
	
	/** Sets whether the filename can be edited directly. */
	public void setEditable(boolean editable)
	{
		// Unlike setEnabled, this leaves the browse button active.
		filePath.setEditable(editable);
	}
	
	/** Returns true if the filename can be edited directly. */
	public boolean isEditable()
	{
		return filePath.isEditable();
	}
	
	protected void browse()
	{
		JFileChooser chooser = new JFileChooser();

		// getParentFile is null for a bare name or empty text. JFileChooser then starts in its
		// default directory.
		chooser.setCurrentDirectory(
			new File(filePath.getText()).getParentFile()
		);
		
		if(fileFilter != null)
			chooser.setFileFilter(fileFilter);
		// With the directory filter a folder is chosen, not opened.
		if(fileFilter instanceof DirectoryFileFilter)
			chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
	
		int returnVal = 0;
		
		// Only CHOOSER_TYPE_OPEN and CHOOSER_TYPE_SAVE show a dialog. The panel must sit inside a
		// root pane, whose top-level window owns the dialog.
		switch(chooserType)
		{
			case CHOOSER_TYPE_OPEN:
				returnVal = chooser.showOpenDialog(
					getRootPane().getTopLevelAncestor()
				);
				break;
				
			case CHOOSER_TYPE_SAVE:
				returnVal = chooser.showSaveDialog(
					getRootPane().getTopLevelAncestor()
				);
				break;
		}
		
		// Cancel or error leaves the current path unchanged.
		switch(returnVal)
		{
			case JFileChooser.APPROVE_OPTION:
				setFile(chooser.getSelectedFile());
				break;
		}
	}

	private void jbInit() throws Exception
	{
		this.setLayout(gridBagLayout1);
		filePath.setColumns(20);
		browse.setMargin(new Insets(0,2,0,2));
		browse.setText("...");
		this.add(filePath,      new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		this.add(browse,    new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 4, 0, 0), 0, 0));
		browse.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e)
			{
				browse();
			}
		});
	}

	/**
	 * Gets the fileFilter.
	 */
	public FileFilter getFileFilter() {
		return fileFilter;
	}

	/**
	 * Sets the fileFilter.
	 */
	public void setFileFilter(FileFilter fileFilter) {
		this.fileFilter = fileFilter;
	}
	
	/**
	 * Sets the tooltip of this component to be used for
	 * the file textfield.
	 */
	public void setToolTipText(String tt)
	{
		// Only the text field gets the tooltip, not the panel or the button.
		filePath.setToolTipText(tt); 
	} 
	
	/**
	 * Returns the tooltip used for the filename editing
	 * component.
	 */
	public String getToolTipText(String tt)
	{
		// The argument is ignored.
		return filePath.getToolTipText();
	}
}
