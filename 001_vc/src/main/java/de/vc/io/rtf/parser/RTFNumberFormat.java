package de.vc.io.rtf.parser;

import de.vc.util.Strings;

import java.math.BigDecimal;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * A number format class similar to java.text.NumberFormat,
 * but restricted to the format patterns used in RTF list entries.
 */
public class RTFNumberFormat
{
  private DecimalFormatSymbols symbols;
  private String patternInteger = "";
  private String patternFraction = "";
  private String prefix = "";
  private String suffix = "";
  private boolean hasComma;
  /**
   * Half-even rounding means 2.5 with no fraction digits gives 2.
   */
  private int roundingMode = BigDecimal.ROUND_HALF_EVEN;

  public RTFNumberFormat(String format)
  {
    this(format, null); // null -> default locale
  }

  /**
   * Create a new rtf number formatter.
   * @param format the format string for RTF.
   * @param locale the locale used for decimal format symbols (Character for decimal points etc.)
   */
  public RTFNumberFormat(String format, Locale locale)
  {
    if (locale == null)
    {
      locale = Locale.getDefault();
    }
    this.symbols = new DecimalFormatSymbols(locale);
    this.analyze(format);
  }

  public String format(long number)
  {
    return format(new BigDecimal(number));
  }

  public String format(double number)
  {
    return format(new BigDecimal(number));
  }

  public String format(final Number number)
  {
    // A non-BigDecimal is converted through toString, so a double keeps its shown decimal value.
    BigDecimal bd = number instanceof BigDecimal ? (BigDecimal)number : new BigDecimal(number.toString());
    StringBuffer rc = new StringBuffer();
    rc.append(prefix);
    // Rounding happens before the sign is handled, so the minus sign is added only when the value
    // is still negative after rounding.
    bd = roundFraction(bd);
    if (bd.signum() < 0)
    {
      rc.append(symbols.getMinusSign());
      bd = bd.negate();
    }
    String n = bd.toString();
    final int comma = n.indexOf('.');
    String integer = comma >= 0 ? n.substring(0, comma) : n;
    String fraction = comma >= 0 ? n.substring(comma + 1, n.length()) : "";
    // The integer part is reversed so that the pattern fills from the rightmost digit. Surplus
    // digits are appended and so end up in front: pattern "00" with 1234 gives "1234", and with 5
    // gives "05".
    rc.append(Strings.reverse(this.fillPatternLR(Strings.reverse(this.patternInteger),
                                                 Strings.reverse(integer), true)));
    rc.append(this.fillPatternLR(this.patternFraction, fraction, false));
    rc.append(this.suffix);
    return rc.toString();
  }

  String getSuffix()
  {
    return this.suffix;
  }

  String getPrefix()
  {
    return this.prefix;
  }

  /**
   * Returns the precomma part of this pattern.
   * The result is not expected to be valid for future
   * versions of this class. Backwards compatibility of
   * this method cannot be guaranteed for future versions.
   */
  String getPrecomma()
  {
    return this.patternInteger;
  }

  /**
   * Returns the postcomma part of this pattern.
   * The result is not expected to be valid for future
   * versions of this class. Backwards compatibility of
   * this method cannot be guaranteed for future versions.
   */

  String getPostcomma()
  {
    return this.patternFraction;
  }

  private BigDecimal roundFraction(BigDecimal number)
  {
    // Only zero-digit symbols set the scale, so "#" positions in the fraction add no places.
    int digits = Strings.countCharacter(this.patternFraction, symbols.getZeroDigit(), false);
    return number.setScale(digits, this.roundingMode);
  }

  /**
   * Fills some pattern with a number. If the pattern is too
   * long, zeroes are inserted into the pattern.
   * @param pattern the pattern containing metastrings, the
   * number is left aligned.
   * @param number the number to fill in.
   * @param completeNumber should remaining digits (from number)
   * be inserted at the end of the result, string?
   * This function fills the second part of the gaps (beginning at the
   * right hand side), when the pattern's integer part is too much.
   * e.g. pattern is "00" and number is "1234", result will be "1234".
   */
  private String fillPatternLR(String pattern, String number, boolean completeNumber)
  {
    StringBuffer rc = new StringBuffer(pattern.length() * 2);
    int numberPos = 0;
    for (int i = 0; i < pattern.length(); i++)
    {
      char c = pattern.charAt(i);
      if (c == symbols.getDigit())
      {
        // The digit symbol takes up all remaining digits at once.
        rc.append(number.toCharArray(), numberPos, number.length() - numberPos);
        numberPos = number.length();
      }
      else if (c == symbols.getZeroDigit())
      {
        if (numberPos < number.length())
        {
          rc.append(number.charAt(numberPos));
          numberPos++;
        }
        else
        {
          rc.append(symbols.getZeroDigit());
        }
      }
      else
      {
        rc.append(c);
      }
    }
    if (completeNumber)
      rc.append(number.toCharArray(), numberPos, number.length() - numberPos);
    return rc.toString();
  }

  private void analyze(String format)
  {
    String patternSymbols = new String(new char[]
                                       {symbols.getDecimalSeparator(), symbols.getGroupingSeparator(), symbols.getDigit(), symbols.getZeroDigit()});
    // A leading space keeps the first token from being empty when the format starts with a pattern
    // symbol. The space is removed again below.
    StringTokenizer st = new StringTokenizer(' ' + format, "", true);
    this.prefix = st.nextToken(patternSymbols);
    StringTokenizer revst = new StringTokenizer(' ' + Strings.reverse(format), "", true);
    this.suffix = Strings.reverse(revst.nextToken(patternSymbols));
    if (prefix.length() > 0)
      prefix = prefix.substring(1);
    if (suffix.length() > 0)
      suffix = suffix.substring(0, suffix.length() - 1);
    format = format.substring(prefix.length(), format.length() - suffix.length());
    int commaIdx = format.indexOf(symbols.getDecimalSeparator());
    this.hasComma = commaIdx >= 0;
    if (hasComma)
    {
      this.patternInteger = format.substring(0, commaIdx);
      // The fraction pattern keeps the separator as its first character, so fillPatternLR copies
      // it through literally.
      this.patternFraction = format.substring(commaIdx);
    }
    else
    {
      this.patternInteger = format;
      this.patternFraction = "";
    }
  }
}
