/*
 * Describes one font-table entry and maps its charset number to a Java encoding name through a
 * static 256-entry table built once when the class is loaded.
 */
package de.vc.io.rtf.parser;

public class FontInfo {

  public static final String FONT_FAMILY_ROMAN = "Roman";
  public static final String FONT_FAMILY_SWISS = "Swiss";
  public static final String FONT_FAMILY_MODERN = "Modern";
  public static final String FONT_FAMILY_SCRIPT = "Script";
  public static final String FONT_FAMILY_DECOR = "Decor";
  public static final String FONT_FAMILY_TECH = "Tech";
  public static final String FONT_FAMILY_BIDI = "Bidi";
  
  public String family;
  public String name;
  public int charset = 0;

  public FontInfo() {
  }
  
  /**
   * Numbers outside 0 to 255 and numbers with no table entry both give null; for example charset 0
   * gives "Cp1252".
   */
  public String getCodepageOfCharset(){
    if (charset>=0&&charset<codepageTable.length){
      //May still return null, if no codepage found
      return codepageTable[charset];
    }else{
      return null;
    }
  }
  
  /**
   * Falls back to the given default whenever no codepage is known, so it returns null only when
   * the default itself is null.
   */
  public String getEncodingOfCharset(String defaultEncoding){
    String cp = getCodepageOfCharset();
    return  (cp==null)?defaultEncoding:cp;
  }
  
  static String[] createCodepageTable(){
    String[] codepageTable = new String[256];
    codepageTable[0] = "Cp1252";
    codepageTable[204] = "Cp1251";
    codepageTable[238] = "Cp1250";
    codepageTable[161] = "Cp1253";
    codepageTable[162] = "Cp1254";
    codepageTable[186] = "Cp1257";
    codepageTable[177] = "CP1255";
    codepageTable[178] = "Cp1256";
    codepageTable[128] = "MS932";
    codepageTable[129] = "Cp949";
    codepageTable[134] = "MS936";
    codepageTable[136] = "Cp950";
    
    return codepageTable;
  }
  
  static String[] codepageTable = createCodepageTable(); 
}
