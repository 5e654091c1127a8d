/*
 * Declares an empty package-private class named Values$1 with no members.
 */
package de.vc.jfo.attributes;

class Values$1 {}
