package de.vc.jfo.flow;

import de.vc.xml.Node;

/**
 * Marker interface for block elements.
 */
public interface BlockElement extends Node {
  
}
