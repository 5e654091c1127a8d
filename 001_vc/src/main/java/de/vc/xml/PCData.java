/*
 * Text element holding a string that is emitted through the writer's PCData method. setContent
 * turns null into an empty string.
 */
package de.vc.xml;

class PCData implements NodeElement {
    String content;
    private Node parent;
    public PCData() {
        setContent("");
    }
    public PCData(String text) {
        setContent(text);
    }
    public PCData(Object text) {
        // String.valueOf turns a null argument into the text "null", not an empty string.
        setContent(String.valueOf(text));
    }
    public void writeTo(XMLWriter writer) {
        writer.writePCData(content);
    }
    public Object clone() throws CloneNotSupportedException {
        PCData clone = new PCData(content.toString());
        // The copy keeps the original's parent rather than being detached.
        clone.setParent(parent);
        return clone;
    }
    public void append(String text) {
        // Appending null adds the text "null", since string concatenation converts it.
        content = content + text;
    }
    public void setContent(String text) {
        if (text == null)
            clear();
        else
            content = text;
    }
    public void clear() {
        content = "";
    }
    public void setParent(Node parent) {
        this.parent = parent;
    }
    public Node getParent() {
        return parent;
    }
    public String getData() {
        return content.toString();
    }
    public String toString() {
        return getData();
    }
}
