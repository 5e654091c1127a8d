/*
 * Passes brace, control and text events on to a wrapped TokenHandler and shares that handler's
 * definitions, so a subclass can override a single callback to intercept it and leave the rest
 * delegated.
 */
package de.vc.io.rtf.parser;

public class FilterTokenHandler extends TokenHandler{

  protected TokenHandler handler;

  public FilterTokenHandler(TokenHandler handler) {
    super(handler.getDefinitions());
    this.handler = handler;
  }

  @Override
  public void handleBraceOpened() {
    this.handler.handleBraceOpened();
  }

  @Override
  public void handleBraceClosed() {
    this.handler.handleBraceClosed();
  }

  @Override
  public boolean handleControl(Token t) {
    return this.handler.handleControl(t);
  }

  @Override
  public boolean handleText(String text, ParserState state) {
    return this.handler.handleText(text, state);
  }

}
