/*
 * Groups ValueManufacturer implementations that convert strings to and from String, Integer, Long,
 * Boolean, Float and Double. Each createObject returns null for null input and, where parsing
 * fails, catches the exception and returns null instead of throwing. Each createString calls
 * toString, so a null object raises a NullPointerException. Integer and Long values are parsed
 * from the leading digits extracted by getIntegerString.
 */
package de.vc.util;

class DefaultValueManufacturers {

    static class StringMF implements ValueManufacturer<String> {
        public Class<String> getCreatingClass() {
            return String.class;
        }

        /**
         * Returns the same string unchanged, null included.
         */
        public String createObject(String string) {
            return string;
        }

        public String createString(String obj) {
            return obj.toString();
        }
    }

    static class IntegerMF implements ValueManufacturer<Integer> {
        public Class<Integer> getCreatingClass() {
            return Integer.class;
        }

        public Integer createObject(String string) {
            if (string == null) {
                return null;
            }
            // Trailing text is dropped first; for example, "  42px" becomes "42". Input with no
            // digits yields a null string, which the constructor rejects, so the method returns
            // null. A value out of int range, such as "3000000000", fails the same way.
            try {
                return new Integer(getIntegerString(string));
            } catch (Exception e) {
                return null;
            }

        }

        public String createString(Integer obj) {
            return obj.toString();
        }
    }
    static class LongMF implements ValueManufacturer<Long> {
        public Class<Long> getCreatingClass() {
            return Long.class;
        }

        public Long createObject(String string) {
            if (string == null) {
                return null;
            }
            // The same digit extraction applies, but the long range accepts values like
            // "3000000000".
            try {
                return new Long(getIntegerString(string));
            } catch (Exception e) {
                return null;
            }
        }

        public String createString(Long obj) {
            return obj.toString();
        }
    }

    static class BooleanMF implements ValueManufacturer<Boolean> {
        public Class<Boolean> getCreatingClass() {
            return Boolean.class;
        }

        public Boolean createObject(String string) {
            if (string == null) {
                return null;
            }
            // The match ignores case and checks only the prefix, so "TRUE" and "trueish" give
            // true, while "yes" or "1" give false. A non-null input never produces null.
            string = string.toLowerCase();
            try {
                return new Boolean(string.startsWith("true"));
            } catch (Exception e) {
                return null;
            }
        }

        public String createString(Boolean obj) {
            return obj.toString();
        }
    }

    static class FloatMF implements ValueManufacturer<Float> {
        public Class<Float> getCreatingClass() {
            return Float.class;
        }

        public Float createObject(String string) {
            if (string == null) {
                return null;
            }
            // The whole string must be a valid number: "1.5" parses, but "1,5" or "1.5kg" fall
            // into the catch and return null.
            try {
                return new Float(string);
            } catch (Exception e) {
                return null;
            }
        }

        public String createString(Float obj) {
            return obj.toString();
        }
    }

    static class DoubleMF implements ValueManufacturer<Double> {
        public Class<Double> getCreatingClass() {
            return Double.class;
        }

        public Double createObject(String string) {
            if (string == null) {
                return null;
            }
            try {
                return new Double(string);
            } catch (Exception e) {
                return null;
            }
        }

        public String createString(Double obj) {
            return obj.toString();
        }
    }

    /**
     * Extracts the leading (optionally negative) digits of the trimmed string,
     * or null if there are none.
     */
    private static String getIntegerString(String s) {
        s = s.trim();
        StringBuffer rc = new StringBuffer();
        int idx = 0;
        // Only a minus sign is accepted; "+5" yields no digits and ends as null.
        if (s.startsWith("-")) {
            rc.append("-");
            idx = 1;
        }
        while (idx < s.length() && Character.isDigit(s.charAt(idx))) {
            rc.append(s.charAt(idx++));
        }

        String out = rc.toString();
        // A lone "-", as in "-abc", counts as no number, so the result is null rather than an
        // unparsable sign.
        if (out.equals("-") || out.length() == 0) {
            return null;
        } else {
            return out;
        }
    }
}
