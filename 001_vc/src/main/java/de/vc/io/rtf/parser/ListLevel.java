/*
 * Parses one list level and keeps its running counter: startat, number format, alignment, level
 * text and number positions come from control tokens, and when the group closes the parser
 * properties in effect are stored as this level's properties. nextValue, currentValue and reset
 * drive the counter, and formatNumber turns it into text in the level's format.
 */
package de.vc.io.rtf.parser;

public class ListLevel extends DefaultTokenHandler implements StateLeavedListener, Cloneable {
  /**
   * Integer.MIN_VALUE marks a counter not yet started; every read clamps it up to startValue.
   */
  private int currentValue = Integer.MIN_VALUE;
  public int startValue = 1;
  public int type;
  public int alignment = RTFProperties.ALIGNMENT_LEFT;
  public String text;
  public byte[] numberIdx;
  public boolean noRestart = false;
  public RTFProperties properties;

  /**
   * Registers itself with close code 0 on the state current at creation, so the end of that group
   * triggers the property snapshot in stateClosed.
   */
  protected ListLevel(Definitions defs, TokenInput parser) {
    super(defs, parser);
    this.getParserState().setStateLeavedListener(this, 0);
  }

  public void stateClosed(ParserState state, int code){
    properties = state.props.copy();
  }

  /**
   * Object.clone copies the fields as they are, so the clone shares the text, numberIdx and
   * properties objects but keeps its own counter.
   */
  public ListLevel cloned(){
    try {
      return (ListLevel)clone();
    } catch (CloneNotSupportedException ex) {
      throw new InternalError();// Cannot happen
    }
  }

  /**
   * The first call after a reset sets the counter to startValue, later calls add one: with
   * startValue 1 the values run 1, 2, 3.
   */
  public void nextValue(){
    if (currentValue<startValue){
      currentValue = startValue;
    }else{
      currentValue++;
    }
  }

  public int currentValue(){
    if (currentValue<startValue){
      currentValue = startValue;
    }
    return this.currentValue;
  }

  public String currentAsText(){
    return formatNumber(type, currentValue());
  }

  public void reset(){
    currentValue = Integer.MIN_VALUE;
  }

  public boolean isBullet(){
    return type==23;
  }

  /**
   * Types 22, 3, 4, 1 and 2 select the NumberFormatter methods below; every other type, including
   * the bullet type 23, prints the plain decimal number.
   */
  final static String formatNumber(int type, int number){
    NumberFormatter nf = new NumberFormatter();
    switch (type){
      case 22:{
        return nf.toArabic(number, 2);
      }
      case 3:{
        return nf.toUppercaseLetter(number);
      }
      case 4:{
        return nf.toLowercaseLetter(number);
      }
      case 1:{
        return nf.toUppercaseRoman(number);
      }
      case 2:{
        return nf.toLowercaseRoman(number);
      }
      default:{
        return String.valueOf(number);
      }
    }
  }

  private void ctrl_levelstartat(Token t){
    this.startValue = t.controlNr;
  }

  private void ctrl_levelnfc(Token t){
    this.type = t.controlNr;
  }

  /**
   * Parameter 1 gives center and 2 gives right; 0 and any other value give left.
   */
  private void ctrl_leveljc(Token t){
    switch (t.controlNr){
      case 1:{
        this.alignment = RTFProperties.ALIGNMENT_CENTER;
        break;
      }
      case 2:{
        this.alignment = RTFProperties.ALIGNMENT_RIGHT;
        break;
      }
      default:{
        this.alignment = RTFProperties.ALIGNMENT_LEFT;
      }
    }
  }

  /**
   * On a read error text keeps its previous value.
   */
  private void ctrl_leveltext(Token t){
    try {
      this.text = readTextOnly(false, getDefaultEncoding());
    } catch (Exception e) {
    }
  }

  private void ctrl_levelnumbers(Token t){
    try {
      this.numberIdx = readTextBytes(false);
    } catch (Exception e) {
    }
  }

  private void ctrl_levelnorestart(Token t){
    this.noRestart = t.isCtrlEnabled();
  }
}
