/*
 * Member-less marker type for nodes accepted as inline children.
 */
package de.vc.jfo.flow;

import de.vc.xml.Node;

public interface InlineElement extends Node
{
}
