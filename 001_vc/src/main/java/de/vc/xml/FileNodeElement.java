/*
 * Node element that copies a file's text into the XML output at write time instead of holding the
 * data in memory.
 */
package de.vc.xml;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Writer;

public class FileNodeElement implements NodeElement {
    private File file;
    private Node parent;
    /**
     * The file must exist at construction. Its contents are read anew on every write.
     */
    public FileNodeElement(File file) throws FileNotFoundException {
        if (!file.exists()) throw new FileNotFoundException("File " + file.getAbsolutePath() + " not found.");
        this.file = file;
    }
    public void writeTo(XMLWriter writer) {
        BufferedReader reader = null;
        Writer w = writer.getOutputWriter();
        try {
            reader = new BufferedReader(new FileReader(file));
            // Each line is written followed by \n, replacing whatever line separators the file
            // used.
            while (reader.ready()) {
                w.write(reader.readLine() + "\n");
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        finally {
            try {
                reader.close();
            } catch (Exception e1) {};
        }
    }
    public void setParent(Node parent) {
        this.parent = parent;
    }
    public Node getParent() {
        return parent;
    }
    /**
     * Shallow copy: the clone refers to the same file and the same parent.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
