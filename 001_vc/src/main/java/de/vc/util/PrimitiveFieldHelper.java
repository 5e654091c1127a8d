package de.vc.util;

import java.lang.reflect.Field;

/**
 * This class provides some essential methods to work with primitive types. Each getter
 * converts an arbitrary object (a wrapper of another primitive type or a parseable string)
 * into the requested primitive value, and the setValue methods assign such values to
 * fields by reflection.
 */
public final class PrimitiveFieldHelper {

    /**
     * Retrieves an integer value, stored in the given object.
     *
     * @param obj        Object value to cast to an integer
     * @return     If obj is not a number, its string-representation is parsed; if this fails
     * (or obj is null) 0 is returned.
     */
    public static final int getInteger(Object obj) {
        // Each wrapper type is tried in turn by casting; narrowing truncates, so a Double 3.9
        // gives 3 and a large Long wraps around.
        if (obj == null) {
            return 0;
        } else {
            try {
                return ((Integer) obj).intValue();
            } catch (ClassCastException e) {
                try {
                    return ((Long) obj).intValue();
                } catch (ClassCastException e1) {
                    try {
                        return ((Double) obj).intValue();
                    } catch (ClassCastException e2) {
                        try {
                            return ((Float) obj).intValue();
                        } catch (ClassCastException e3) {
                            try {
                                return ((Byte) obj).intValue();
                            } catch (ClassCastException e4) {
                                try {
                                    return ((Short) obj).intValue();
                                } catch (ClassCastException e5) {
                                    try {
                                        // A Character yields its code: 'A' gives 65.
                                        return ((Character) obj).charValue();
                                    } catch (ClassCastException e6) {
                                        try {
                                            // Strings are parsed as integers only, so "3.5" gives
                                            // 0.
                                            return Integer.parseInt(obj.toString());
                                        } catch (NumberFormatException e7) {
                                            return 0;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Retrieves a long value, stored in the given object.
     *
     * @param obj        object value to cast to a long value
     * @return     if obj is not a number, its string-representation is parsed; if this fails
     * (or obj is null) 0 is returned.
     */
    public static final long getLong(Object obj) {
        if (obj == null) {
            return 0L;
        } else {
            try {
                // Same order of casts as getInteger; a Double is truncated toward zero.
                return ((Long) obj).longValue();
            } catch (ClassCastException e) {
                try {
                    return ((Integer) obj).longValue();
                } catch (ClassCastException e1) {
                    try {
                        return ((Double) obj).longValue();
                    } catch (ClassCastException e2) {
                        try {
                            return ((Float) obj).longValue();
                        } catch (ClassCastException e3) {
                            try {
                                return ((Byte) obj).longValue();
                            } catch (ClassCastException e4) {
                                try {
                                    return ((Short) obj).longValue();
                                } catch (ClassCastException e5) {
                                    try {
                                        // A Character yields its code: '0' gives 48.
                                        return ((Character) obj).charValue();
                                    } catch (ClassCastException e6) {
                                        try {
                                            // "3.5" cannot be parsed as a long and gives 0.
                                            return Long.parseLong(obj.toString());
                                        } catch (NumberFormatException e7) {
                                            return 0L;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Retrieves a double value, stored in the given object.
     *
     * @param obj        the object to treat as a double value
     * @return     if obj is not a number, its string-representation is parsed; if this fails
     * (or obj is null) 0 is returned.
     */
    public static final double getDouble(Object obj) {
        if (obj == null) {
            return 0.0;
        } else {
            try {
                // Integer types convert without loss up to 2^53.
                return ((Double) obj).doubleValue();
            } catch (ClassCastException e) {
                try {
                    return ((Float) obj).doubleValue();
                } catch (ClassCastException e1) {
                    try {
                        return ((Long) obj).doubleValue();
                    } catch (ClassCastException e2) {
                        try {
                            return ((Integer) obj).doubleValue();
                        } catch (ClassCastException e3) {
                            try {
                                return ((Byte) obj).doubleValue();
                            } catch (ClassCastException e4) {
                                try {
                                    return ((Short) obj).doubleValue();
                                } catch (ClassCastException e5) {
                                    try {
                                        // A Character yields its code: '0' gives 48.0.
                                        return ((Character) obj).charValue();
                                    } catch (ClassCastException e6) {
                                        try {
                                            // Also accepts forms such as "1e3" or "NaN".
                                            return Double.parseDouble(obj.toString());
                                        } catch (NumberFormatException e7) {
                                            return 0.0;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Retrieves a float value, stored in the given object.
     *
     * @param obj        the object to treat as a float value
     * @return     if obj is not a number, its string-representation is parsed; if this fails
     * (or obj is null) 0 is returned.
     */
    public static final float getFloat(Object obj) {
        if (obj == null) {
            return 0.0f;
        } else {
            try {
                return ((Float) obj).floatValue();
            } catch (ClassCastException e) {
                try {
                    return ((Double) obj).floatValue();
                } catch (ClassCastException e1) {
                    try {
                        return ((Long) obj).floatValue();
                    } catch (ClassCastException e2) {
                        try {
                            return ((Integer) obj).floatValue();
                        } catch (ClassCastException e3) {
                            try {
                                return ((Byte) obj).floatValue();
                            } catch (ClassCastException e4) {
                                try {
                                    return ((Short) obj).floatValue();
                                } catch (ClassCastException e5) {
                                    try {
                                        // A Character yields its code as a float.
                                        return ((Character) obj).charValue();
                                    } catch (ClassCastException e6) {
                                        try {
                                            // Digits beyond float precision are rounded: "0.1"
                                            // gives the nearest float.
                                            return Float.parseFloat(obj.toString());
                                        } catch (NumberFormatException e7) {
                                            return 0.0f;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Retrieves a byte value, stored in the given object.
     *
     * @param obj        the object to treat as a byte value
     * @return     if obj is not a number, its string-representation is parsed; if this fails
     * (or obj is null) 0 is returned.
     */
    public static final byte getByte(Object obj) {
        if (obj == null) {
            return 0;
        } else {
            try {
                return ((Byte) obj).byteValue();
            } catch (ClassCastException e) {
                try {
                    // Wider values keep their low 8 bits: a Short 300 gives 44.
                    return ((Short) obj).byteValue();
                } catch (ClassCastException e1) {
                    try {
                        return ((Float) obj).byteValue();
                    } catch (ClassCastException e2) {
                        try {
                            return ((Double) obj).byteValue();
                        } catch (ClassCastException e3) {
                            try {
                                return ((Long) obj).byteValue();
                            } catch (ClassCastException e4) {
                                try {
                                    return ((Integer) obj).byteValue();
                                } catch (ClassCastException e5) {
                                    try {
                                        // Characters above 127 wrap to negative bytes.
                                        return (byte) ((Character) obj).charValue();
                                    } catch (ClassCastException e6) {
                                        try {
                                            // Text outside -128..127, such as "200", fails to
                                            // parse and gives 0.
                                            return Byte.parseByte(obj.toString());
                                        } catch (NumberFormatException e7) {
                                            return (byte) 0;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Retrieves a short value, stored in the given object.
     *
     * @param obj        the object to treat as a short value
     * @return     if obj is not a number, its string-representation is parsed; if this fails
     * (or obj is null) 0 is returned.
     */
    public static final short getShort(Object obj) {
        if (obj == null) {
            return 0;
        } else {
            try {
                return ((Short) obj).shortValue();
            } catch (ClassCastException e) {
                try {
                    // Wider values keep their low 16 bits: an Integer 70000 gives 4464.
                    return ((Byte) obj).shortValue();
                } catch (ClassCastException e1) {
                    try {
                        return ((Float) obj).shortValue();
                    } catch (ClassCastException e2) {
                        try {
                            return ((Double) obj).shortValue();
                        } catch (ClassCastException e3) {
                            try {
                                return ((Long) obj).shortValue();
                            } catch (ClassCastException e4) {
                                try {
                                    return ((Integer) obj).shortValue();
                                } catch (ClassCastException e5) {
                                    try {
                                        return (short) ((Character) obj).charValue();
                                    } catch (ClassCastException e6) {
                                        try {
                                            // Text outside the short range fails to parse and
                                            // gives 0.
                                            return Short.parseShort(obj.toString());
                                        } catch (NumberFormatException e7) {
                                            return (short) 0;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Retrieves a boolean value, stored in the given object. Double values other than 0 return
     * true. Any other object is converted by its string-representation, where "true" (in any
     * case) returns true and any other string returns false.
     *
     * @param obj        object value to cast to a boolean value
     * @return     the value of the boolean result
     */
    public static final boolean getBoolean(Object obj) {
        if (obj == null) {
            return false;
        } else {
            try {
                return ((Boolean) obj).booleanValue();
            } catch (ClassCastException e) {
                try {
                    // Only a Double is read as a number; other numbers go through their text, so
                    // an Integer 1 gives false.
                    return ((Double) obj).doubleValue() != 0.0;
                } catch (ClassCastException e1) {
                    // Only "true", in any case, gives true.
                    return Boolean.parseBoolean(obj.toString());
                }
            }
        }
    }

    /**
     * Retrieves a char value, stored in the given object.
     *
     * @param obj        object value to cast to a character value
     * @return     the character if obj is a Character, otherwise the result of
     * {@link #getLong(Object)} cast to a char.
     */
    public static final char getChar(Object obj) {
        if (obj == null) {
            return (char) 0;
        } else {
            try {
                return ((Character) obj).charValue();
            } catch (ClassCastException e) {
                // Goes through getLong, so the text "65" gives 'A'.
                return (char) getLong(obj);
            }
        }
    }

    /**
     * Sets a public field of an object instance by its name using reflection.
     * Primitive types also are supported. If the field type is not primitive,
     * it is set by using the given value unmodified. If it is primitive,
     * then you should be sure, that your value object is parseable by the appropriate
     * method of this helper class.<br>
     * This method simply routes like in the following example: <br>
     * <blockquote><pre>
     * ...
     * field.setInt(object, <b>getInteger</b>(value));
     * ...
     * </pre></blockquote>
     *
     * @param field  the name of the field
     * @param obj   the instance to set the variabkle on
     * @param value  the new value. If the field is primitive, the value should be convertible
     * to a primitive type field (i.e. parseable as integer for an integer address)
     * @throws java.lang.IllegalAccessException
     *    thrown when the field is not accessible
     * @throws java.lang.NoSuchFieldException thrown when the field was not found
     */
    public static final void setValue(String field, Object obj, Object value)
            throws IllegalAccessException, NoSuchFieldException {
        // getField finds only public fields, inherited ones included.
        setValue(obj.getClass().getField(field), obj, value);
    }

    /**
     * Sets a field of an object instance using reflection. Primitive types also are
     * supported. If the field type is not primitive, it is set by using the given value
     * unmodified. If it is primitive, then you should be sure, that your value object is
     * parseable by the appropriate method of this helper class.<br>
     * This method simply routes like in the following example: <br>
     * <blockquote><pre>
     * ...
     * field.setInt(object, <b>getInteger</b>(value));
     * ...
     * </pre></blockquote>
     *
     * @param field  the field object to use while setting the object
     * @param obj   the instance to set the variabkle on
     * @param value  the new value. If the field is primitive, the value should be convertible
     * to a primitive type field (i.e. parseable as integer for an integer address)
     * @throws java.lang.IllegalAccessException
     *    thrown when the field is not accessible
     */
    public static final void setValue(Field field, Object obj, Object value)
            throws IllegalAccessException {
        if (!field.getType().isPrimitive()) {
            // A value of the wrong type makes Field.set throw IllegalArgumentException.
            field.set(obj, value);
            return;
        }
        // Class.toString gives the bare name, such as "int", for primitive types.
        String cn = field.getType().toString();
        if (cn.equals("int")) {
            field.setInt(obj, getInteger(value));
        } else if (cn.equals("long")) {
            field.setLong(obj, getLong(value));
        } else if (cn.equals("double")) {
            field.setDouble(obj, getDouble(value));
        } else if (cn.equals("float")) {
            field.setFloat(obj, getFloat(value));
        } else if (cn.equals("boolean")) {
            field.setBoolean(obj, getBoolean(value));
        } else if (cn.equals("byte")) {
            field.setByte(obj, getByte(value));
        } else if (cn.equals("short")) {
            field.setShort(obj, getShort(value));
        } else if (cn.equals("char")) {
            field.setChar(obj, getChar(value));
        }
    }
}
