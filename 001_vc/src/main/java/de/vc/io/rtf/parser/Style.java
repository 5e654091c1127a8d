package de.vc.io.rtf.parser;

/**
 * Represents an rtf style and stores the associated properties.
 * One Style refers to a set of properties which would be change,
 * if the style was used.
 */

public class Style {
    /**
     * Values for the type passed to the constructor.
     */
    public final static int STYLE_TYPE_PARA = 0;
    public final static int STYLE_TYPE_SECT = 1;
    public final static int STYLE_TYPE_CHAR = 2;

    Style(int type, RTFProperties properties) {
        this.type = type;
        this.properties = properties;
    }
    
    private int type;
    private RTFProperties properties;

    /**
     * Defaults to false; only code in this package can set it.
     */
    boolean additive = false;
}
