/*
 * Passes every TokenInput call unchanged to the wrapped input, giving subclasses a base on which
 * to override single reads or skips.
 */
package de.vc.io.rtf.parser;

import java.io.IOException;

public class FilterTokenInput implements TokenInput {
  protected TokenInput in;

  public FilterTokenInput(TokenInput in){
    this.in = in;
  }

  public Token readToken() throws IOException {
    return this.in.readToken();
  }

  public void skipCharacters(int amount) throws IOException {
    this.in.skipCharacters(amount);
  }

  public void skipBytes(long amount) throws IOException {
    this.in.skipBytes(amount);
  }

  public ScannerState getState() {
    return this.in.getState();
  }
}
