/*
 * Holds a field's instruction tokens, together with a parallel array of their texts, those texts
 * joined by single spaces, and the field's default result. The constructor derives both text forms
 * at once. The lookup methods search the text array and return the entry at the found index from
 * either array.
 */
package de.vc.jfo.rtf;

import de.vc.jfo.FormattingObject;
import de.vc.util.Strings;

public class FieldInfo implements Cloneable {
  private FieldInstructionToken[] instructionTokens;
  private String instructionText;
  private String[] instructionTextTokens;
  private FormattingObject[] defaultResult;

  public FieldInfo(FieldInstructionToken[] instruction, FormattingObject[] defaultResult) {
      this.instructionTokens = instruction;
      this.defaultResult = defaultResult;
      
      analyseInstructions();
  }

  public FieldInstructionToken[] getInstructionTokens() {
      return instructionTokens;
  }

  public String[] getInstructionTextTokens() {
      return instructionTextTokens;
  }

  public String getInstructionText() {
      return instructionText;
  }

  public FormattingObject[] getDefaultResult() {
      return defaultResult;
  }

  public String getDefaultResultText() {
      // Concatenates the content text of each default result with no separator; an empty array
      // gives an empty string.
      StringBuffer b = new StringBuffer();
      for (int i = 0; i < defaultResult.length; i++)
          b.append(defaultResult[i].getContentText(true));
      return b.toString();
  }

  public boolean hasInstructionToken(String t, boolean caseSensitive) {
      for (int i = 0; i < instructionTextTokens.length; i++) {
          String tk = instructionTextTokens[i];
          // Compares whole, untrimmed tokens; with caseSensitive false, MERGEFIELD also matches
          // mergefield.
          if (t.equals(tk) || !caseSensitive && t.equalsIgnoreCase(tk))
              return true;
      }
      return false;
  }

  public String getNextInstructionTokenText(int startIndex, String token) {
      int idx = findSubsequentInstructionIndex(startIndex,token);
      return (idx < 0) ? null : instructionTextTokens[idx];
  }

  public FieldInstructionToken getNextInstructionToken(int startIndex, String token) {
      int idx = findSubsequentInstructionIndex(startIndex,token);
      return (idx < 0) ? null : instructionTokens[idx];
  }

  public String getInstructionTextSnippet(int maxLength) {
      return Strings.trimInMiddle(instructionText, maxLength);
  }
  
  @Override
  public Object clone() throws CloneNotSupportedException {
      FieldInfo clone = (FieldInfo) super.clone();
      // The instruction tokens are cloned one by one, while the text array, the joined text and
      // the default result stay shared with the original.
      clone.instructionTokens = new FieldInstructionToken[instructionTokens.length];
      for (int i = 0; i < clone.instructionTokens.length; i++)
          clone.instructionTokens[i] = (FieldInstructionToken) instructionTokens[i].clone();
      return clone;
  }

  // Common methods

  void analyseInstructions() {
      StringBuffer buffer = new StringBuffer();
      instructionTextTokens = new String[instructionTokens.length];
      for (int i = 0; i < instructionTokens.length; i++) {
        // Index i of the text array always belongs to index i of the token array, which
        // getNextInstructionToken relies on.
        instructionTextTokens[i] = instructionTokens[i].getText();

          if (i > 0)
              buffer.append(' ');
          buffer.append(instructionTextTokens[i]);
      }
      // Example: the tokens DATE, \@ and dd.MM.yyyy give the text "DATE \@ dd.MM.yyyy".
      instructionText = buffer.toString();
  }

  /**
   * Index of the token following the first match of the given token, or -1.
   */
  private int findSubsequentInstructionIndex(int startIndex, String token) {
      if (instructionTextTokens.length == 0 && startIndex >= instructionTextTokens.length)
          return -1;

          for (int i = startIndex; i < instructionTextTokens.length; i++) {

              // Each token is trimmed and compared ignoring case. For example, the texts DATE, \@,
              // dd.MM with token \@ and start 0 give 2, while a match in the last position, or no
              // match, gives -1.
              if (instructionTextTokens[i].trim().equalsIgnoreCase(token))
                  return i + 1 >= instructionTextTokens.length ? -1 : i + 1;
          }

      return -1;
  }
}
