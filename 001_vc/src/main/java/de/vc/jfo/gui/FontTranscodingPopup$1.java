/*
 * Declares an empty package-private class with no members.
 */
package de.vc.jfo.gui;

class FontTranscodingPopup$1 {}
