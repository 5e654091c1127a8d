package de.vc.io.rtf.parser;

/**
 * Helper class for formating integers as
 * <ul>
 *	  <li>Roman lowercase numbers
 *	  <li>Roman uppercase numbers
 *	  <li>lowercase letters (a, b, ..., z, aa, bb, ...)
 *    <li>uppercase letters (A, B, ..., Z, AA, BB, ...)
 * </ul>
 * These values are describe a number in an ascending numeration as
 * used in Word document or lists.
 */
class NumberFormatter {

  /**
   Format the number as an arabic number with leading zeroes.
   @param number The number to format.
   @param minLength Minimum length of the result, values lower than this
   will be preceded be zeroes.
   */
  public String toArabic(long number, int minLength) {
    // Long.toString keeps a minus sign, so for negatives the zeroes are put in front of it and the
    // sign counts toward minLength.
    String rc = Long.toString(number);
    while (rc.length() < minLength) {
      rc = "0"+rc;
    }
    return rc;
  }

  /**
   * Letters repeat instead of carrying over: 1 gives "A", 26 gives "Z", 27 gives "AA", 53 gives
   * "AAA". Numbers below 1 throw IllegalArgumentException.
   */
  public String toUppercaseLetter(long number) {
    checkRange(number, 1);
    // Shift to zero-based so that 26 stays in the first round: (26-1)/26+1 = 1 copy of 'Z'.
    number--;
    long overflow = (number / 26)+1;
    number = number % 26+1;
    char c = (char) ('A'+number-1);
    String rc = "";
    while((overflow--)>0) rc += c;
    return rc;
  }

  public String toLowercaseLetter(long number) {
    return toUppercaseLetter(number).toLowerCase();
  }

  public String toLowercaseRoman(long n) {
    return toUppercaseRoman(n).toLowerCase();
  }
  public String toUppercaseRoman(long n)
  {
    String roman = "";
    while (n > 0)
    {
      // syms is ordered from largest to smallest value, which the subtractive lookup below depends
      // on.
      for (int i = 0; i < syms.length; i++)
        if (syms[i].value <= n)
        {
          // For an odd i this picks the next power of ten below (V takes I, L takes X, D takes C);
          // for an even i the index is i itself, so IV is formed from a 5-symbol and IX from a
          // 10-symbol. Example: with n=9 at i=5 (V), shift is 6 (I) and 10-1 <= 9 gives "IX".
          int shift = i+i%2;
          if (i > 0 && shift < syms.length && syms[i-1].value-syms[shift].value <= n)
          {
            roman = roman+syms[shift].symbol+syms[i-1].symbol;
            n = n-syms[i-1].value+syms[shift].value;
            // The decrement makes the loop try the same symbol again, so repeated symbols such as
            // "MMM" come out in one pass. Zero or negative input gives an empty string.
            i--;
          }
          else
          {
            roman = roman+syms[i].symbol;
            n -= syms[i].value;
            i--;
          }
        }
    }
    return roman;
  }

  private void checkRange(long number, int min) {
    if (number < min) throw new IllegalArgumentException("Number must be bigger than "+(min-1));
  }

  /**
   * Both bounds are inclusive, so min and max are both accepted.
   */
  private void checkRange(long number, int min, int max) {
    checkRange(number, min);
    if (number > max) throw new IllegalArgumentException("Number must be lower than "+(max+1));
  }

  private static RomanSymbol[] syms =
    new RomanSymbol[]{
    new RomanSymbol('M', 1000L),
    new RomanSymbol('D', 500L),
    new RomanSymbol('C', 100L),
    new RomanSymbol('L', 50L),
    new RomanSymbol('X', 10L),
    new RomanSymbol('V', 5L),
    new RomanSymbol('I', 1L)
  };
  /**
   * Class for a symbol used for a roman number
   * and its arabic value.
   */
  private static class RomanSymbol {

    char symbol;
    long value;

    public RomanSymbol(char symbol, long value) {
      this.symbol = symbol;
      this.value = value;
    }
  }
}
