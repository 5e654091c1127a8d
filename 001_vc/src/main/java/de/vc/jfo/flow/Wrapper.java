package de.vc.jfo.flow;

/**
 * The XSL formatting object <tt>Wrapper</tt> is a flow object that has no semantic meaning in itself
 * but can be used as a container (i.e., parent) for other flow objects.
 */
public class Wrapper extends FlowObjectWithElements {

  /* CONSTRUCTORS */

  /**
   * Construct an empty Wrapper
   */
  public Wrapper() {
    // A wrapper has no attributes of its own here; it only groups its children under fo:wrapper.
    super("fo:wrapper");
  }

  /* METHODS */

  /**
   * Add the specified {@link InlineElement} to this Wrapper
   *
   * @param element content of this Wrapper
   *
   * @return this, for method chaining
   *
   * @see #addElement(Object)
   * @see #add(String)
   */
  public Wrapper add(InlineElement element) {
    addElement(element);
    return this;
  }

  /**
   * Add the specified {@link BlockElement} to this Wrapper
   *
   * @param blockElement content of this Wrapper
   *
   * @return this, for method chaining
   *
   * @see #addElement(Object)
   * @see #add(String)
   */
  public Wrapper add(BlockElement blockElement) {
    addElement(blockElement);
    return this;
  }

  /**
   * Add the specified PCDATA as a {@link String} to this Wrapper
   *
   * @param pcdata content of this Wrapper
   *
   * @return this, for method chaining
   *
   * @see #addElement(Object)
   */
  public Wrapper add(String pcdata) {
    // Text is added directly as a String child, not wrapped in a Block, unlike
    // TableCell.add(String).
    addElement(pcdata);
    return this;
  }

  /**
   * Add the specified {@link InlineElement} to this Wrapper at the given index
   *
   * @param idx index of where to insert the given element
   * @param element content of this Wrapper
   *
   * @return this, for method chaining
   *
   * @see #addElement(Object)
   * @see #add(String)
   */
  public Wrapper add(int idx, InlineElement element) {
    // The indexed overloads insert at idx, with no range check here; handling of an out-of-range
    // idx depends on addElement.
    addElement(idx, element);
    return this;
  }

  /**
   * Add the specified {@link BlockElement} to this Wrapper at the given index
   *
   * @param idx index of where to insert the given element
   * @param blockElement content of this Wrapper
   *
   * @return this, for method chaining
   *
   * @see #addElement(Object)
   * @see #add(String)
   */
  public Wrapper add(int idx, BlockElement blockElement) {
    addElement(idx, blockElement);
    return this;
  }

  /**
   * Add the specified PCDATA as a {@link String} to this Wrapper at the given index
   *
   * @param idx index of where to insert the given element
   * @param pcdata content of this Wrapper
   *
   * @return this, for method chaining
   *
   * @see #addElement(Object)
   * @see #add(String)
   */
  public Wrapper add(int idx, String pcdata) {
    // Indexed text insertion also keeps the raw String as the child, so text and inline elements
    // can be interleaved in order.
    addElement(idx, pcdata);
    return this;
  }
}
