package de.vc.io.rtf.parser;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>Description: This class handles all informations of the document. Such
 * informations are stored in the file information group of rtf.</p>
 */
public class DocInfo
    extends DefaultTokenHandler
{
  /**
   * The constant for information about the title of the document (getInfo).
   */
  public final static String KEY_TITLE = "title";

  /**
   * The constant for information about the subject of the document (getInfo).
   */
  public final static String KEY_SUBJECT = "subject";

  /**
   * The constant for information about the author of the document (getInfo).
   */
  public final static String KEY_AUTHOR = "author";

  /**
   * The constant for information about the manager of the document (getInfo).
   */
  public final static String KEY_MANAGER = "manager";

  /**
   * The constant for information about the company of the document (getInfo).
   */
  public final static String KEY_COMPANY = "company";

  /**
   * The constant for information about the operator of the document (getInfo).
   */
  public final static String KEY_OPERATOR = "operator";

  /**
   * The constant for information about the category of the document (getInfo).
   */
  public final static String KEY_CATEGORY = "category";

  /**
   * The constant for information about the keywords of the document (getInfo).
   */
  public final static String KEY_KEYWORDS = "keywords";

  /**
   * The constant for information about the comment of the document (getInfo).
   */
  public final static String KEY_COMMENT = "comment";

  /**
   * The constant for information about the document comment of the document (getInfo).
   */
  public final static String KEY_DOCCOMM = "doccomm";

  /**
   * The constant for information about the hyperlink basis of the document (getInfo).
   */
  public final static String KEY_HLINKBASE = "hlinkbase";

  /**
   * The constant for information about the creation date of the document (getDateInfo).
   */
  public final static int KEY_CREATION_TIME = 0;

  /**
   * The constant for information about the revision date of the document (getDateInfo).
   */
  public final static int KEY_REVISION_TIME = 1;

  /**
   * The constant for information about the print date of the document (getDateInfo).
   */
  public final static int KEY_PRINT_TIME = 2;

  /**
   * The constant for information about the backup date of the document (getDateInfo).
   */
  public final static int KEY_BACKUP_TIME = 3;

  /**
   * Holds the text values read by readInfo, keyed by the KEY_ string constants. A repeated group
   * for the same key replaces the earlier value.
   */
  private Map infos = new HashMap();
  /**
   * Holds the dates read by readTime, keyed by the boxed KEY_ int constants, so getDateInfo must
   * box its key the same way to find them.
   */
  private Map dates = new HashMap();

  DocInfo(Definitions defs, TokenInput parser)
  {
    super(defs, parser);
  }

  /**
   * Returns informations of the given type.
   * @param key the type of information, one of KEY_XXX
   * @return the informations or <i>null</i> if no information was found for the
   *   given type
   */
  public String getInfo(String key)
  {
    return (String) infos.get(key);
  }

  /**
   * Returns date informations of the given type.
   * @param key the type of date information, one of KEY_XXX
   * @return the date informations or <i>null</i> if no date information was found for the
   *   given type
   */
  public Date getDateInfo(int key)
  {
    // The key is boxed to match how readTime stores it; an unknown key or a date group that was
    // never read returns null.
    return (Date) dates.get(new Integer(key));
  }

  void readInfo(String key)
  {
    try
    {
      // Reads the plain text of the current group in the document's default encoding. If reading
      // fails, the key is left unset and getInfo returns null.
      infos.put(key, new String(readTextOnly(false, getDefaultEncoding())));
    }
    catch (Exception e)
    {
      // A failure is only printed, so one broken information group does not stop the parse of the
      // rest of the document.
      e.printStackTrace();
    }
  }

  void readTime(int key)
  {
    try
    {
      // Consumes control words until the first other token; that token is read here and not handed
      // back to the token input.
      Token t = getTokenInput().readToken();
      // Any missing part stays 0. For example, with no month given, mo - 1 is -1, which a lenient
      // Calendar rolls back to December of the year before.
      int yr = 0, mo = 0, dy = 0, hr = 0, min = 0, sec = 0;
      while (t.type == Token.TYPE_CONTROL)
      {
        if (t.control.equals("yr")) yr = t.controlNr;
        if (t.control.equals("mo")) mo = t.controlNr;
        if (t.control.equals("dy")) dy = t.controlNr;
        if (t.control.equals("hr")) hr = t.controlNr;
        if (t.control.equals("min")) min = t.controlNr;
        if (t.control.equals("sec")) sec = t.controlNr;
        t = getTokenInput().readToken();
      }
      // Calendar.getInstance uses the default time zone, so the stored Date is that local wall
      // time read as an instant.
      Calendar c = Calendar.getInstance();
      // RTF months are 1-based, Calendar months are 0-based
      c.set(yr, mo - 1, dy, hr, min, sec);
      // Milliseconds are not set, so they keep whatever the current time had when the Calendar was
      // created.
      dates.put(new Integer(key), c.getTime());
      c.clear();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * The ctrl_ methods are named after RTF control words; each one reads the group that follows
   * into its key. The Token argument is not used.
   */
  private void ctrl_title(Token t)
  {
    readInfo(KEY_TITLE);
  }

  private void ctrl_subject(Token t)
  {
    readInfo(KEY_SUBJECT);
  }

  private void ctrl_author(Token t)
  {
    readInfo(KEY_AUTHOR);
  }

  private void ctrl_manager(Token t)
  {
    readInfo(KEY_MANAGER);
  }

  private void ctrl_company(Token t)
  {
    readInfo(KEY_COMPANY);
  }

  private void ctrl_operator(Token t)
  {
    readInfo(KEY_OPERATOR);
  }

  private void ctrl_category(Token t)
  {
    readInfo(KEY_CATEGORY);
  }

  private void ctrl_keywords(Token t)
  {
    readInfo(KEY_KEYWORDS);
  }

  private void ctrl_comment(Token t)
  {
    readInfo(KEY_COMMENT);
  }

  private void ctrl_doccomm(Token t)
  {
    readInfo(KEY_DOCCOMM);
  }

  private void ctrl_hlinkbase(Token t)
  {
    readInfo(KEY_HLINKBASE);
  }

  /**
   * The time handlers share readTime and differ only in the key under which the date is stored.
   */
  private void ctrl_creatim(Token t)
  {
    readTime(KEY_CREATION_TIME);
  }

  private void ctrl_revtim(Token t)
  {
    readTime(KEY_REVISION_TIME);
  }

  private void ctrl_printim(Token t)
  {
    readTime(KEY_PRINT_TIME);
  }

  private void ctrl_buptim(Token t)
  {
    readTime(KEY_BACKUP_TIME);
  }
}
