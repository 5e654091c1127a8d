package de.vc.io.rtf.parser;

import de.vc.util.Strings;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * This class provides utility functions for handling localization of rtf documents.
 * E.g. this is the place where you will find functions for formatting dates
 * and numbers according to the rtf standard. 
 */

public final class RTFUtil {
    private RTFUtil() {
    }

    /**
     * Date values are used directly; anything else is turned into a string and parsed in the
     * Date.toString() layout, so a string in another layout throws ParseException.
     */
    public final static String formatDate(Object date, String format, Locale locale) throws ParseException {
        if(locale == null) locale = Locale.getDefault();

        Date dateObj = null;

        if (date instanceof Date) {
            dateObj = (Date) date;
        } else if (date instanceof java.sql.Date) {
            dateObj = new Date(((java.sql.Date) date).getTime());
        } else {
            SimpleDateFormat formatter = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", locale);
            dateObj = formatter.parse(String.valueOf(date));
        }

        return formatDate(dateObj, format, locale);
    }

    /**
     * The format string is translated to SimpleDateFormat syntax: "dddd" becomes the full weekday
     * "EEEE" and "am/pm" becomes the marker "a". Other RTF tokens pass through unchanged.
     */
    public final static String formatDate(Date date, String format, Locale locale) {
        if(locale == null) locale = Locale.getDefault();

        DateFormat sdf = SimpleDateFormat.getDateTimeInstance();
        format = Strings.replace(format, "dddd", "EEEE");
        format = Strings.replace(format, "am/pm", "a");
        // spaces become non-breaking spaces
        format = format.replace(' ', (char) 160);

        // Replaces the default instance created above; only this formatter is used.
        sdf = new SimpleDateFormat(format, locale);

        return sdf.format(date);
    }

    /**
     * Non-Number input that holds the locale's decimal separator first drops the locale's grouping
     * separator; a plain "10.5" keeps its '.'. Then only digits, '-', '.' and the locale's decimal
     * separator are kept, and the decimal separator is turned into '.'. Example in a German locale:
     * "1.234,5" becomes "1234.5".
     */
    public final static String formatNumber(Object number, String format, Locale locale) throws NumberFormatException {
        if(locale == null) locale = Locale.getDefault();

        if (number instanceof Number)
            return formatNumber((Number) number, format, locale);

        DecimalFormatSymbols symbols = new DecimalFormatSymbols(locale);
        String str = String.valueOf(number);
        if (str.indexOf(symbols.getDecimalSeparator()) >= 0)
            str = str.replace(String.valueOf(symbols.getGroupingSeparator()), "");
        str = Strings.filter(str, "-1234567890." + symbols.getDecimalSeparator());
        str = str.replace(symbols.getDecimalSeparator(), '.');

        return formatNumber(new BigDecimal(str), format, locale);
    }

    public final static String formatNumber(Number number, String format, Locale locale) {
        return new RTFNumberFormat(format, locale).format(number);
    }

    public final static boolean isArabicLanguage(int languageCode) {
        return languageCode == 0x2c01;
    }
}
