/*
 * Holds the parser's state for one group nesting level: the token handler, the current RTF
 * properties and a flag for an optional next control word. childState hands the handler down,
 * clears the flag and listener, and derives child properties from the parent's. A listener set
 * with setStateLeavedListener is told when the level is left.
 */
package de.vc.io.rtf.parser;

/**
 * Wraps a ScannerState for the RTF Parser.
 */
public class ParserState extends ScannerState {

  public ParserState(TokenHandler handler) {
    this(handler, new RTFProperties());
  }

  public ParserState(TokenHandler handler, RTFProperties initialProperties) {
    props = initialProperties;
    this.handler = handler;
  }

  /**
   * the token handler.
   */
  public TokenHandler handler;
  /**
   * Current effective properties.
   */
  public RTFProperties props;
  /**
   * The next identifier is a control
   * word, but optional.
   */
  public boolean nextControlOpt = false;

  private StateLeavedListener listener;
  private int clcode = 0;

  @Override
  public ScannerState childState() {
    // The cast needs the superclass to return an object of this class. The listener is cleared so
    // a child group never fires its parent's close callback.
    ParserState rs = (ParserState) super.childState();
    rs.handler = handler;
    rs.nextControlOpt = false;
    rs.listener = null;
    rs.props = props.childProps();
    return rs;
  }

  public ParserState getParentParserState() {
    return (ParserState) parentState;
  }

  public RTFProperties getParentProperties() {
    return getParentParserState().props;
  }

  @Override
  protected void leave() {
    // The listener gets the code it was registered with, and only after the superclass has
    // finished leaving.
    super.leave();
    if (listener != null) {
      listener.stateClosed(this, clcode);
    }
  }

  /**
   * Each state holds one listener; a second call replaces the first.
   */
  public void setStateLeavedListener(StateLeavedListener l, int code) {
    listener = l;
    clcode = code;
  }
}
