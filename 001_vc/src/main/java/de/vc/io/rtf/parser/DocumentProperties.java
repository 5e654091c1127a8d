/*
 * Holds document-wide settings with their defaults; copy returns an independent duplicate, because
 * Object.clone copies every field and all of them are primitives.
 */
package de.vc.io.rtf.parser;

public class DocumentProperties  implements Cloneable{
  public int beginningPageNr = 1;
  public int defaultTabSize = 720;
  public boolean widowOrphanControl = false;
  public boolean autoHyphenation = false;


  public DocumentProperties() {
  }

  public DocumentProperties copy(){
    try {
      return (DocumentProperties)clone();
    } catch (CloneNotSupportedException ex) {
      throw new InternalError();//cannot happen
    }
  }
}
