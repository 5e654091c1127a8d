/*
 * Reads the whole license stream in its constructor. The first two hex lines are decoded with a
 * fixed key, and their decoded text joined together becomes the key for every later line. Each
 * later non-empty line decodes to a product name, which is stored lower-cased and checked by
 * isLicensed.
 */
package de.vc.util.security;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Set;

/**
 * Parses binary license files - deprecated - see {@link XMLLicense}.
 */
public final class LicenseReader
{
	private Set products = new HashSet();
	public LicenseReader(InputStream is) throws IOException
	{
		BufferedReader r = new BufferedReader(new InputStreamReader(is));
		String name = r.readLine();
		name = new String(decrypt(getFromHexString(name), "PUBLIC".getBytes()));
		String adress = r.readLine(); 
		adress = new String(decrypt(getFromHexString(adress), "PUBLIC".getBytes()));		
		byte[] key = (name+adress).getBytes();
		// Stops once ready() reports no buffered input or readLine hits the end; blank lines are
		// skipped.
		while (r.ready())
		{
			String product = r.readLine();
			if (product == null)
				break;
			if (product.length() > 0)
			{
				product = new String(decrypt(getFromHexString(product), key));
				products.add(product.toLowerCase());
			}
		}
		is.close();		
	}
	/**
	 * Matching ignores case because both the stored names and the query are lower-cased.
	 */
	public boolean isLicensed(String product)
	{
		return products.contains(product.toLowerCase());
	}
    /**
     * Turns each pair of hex digits into one byte, so "0aff" gives {10, -1}; an empty or
     * odd-length string gives an empty array, and a non-hex digit makes parseInt throw.
     */
    private byte[] getFromHexString(String s)
    {
        if(s.length() < 1 || s.length() % 2 != 0)
            return "".getBytes();
        int half = s.length() / 2;
        byte bytes[] = new byte[half];
        for(int i = 0; i < half; i++)
        {
            char c1 = s.charAt(i * 2);
            char c2 = s.charAt(i * 2 + 1);
            String hex = c1 + "" + c2;
            bytes[i] = (byte)Integer.parseInt(hex, 16);
        }

        return bytes;
    }    
    /**
     * Works on a copy with byte wraparound: it swaps adjacent pairs, takes a running sum, then
     * subtracts position times the cycling key byte. For example, {1,2} with key {k} becomes
     * {2,1}, then {2,3}, then {2, 3-k}. Arrays shorter than two are returned as they are.
     */
    private byte[] decrypt(byte bytes[], byte key[])
    {
        if(bytes == null || bytes.length < 2)
            return bytes;
        byte encrypted[] = new byte[bytes.length];
        System.arraycopy(bytes, 0, encrypted, 0, bytes.length);
        // swap each pair of bytes
        for(int i = 0; i < bytes.length - 1; i += 2)
        {
            byte swap = encrypted[i];
            encrypted[i] = encrypted[i + 1];
            encrypted[i + 1] = swap;
        }

        // running sum over all bytes
        for(int i = 1; i < encrypted.length; i++)
            encrypted[i] += encrypted[i - 1];

        // subtract the position-weighted key bytes
        int keyIndex = 0;
        for(int i = 0; i < bytes.length; i++)
        {
            byte b = (byte)(encrypted[i] - i * key[keyIndex]);
            encrypted[i] = b;
            keyIndex++;
            if(keyIndex == key.length)
                keyIndex = 0;
        }

        return encrypted;
    }    
}
