package de.vc.jfo.rtf.listeners;

import de.vc.jfo.flow.Inline;
import de.vc.jfo.rtf.FieldContext;
import de.vc.jfo.rtf.FieldInstructionToken;
import de.vc.jfo.rtf.FieldListener;

import java.awt.Color;

/** Abstract FieldListener to insert values based on a keyword (or variable name).

Subclasses determine whether a value exists for 
a given keyword, whether it is empty, and insert it.

<p>
FILLIN and MERGEFIELD fields use their second token as keyword.
MERGEFIELD fields additionally insert the texts of the <code>\b</code>
and <code>\f</code> switches before and after the value.
For other fields the first token that has a value is inserted.
</p>
 */
public abstract class AbstractDataSource implements FieldListener {
    
    /**
     * When this is false, keywords are lower-cased before lookup, so "Name" and "NAME" reach the
     * same value.
     */
    private boolean caseSensitiveKeywords = false;

    private boolean highlightUnpopulatedFields = false;
    
    private boolean enableDateFormatting = true;

    private boolean enableNumberFormatting = true;
    
    public AbstractDataSource() {
        this(false);
    }
    
    public AbstractDataSource(boolean caseSensitiveKeywords) {
        this.caseSensitiveKeywords = caseSensitiveKeywords;
    }

    public void fieldEncountered(FieldContext context) {
        // Fields already marked processed, for example ones wrapped by another listener, are
        // skipped.
        if (context.isProcessed()) return;
        if (context.getInstructionTextTokens().length < 1) return;
        final String cmd = context.getInstructionTextTokens()[0];
        if ("FILLIN".equalsIgnoreCase(cmd)) processFillin(context);
        else if ("MERGEFIELD".equalsIgnoreCase(cmd)) processMergefield(context);
        else processOtherCommands(context);
    }
    
    public void setCaseSensitiveKeywords(boolean caseSensitiveKeywords) {
        this.caseSensitiveKeywords = caseSensitiveKeywords;
    }

    public void setHighlightUnpopulatedFields(boolean highlightUnpopulatedFields) {
        this.highlightUnpopulatedFields = highlightUnpopulatedFields;
    }

    
    /** Enables number formatting (default=true).
     * 
     * @param enableNumberFormatting if true, number formatting is enabled.
     */
    public void setEnableNumberFormatting(boolean enableNumberFormatting) {
        this.enableNumberFormatting = enableNumberFormatting;
    }

   /** Enables date formatting (default=true).
     * 
     * @param enableDateFormatting if true, date formatting is enabled.
     */
     public void setEnableDateFormatting(boolean enableDateFormatting) {
        this.enableDateFormatting = enableDateFormatting;
    }

        
    public boolean isCaseSensitiveKeywords() {
        return caseSensitiveKeywords;
    }

    public boolean isHighlightUnpopulatedFields() {
        return highlightUnpopulatedFields;
    }

    public boolean isEnableNumberFormatting() {
        return enableNumberFormatting;
    }
    
    public boolean isEnableDateFormatting() {
        return enableDateFormatting;
    }
        
    /**
     @param keyword a non-<code>null</code> keyword.
     @return <code>true</code>, if this object can provide a value for the specified keyword (including <code>null</code> values).
     */
    public abstract boolean hasValue(String keyword);

    /**
     @param keyword a non-<code>null</code> keyword.
     @return <code>true</code>, if the value corresponding to the keyword is empty.
     */
    public abstract boolean isEmptyValue(String keyword);
    
    protected final String normalizeKey(String key) {
        if (key == null) return "";
        // Trimming happens after case folding, so " Name " and "name" are the same key. A null key
        // becomes "".
        return (caseSensitiveKeywords ? key : key.toLowerCase()).trim();
    }

    /**
     Inserts the value corresponding to a keyword.

     @param ctx the field context.
     @param keyword a non-<code>null</code> keyword.
     @return <code>true</code>, if a value was inserted.
     */
    protected abstract boolean insertResult(FieldContext ctx, String keyword);
    
    /**
     Treatment of unpopulated values.
     Set <code>highlightUnpopulatedFields</code> to true to activate
     a display like 'Missing value for "keyword"' if a keyword has
     no value.
     @param keyword a non-<code>null</code> keyword, which has no value.
     @param ctx an internal field context.
     @see #isHighlightUnpopulatedFields()
     @see #setHighlightUnpopulatedFields(boolean)
     */
    protected void handleUnpopulatedField(String keyword, FieldContext ctx) {
        // By default an unpopulated field inserts nothing at all, not even an empty result.
        if (!isHighlightUnpopulatedFields()) return;
        Inline i = new Inline ("Missing value for \"" + keyword + "\"");
        i.setUnderline(true);
        i.setColor(Color.red);
        i.setBackgroundColor(Color.yellow);
        ctx.insert(i);
    }
    
    private void processFillin(FieldContext ctx) {
        if (ctx.getInstructionTextTokens().length < 2) {
            ctx.insertEmptyResult();
            return;
        }
        final String keyword = normalizeKey(ctx.getInstructionTextTokens()[1]);
        boolean handled = false;
        if (hasValue (keyword)) {
            handled = insertResult(ctx, keyword);
        }
        // The highlight is shown both when the keyword is unknown and when insertResult reports
        // that nothing was inserted.
        if (!handled) handleUnpopulatedField(keyword, ctx);
    }
    
    private void processMergefield(FieldContext ctx) {
        if (ctx.getInstructionTextTokens().length < 2) {
            ctx.insertEmptyResult();
            return;
        }
        String[] tokens = ctx.getInstructionTextTokens();
        String keyword = normalizeKey(tokens[1]);
        // Unknown mergefield keyword?
        if (!hasValue (keyword)) {
            handleUnpopulatedField(keyword, ctx);
            return;
        }
        // An empty value inserts an empty result and suppresses the \b and \f texts as well.
        if (isEmptyValue(keyword)) {
            ctx.insertEmptyResult();
            return;
        }
        // The switch search starts at token 2, after the command and the keyword.
        FieldInstructionToken textBefore = ctx.getNextInstructionToken(2, "\\b");
        FieldInstructionToken textAfter = ctx.getNextInstructionToken(2, "\\f");        
        if (textBefore != null) {
            ctx.insert(textBefore.getObjectTreeAsResult());
        }
        // The result of insertResult is ignored here, so the surrounding texts are inserted even
        // if the value is not.
        insertResult(ctx, keyword);
        if (textAfter != null) {
            ctx.insert(textAfter.getObjectTreeAsResult());
        }
    }
    
    private void processOtherCommands(FieldContext ctx) {
        // some other command: insert the first token that has a value.
        for (int i=0; i<ctx.getInstructionTextTokens().length; i++) {
            String keyword = normalizeKey(ctx.getInstructionTextTokens()[i]);
            if (hasValue (keyword)) {
               // Only the first token with a value is inserted; the remaining tokens are ignored.
               insertResult(ctx, keyword);
               return;
            }
        }
    }
}
