/*
 * An empty package-private class with no fields or methods.
 */
package de.vc.jfo.renderer;

class XEP4Renderer$1 {
}
