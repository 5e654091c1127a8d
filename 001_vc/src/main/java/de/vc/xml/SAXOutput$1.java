/*
 * Declares an empty package-private class with no members or behavior.
 */
package de.vc.xml;

class SAXOutput$1 {}
