/*
 * Declares an empty package-private class whose constructor does nothing.
 */
package de.vc.io;

class ByteArrayBuffer$1
{

	ByteArrayBuffer$1()
	{
	}
}
