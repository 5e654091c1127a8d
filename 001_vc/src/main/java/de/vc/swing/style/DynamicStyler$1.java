/*
 * Declares an empty package-private class with no members.
 */
package de.vc.swing.style;

class DynamicStyler$1 {}
