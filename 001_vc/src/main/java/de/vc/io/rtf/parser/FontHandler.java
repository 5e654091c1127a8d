/*
 * Fills the shared font table in the definitions from the font-table group: a \f token selects a
 * slot and stores a new FontInfo, and family, charset and name tokens then fill the entry for that
 * slot. The table grows on demand.
 */
package de.vc.io.rtf.parser;

class FontHandler extends DefaultTokenHandler {
  /**
   * Font number whose entry the following tokens fill; it starts at 0 until a \f token is read.
   */
  private int currentNr = 0;
  
  FontHandler(Definitions defs, TokenInput parser) {
    super(defs, parser);
  }

  /**
   * A name may arrive in several text pieces, so pieces are joined and a trailing ";" is removed:
   * "Foo" followed by "Bar;" gives "FooBar".
   */
  @Override
  public boolean handleText(String text, ParserState state) {
    if(text.endsWith(";")){
      text = text.substring(0, text.length()-1);
    }
    if (current().name==null){
      current().name = text;
    }else{
      current().name = current().name + text;
    }
    return true;
  }
  
  /**
   * Grows the table only when the current number lies past its end, to currentNr + 8 with the old
   * entries copied; length 4 with number 10 gives length 18.
   */
  void ensureSize(){
    if (getDefinitions().fontTable.length<=this.currentNr){
      FontInfo[] n = new FontInfo[this.currentNr + 8];
      System.arraycopy(getDefinitions().fontTable, 0, n, 0, getDefinitions().fontTable.length);
      getDefinitions().fontTable = n;
    }
  }
  
  /**
   * Returns the table entry for the current number, or a fresh FontInfo when that slot is still
   * null.
   */
  FontInfo current(){
    FontInfo def = getDefinitions().fontTable[this.currentNr];
    if (def==null){
      return new FontInfo();
    }else{
      return def;
    }
  }

  private void ctrl_f(Token t){
    // RTF numeric parameters are signed 16-bit values; font numbers are never negative
    if (t.controlNr<0||t.controlNr>Short.MAX_VALUE){
      return;
    }
    // An in-range number always replaces any earlier entry stored under the same number.
    this.currentNr = t.controlNr;
    ensureSize();
    getDefinitions().fontTable[this.currentNr] = new FontInfo();
  }

  private void ctrl_fnil(Token t){
    current().family = null;
  }

  private void ctrl_froman(Token t){
    current().family = FontInfo.FONT_FAMILY_ROMAN;
  }
  
  private void ctrl_fswiss(Token t){
    current().family = FontInfo.FONT_FAMILY_SWISS;
  }
  
  private void ctrl_fmodern(Token t){
    current().family = FontInfo.FONT_FAMILY_MODERN;
  }

  private void ctrl_fscript(Token t){
    current().family = FontInfo.FONT_FAMILY_SCRIPT;
  }

  private void ctrl_fdecor(Token t){
    current().family = FontInfo.FONT_FAMILY_DECOR;
  }

  private void ctrl_ftech(Token t){
    current().family = FontInfo.FONT_FAMILY_TECH;
  }

  private void ctrl_fbidi(Token t){
    current().family = FontInfo.FONT_FAMILY_BIDI;
  }

  private void ctrl_fcharset(Token t){
    current().charset = t.controlNr;
  }

}
