/*
 * Node element that writes a preset XML fragment straight to the output writer, bypassing the
 * writer's PCData method.
 */
package de.vc.xml;

import java.io.IOException;
import java.io.Writer;

public class PlainXMLNodeElement implements NodeElement {
  private String xmlData;
  private Node parent;
 
  /**
   * Null is rejected up front, so writeTo and toString can use the fragment without checks.
   */
  public PlainXMLNodeElement(String xmlSnippet) {
   if(xmlSnippet == null)
    throw new NullPointerException();
   this.xmlData = xmlSnippet;
  }
  public String toString() {
   return xmlData;
  }
  public void writeTo(XMLWriter writer) {
   Writer w = writer.getOutputWriter();
   
   try{
    w.write(new String(this.xmlData));
   }catch(IOException e){
    e.printStackTrace();
   }
  }
  public void setParent(Node parent) {
   this.parent = parent;
  }
  public Node getParent() {
   return parent;
  }
  public Object clone() throws CloneNotSupportedException {
   return super.clone();
  }
}
