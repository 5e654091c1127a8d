/*
 * Declares an empty package-private class with no members.
 */
package de.vc.util;

class Measure$1 {

}
