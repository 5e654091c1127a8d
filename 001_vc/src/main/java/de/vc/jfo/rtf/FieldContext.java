/*
 * Gives field-handling code a document context that also exposes the field's parsed instruction
 * and default result, and records whether a result was inserted. Construction builds a FieldInfo
 * from the instruction tokens, then reads an optional date (\@) or number (\#) switch into the
 * inherited data merger before anything is inserted. Every insert path sets the processed flag, as
 * does insertEmptyResult.
 */
package de.vc.jfo.rtf;

import de.vc.io.rtf.parser.RTFProperties;
import de.vc.jfo.Document;
import de.vc.jfo.FormattingObject;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.apache.commons.logging.Log;

public class FieldContext extends DocumentContext {
    private FieldInfo fieldInfo;
    private boolean processed = false;
    
    FieldContext(ImporterContext iContext, FieldInstructionToken[] instruction, FormattingObject[] defaultResult, RTFProperties properties) {
        super(iContext, properties, "Field");
        fieldInfo = new FieldInfo(instruction, defaultResult); 
        // Must run after fieldInfo is assigned, because it queries the tokens through it, and
        // after the superclass constructor has created the merger it configures.
        parseFormattingPattern();
    }

    public String[] getInstructionTextTokens() {
        return fieldInfo.getInstructionTextTokens();
    }
    
    public FieldInstructionToken[] getInstructionTokens() {
      return fieldInfo.getInstructionTokens();
  }

    public String getInstructionText() {
        return fieldInfo.getInstructionText();
    }

    public boolean hasInstructionToken(String t, boolean caseSensitive) {
        return fieldInfo.hasInstructionToken(t, caseSensitive);
    }

    public FormattingObject[] getDefaultResult() {
        return fieldInfo.getDefaultResult();
    }

    public String getNextInstructionTokenText(int startIndex, String token) {
        return fieldInfo.getNextInstructionTokenText(startIndex, token);
    }

    public String getNextInstructionTokenText(String token) {
        return getNextInstructionTokenText(0,token);
    }

    public FieldInstructionToken getNextInstructionToken(int startIndex, String token) {
        return fieldInfo.getNextInstructionToken(startIndex, token);
    }

    // ------------------ insert methods

    @Override
    public void insert(Object result, Map paragraphProperities) {
        // The inherited insert(Object), insert(Object, boolean) and insert(Object, Map, boolean)
        // all end in this two-argument form, so each of them marks the field processed too.
        super.insert(result, paragraphProperities);
        markProcessed(); 
    }

    public void insertResult(Object result) {
        insert(result);
    }

    public void insertResult(Object result, boolean mergeFormat) {
        insert(result, mergeFormat);
    }

    /**
     * This is an overload, not an override: it is chosen only when the argument's static type is
     * Document.
     */
    public void insert(Document doc) {
        super.insert(doc);
        markProcessed(); 
    }
    
    @Override
    public void insertDocument(Document doc, boolean restartNumbering) {
        super.insertDocument(doc, restartNumbering);
        markProcessed();
    }
    
    @Override
    public void insertDocumentContent(Document doc) {
      super.insertDocumentContent(doc);
      markProcessed();
    }

    @Override
    public void insertTableColumn(Object[] cells) {
        super.insertTableColumn(cells);
        markProcessed();
    }
    
    @Override
    public void insertAutoValue(int autoValue) {
      super.insertAutoValue(autoValue);
      markProcessed();
    }

    @Override
    public void insertListItems(Object[] items) {
      super.insertListItems(items);
      markProcessed();
    }

    // ------------- Process information
    
    public void insertEmptyResult() {
        markProcessed();
    }
    
    public boolean isProcessed() {
        return processed;
    }
    
    /**
     * Mark this field context as processed.
     * Normally there is no need to call this from outside, 
     * it is automatically done when the methods insert*()
     * are called. In case of NO inserted result, you can
     * call this methods to mark that the field has been
     * processed.
     */
    public void markProcessed() {
        processed = true;
    }
    
    // ------------- Special helpers
     
    public FormFieldDescriptor getFormFieldDescriptor() {
        // Scans the tokens in order and returns the first descriptor found, or null when no token
        // carries one.
        FieldInstructionToken[] tokens = fieldInfo.getInstructionTokens();
        for (int i = 0; i < tokens.length; i++) {
            if (tokens[i].formFieldDescriptor != null) {
                return tokens[i].formFieldDescriptor;
            }
        }
        return null;
    }

    public boolean containsDateFormat() {
        // Matches only a whole token equal to \@, so a switch written in the same token as its
        // pattern is not found.
        return hasInstructionToken("\\@", false);
    }
    
    public void insertFormattedDate(Date date) {
        // 1: a date format (\@) is given, so the date is formatted later on
        if (getDataMerger().getTextFormatting() != 1) {
            // Without a date switch, the date is formatted here in the medium style of the
            // importer's current locale; otherwise the raw Date is left to the merger configured
            // in the constructor.
            DateFormat sdf = SimpleDateFormat.getDateInstance(DateFormat.MEDIUM, getImporterContext().getCurrentLocale());
            insert(sdf.format(date));
        }
        else {
            insert(date);
        }
    }

    public FieldInfo getFieldInfo() {
      return fieldInfo;
    }
    
    public Log getLogger() {
      return getImporterContext().getLogger();
    }
    
	  String getInstructionTextSnippet(int maxLength) {
	    return fieldInfo.getInstructionTextSnippet(maxLength);
	  }
    
    private void parseFormattingPattern() {
        FieldInstructionToken formattingToken = null;
        int formatting = DataMerger.TEXT_FORMATTING_NONE;
        // \@ is checked first, so when both switches appear the date switch wins and \# is
        // ignored.
        if (hasInstructionToken("\\@", false)) {
            formatting = DataMerger.TEXT_FORMATTING_DATE;
            // The pattern is the token after the switch. If the switch is the last token, this is
            // null and the merger is left untouched.
            formattingToken = getNextInstructionToken(0, "\\@");
        }
        else if (hasInstructionToken("\\#", false)) {
            formatting = DataMerger.TEXT_FORMATTING_NUMBER;
            formattingToken = getNextInstructionToken(0, "\\#");
        }

        if (formattingToken != null) {
            // Example: the tokens DATE, \@ and dd.MM.yyyy select date formatting, with the third
            // token's text as the pattern and that token's RTF properties passed on.
            getDataMerger().setTextFormatting(formatting, formattingToken.getObjectTree().getContentText(true));
            getDataMerger().setRTFProperties(formattingToken.getProperties());
        }
    }
}
