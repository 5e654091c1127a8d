package de.vc.jfo.rtf;

import de.vc.jfo.rtf.listeners.AbstractDataSource;

/**
 * Base class for data sources that supply the values of RTF MERGEFIELD
 * fields.
 */
public abstract class AbstractDataMergeFieldListener extends AbstractDataSource {
    /**
     * Calls the superclass constructor with <code>caseSensitiveKeywords</code> 
     * set to <code>false</code>.
     * @see #AbstractDataMergeFieldListener(boolean)
     */
    public AbstractDataMergeFieldListener() {
        // Keywords are case insensitive by default.
        super(false);
    }
    /**
     * Calls the superclass constructor.
     * @param caseSensitiveKeywords if <code>true</code> the keywords are 
     * case sensitive.
     */
    public AbstractDataMergeFieldListener(boolean caseSensitiveKeywords) {
        // Lets subclasses choose case sensitive keyword matching instead of the default.
        super(caseSensitiveKeywords);
    }
    
}
