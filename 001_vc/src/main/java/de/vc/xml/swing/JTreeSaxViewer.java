/*
 * Shows an XML file as a tree in a window. main takes one file name, and the constructor parses
 * that file with a Xerces SAX reader into a JTreeContentHandler. It then installs the resulting
 * model in the JTree. A second constructor shows a model that is already built, and both use
 * jbInit to place the tree in a scroll pane.
 */
package de.vc.xml.swing;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.TreeModel;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

public class JTreeSaxViewer extends JFrame
{

  private JScrollPane scrollPane = new JScrollPane();

  private JTree xmlTree = new JTree();

  private static final String vendor = "org.apache.xerces.parsers.SAXParser";

  private BorderLayout borderLayout1 = new BorderLayout();

  public static void main(String args[])
      throws Exception
  {
    // With any argument count other than one, it prints a notice and exits with status 0.
    if (args.length != 1)
    {
      System.out.println("Need filename!");
      System.exit(0);
    }

    // build the viewer for the file given on the command line
    JTreeSaxViewer viewer = new JTreeSaxViewer(new InputSource(args[0]));
    // pack sizes the window to the scroll pane's preferred 500x300.
    viewer.pack();
    viewer.show();
  }

  public JTreeSaxViewer(InputSource is)
  {
    try
    {
      jbInit();
      JTreeContentHandler jch = new JTreeContentHandler();
      // The Xerces parser class must be on the classpath, otherwise creation throws and the
      // exception is printed below.
      XMLReader reader = XMLReaderFactory.createXMLReader(vendor);
      // external entities are not resolved; they are reported as skipped
      reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
      reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      reader.setContentHandler(jch);
      reader.parse(is);
      // The model is installed only after a successful parse, so on failure the tree keeps the
      // model it was created with.
      xmlTree.setModel(jch.getModel()); 
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public JTreeSaxViewer(TreeModel model)
  {
    try
    {
      jbInit();
      xmlTree.setModel(model); 
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public JTree getTree()
  {
    return xmlTree;
  }

  private void jbInit()
      throws Exception
  {
    // The handler's root has no label, so hiding it shows the top element as the first row.
    xmlTree.setRootVisible(false);
    this.setTitle("XML Tree Viewer");
    this.getContentPane().setLayout(borderLayout1);
    scrollPane.setMinimumSize(new Dimension(500, 300));
    scrollPane.setPreferredSize(new Dimension(500, 300));
    this.getContentPane().add(scrollPane, BorderLayout.CENTER);
    scrollPane.getViewport().add(xmlTree, null);
  }
}
