/*
 * Empty package-private class with no members or behavior of its own.
 */
package de.vc.io.rtf.parser;

 class RepeatedControlTokenFilter$1 {
	
}
