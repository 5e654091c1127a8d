package de.vc.jfo.rtf;

import de.vc.jfo.rtf.listeners.SimpleDataSource;

/**
 * Data source for RTF MERGEFIELD fields that lets you configure at creation
 * time whether the keywords are case sensitive or not.
 */
public class DataMergeFieldListener extends SimpleDataSource {
    /**
     * Calls the superclass default constructor.
     */
    public DataMergeFieldListener() {
        // Case sensitivity is whatever the SimpleDataSource default constructor selects.
        super();
    }
    /**
     * Calls the superclass constructor. 
     * @param caseSensitiveKeywords if <code>true</code> the keywords are 
     * case sensitive.
     */
    public DataMergeFieldListener(boolean caseSensitiveKeywords) {
        // Passing true makes keyword matching case sensitive.
        super(caseSensitiveKeywords);
    }

}
