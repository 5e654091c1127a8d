/*
 * Tracks group nesting depth and the unicode skip count for the scanner. Each state keeps one
 * cached child that is reused for every group opened directly inside it.
 */
package de.vc.io.rtf.parser;

/**
 * This class gives you read access to
 * the current scanner state.
 */
public class ScannerState implements Cloneable {
    public int level = 0;
    int skipAfterUnicode = 1;
    
    public ScannerState parentState;
    private ScannerState childState;
    
    /**
     * The cached child is re-initialised on each call with level one higher and the parent's
     * skipAfterUnicode, so sibling groups at the same depth share one object.
     */
    public ScannerState childState() {
        if(childState == null) {
            try {
                childState = (ScannerState) clone();
                childState.parentState = this;
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }

        childState.level = level + 1;
        childState.skipAfterUnicode = skipAfterUnicode;
        return childState;
    }

    protected void leave() { }
}
