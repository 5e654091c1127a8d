/*
 * Keeps a per-user store of string properties across runs, read from and written to
 * session.properties in the .jfo directory under the user's home. A single lazily created instance
 * loads the file once. Callers then read and change values in memory under keys formed as
 * domain.property, and nothing reaches disk until store is called. Typed helpers map files,
 * booleans and arrays onto these strings, with arrays joined by semicolons.
 */
package de.vc.jfo.env;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

public class UserSession {

  private static UserSession instance;
  private Properties resource = new Properties();

  private UserSession() {
    try {
      // A missing or unreadable file leaves the properties empty, and the file is then deleted so
      // the next start begins without it. getSessionFile creates the .jfo directory when it does
      // not exist.
      resource.load(new BufferedInputStream(new FileInputStream(getSessionFile())));
    }
    catch (Exception e) {
      JFOConfig.instance().getLogger().info("Couldn't load last session settings from " +
              getSessionFile().getAbsolutePath());
      getSessionFile().delete();      
    }
  }

  public static synchronized UserSession instance() {
    if (instance == null)
      instance = new UserSession();
    return instance;
  }

  public void store() {
    if (resource == null)
      return;
    try {
      // Writes every property held in memory, replacing the previous file. Failures are only
      // logged, and the changes stay in memory.
      resource.store(new BufferedOutputStream(new FileOutputStream(getSessionFile())), "JFO Session Properties");
    }
    catch (Exception e) {
      JFOConfig.instance().getLogger().warn("Couldn't store user settings.", e);
    }
  }

  public File getFileProperty(String domain, String property) {
    String file = getProperty(domain, property);    
    return file == null ? null : new File(file);
  }

  public boolean getBooleanProperty(String domain, String property, boolean defaultValue) {
    String b = getProperty(domain, property);
    // Only a case-insensitive "true" yields true, and any other stored text, such as "yes", yields
    // false. Only an absent key gives the default.
    return b == null ? defaultValue : b.equalsIgnoreCase("true");
  }

  public void setProperty(String domain, String property, File file) {
    setProperty(domain, property, file == null ? null : file.getAbsolutePath());
  }

  public String getProperty(String domain, String property) {
    return getProperty(domain, property, null);
  }

  public String getProperty(String domain, String property, String defaultValue) {
    String key = domain + "." + property;
    try {
      return resource.getProperty(key, defaultValue);
    }
    catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  public void setProperty(String domain, String property, String value) {
    String key = domain + "." + property;
    // A null value removes the key, so later reads return the caller's default rather than an
    // empty string.
    if (value == null)
      resource.remove(key);
    else
      resource.setProperty(key, value);
  }

  public void setProperty(String domain, String property, File[] files) {
    if (files == null) {
      setProperty(domain, property, (String) null);
      return;
    }
    String[] str = new String[files.length];
    // The index is advanced inside the body, after the element at that index is read.
    for (int idx = 0; idx < str.length;) {
      str[idx] = files[idx++].getAbsolutePath();
    }
    setProperty(domain, property, str);
  }

  public void setProperty(String domain, String property, boolean value) {
    setProperty(domain, property, String.valueOf(value));
  }

  public File[] getFileArrayProperty(String domain, String property) {
    String[] str = getArrayProperty(domain, property);
    // An absent key gives an empty array from getArrayProperty, so this returns an empty array,
    // never null.
    File[] files = new File[str.length];
    for (int idx = 0; idx < str.length;) {
      files[idx] = new File(str[idx++]);
    }
    return files;
  }

  public void setProperty(String domain, String property, String[] values) {
    if (values == null) {
      setProperty(domain, property, (String) null);
      return;
    }
    StringBuffer buffer = new StringBuffer();
    // Every value gets a trailing semicolon, so {"a", "b"} is stored as "a;b;", and an empty array
    // stores an empty string.
    for (int idx = 0; idx < values.length;)
      buffer.append(values[idx++] + ";");
    setProperty(domain, property, buffer.toString());
  }

  public String[] getArrayProperty(String domain, String property) {
    String str = getProperty(domain, property);
    if (str == null)
      return new String[0];
    // Splits on both '|' and ';', and StringTokenizer skips empty tokens. So "a;b;" reads back as
    // {"a", "b"}, and a stored value containing either character is split apart.
    StringTokenizer st = new StringTokenizer(str, "|;");
    List list = new ArrayList(st.countTokens());
    while (st.hasMoreTokens())
      list.add(st.nextToken());
    String[] array = new String[list.size()];
    System.arraycopy(list.toArray(), 0, array, 0, array.length);
    return array;
  }

  public File getSessionFile() {
    return new File(getPath(), "session.properties");
  }

  public String[] listPropertyKeys(String domain) {
    // The dot is appended so that domain "x" matches the key "x.y" but not "xy.z"; the returned
    // keys have this prefix removed.
    domain = domain + '.';
    ArrayList keys = new ArrayList();
    Enumeration entries = resource.keys();
    while (entries.hasMoreElements()) {
      String key = String.valueOf(entries.nextElement());
      if (key.startsWith(domain))
        keys.add(key.substring(domain.length()));
    }
    return (String[]) keys.toArray(new String[keys.size()]);
  }

  private File getPath() {
    File directory = new File(System.getProperty("user.home") + File.separator + ".jfo");
    if (!directory.exists())
      directory.mkdirs();
    return directory;
  }

}
