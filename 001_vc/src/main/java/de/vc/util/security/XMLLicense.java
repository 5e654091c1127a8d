package de.vc.util.security;

import de.vc.config.Configuration;
import de.vc.config.XMLConfigToolkit;
import de.vc.util.Strings;

import java.io.InputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

/**
 * Parses xml based license files.
 * <p>A license file has the following structure:
 * <p>
 * <pre>
 * <code>
 * &lt;?xml version="1.0" encoding="UTF-8"?&gt;
 * &lt;licenses&gt;
 * 	 &lt;version&gt;1&lt;/version&gt;
 *   &lt;user&gt;
 *   	&lt;name&gt;{@link #getUserName()}&lt;/name&gt;
 *     &lt;identificator&gt;{@link #getUserIdentificator()}&lt;/identificator&gt;
 *     &lt;signature&gt;Base64 encoded RSA signature of name/identificator&lt;/signature&gt;
 *   &lt;/user&gt;
 *   &lt;license&gt;
 *   	&lt;id&gt;{@link ProductLicense#getId()}&lt;/id&gt;
 *      &lt;product-name&gt;name of the product&lt;/product-name&gt;
 *      &lt;license-type&gt;{@link ProductLicense#getLicenseType()}&lt;/license-type&gt;
 *      &lt;expires&gt;{@link ProductLicense#getExpirationDate()}&lt;/expires&gt;
 *      &lt;quantity&gt;{@link ProductLicense#getQuantity()}&lt;/quantity&gt;
 *      &lt;source-code&gt;{@link ProductLicense#isSourceCodeLicense()}&lt;/source-code&gt;
 *      &lt;signature&gt;Base64 encoded RSA signature of user signature above|id|product-name|license-type|source-code|expires|quantity,
 *      to prevent cut and paste&lt;/signature&gt;
 *   &lt;/license&gt;
 *   &lt;license&gt;&lt;/license&gt;
 *   ...
 * &lt;/licenses&gt;
 * </code>
 * </pre>
 * The available license types are defined through static names, see LIC_*..
 */
public final class XMLLicense
{
	/**
	 * Evaluation license type.
	 */
	public static final String LIC_EVALUATION = "evaluation";
	/**
	 * Single user license type.
	 */
	public static final String LIC_SINGLE_USER = "single-user";
	/**
	 * Server license type.
	 */
	public static final String LIC_SERVER = "server";
	/**
	 * Site license type.
	 */
	public static final String LIC_SITE = "site";
	/**
	 * OEM license type.
	 */
	public static final String LIC_OEM = "OEM";		
	
	/**
	 * License file version.
	 */
	public static final int  VERSION_INITIAL = 1,
				/**
				 * License file version.
				 */
				VERSION_2006_05=2;
	
	/**
	 * These are the element names read from license files. Renaming any of them stops existing
	 * files from being read.
	 */
	static final String NODE_SIGNATURE = "signature";
	static final String NODE_ROOT = "licenses";
	static final String NODE_VERSION = "version";	
	static final String NODE_USER = "user";
	static final String NODE_USER_NAME = "name";
	static final String NODE_USER_IDENTIFICATOR = "identificator";	
	static final String NODE_LICENSE = "license";
	static final String NODE_LICENSE_ID = "id";
	static final String NODE_LICENSE_PRODUCT = "product-name";
	static final String NODE_LICENSE_TYPE = "license-type";
	static final String NODE_LICENSE_EXPIRES = "expires";
	static final String NODE_LICENSE_QUANTITY = "quantity";
	static final String NODE_LICENSE_SOURCES = "source-code";
	
	private String userName, userIdentificator;
	private ArrayList<ProductLicense> licenses = new ArrayList<ProductLicense>();
	/**
	 * Parses the specified stream and creates a license object that in turn allows queries. Uses the
	 * the default internal public key.
	 * @param in
	 * @throws Exception
	 */
	public XMLLicense(InputStream in) throws Exception
	{
		this(in, getDefaultPublicKey());
	}	
	/**
	 * Parses the specified stream and creates a license object that in turn allows queries. 
	 * @param in
	 * @throws Exception
	 */
	public XMLLicense(InputStream in, PublicKey key) throws Exception
	{
		// The user block is checked before any license is read, so a bad user signature rejects
		// the whole file with a SecurityException.
		Configuration c = new XMLConfigToolkit().read(in);
		Configuration user = c.getChild(NODE_USER);
		this.userName = user.getChild(NODE_USER_NAME).getValue();
		this.userIdentificator = user.getChild(NODE_USER_IDENTIFICATOR).getValue();
		String userSignature = user.getChild(NODE_SIGNATURE).getValue();
		if (this.checkSignature(key, userSignature, getUserSignatureMsg()) == false)
			throw new SecurityException("Invalid user signature");
		Configuration[] lics = c.getChildren(NODE_LICENSE);
		for (int i=0;i<lics.length;i++)
		{
			// Each license is signed together with the user signature, so it only verifies in the
			// file of the user it was issued for. Any invalid license aborts construction.
			licenses.add(new ProductLicense(key, lics[i], userSignature));
		}
	}
	/**
	 * Returns the name of the user specified in the license file.
	 */
	public String getUserName()
	{
		return userName;
	}
	/** 
	 *Returns the user identification string specified in the license file.
	 */
	public String getUserIdentificator()
	{
		return userIdentificator;
	}
	/**
	 * Returns true if a wellformed license exists for the specified product name with that name
	 * for the user.
	 */
	public boolean isLicensed(String productName)
	{
		for (Iterator it=this.licenses.iterator();it.hasNext();)
		{
			ProductLicense e = (ProductLicense)it.next();
			// Product names match ignoring case. Expired licenses are skipped, and one valid match
			// is enough.
			if (e.product.equalsIgnoreCase(productName) && e.isValid())
				return true;
		}
		return false;		
	}
	/**
	 * Returns true if a wellformed license exists for the specified product name with that name
	 * for the user that gives access to the source code of the product.
	 */	
	public boolean isLicensed(String productName, boolean source)
	{
		for (Iterator it=this.licenses.iterator();it.hasNext();)
		{
			ProductLicense e = (ProductLicense)it.next();
			// Also requires the source code flag on the matching license.
			if (e.product.equalsIgnoreCase(productName) && e.isValid() && e.isSourceCodeLicense())
				return true;
		}
		return false;		
	}
	/**
	 * Returns the product license array for the specified product.
	 */
	public ProductLicense[] getProductLicenses(String productName)
	{
		// Expired licenses are included here.
		ArrayList<ProductLicense> rc = new ArrayList<ProductLicense>();
		for (Iterator it=this.licenses.iterator();it.hasNext();)
		{
			ProductLicense e = (ProductLicense)it.next();
			if (e.product.equalsIgnoreCase(productName))
				rc.add(e);
		}
		return (ProductLicense[])rc.toArray(new ProductLicense[rc.size()]);		
	}
	/**
	 * Returns an array with all product licenses existing in this xml license file.
	 */
	public ProductLicense[] listProductLicenses()
	{
		return (ProductLicense[])this.licenses.toArray(new ProductLicense[this.licenses.size()]);
	}
	/**
	 * Returns the license for the specified product in a human readable way.
	 */
	public String dumpLicenseInfoFor(String product)
	{
		ProductLicense[] l = this.getProductLicenses(product);
		if (l.length == 0)
			return product + " not licensed";
		StringBuffer b = new StringBuffer();
		b.append(product);
		b.append(" licensed to ");
		b.append(this.getUserName());
		b.append(" (");
		for (int i=0;i<l.length;i++)
		{
			if (i > 0)
				b.append(", ");
			// A quantity of 1 is left out, e.g. "X licensed to Y (5 site, evaluation)".
			if (l[i].getQuantity() > 1)
			{
				b.append(l[i].getQuantity()).append(' ');
			}
			b.append(l[i].getLicenseType());			
		}
		b.append(')');
		return b.toString();
	}
	
	private String getUserSignatureMsg()
	{
		// The identificator follows the name with no separator, and this must match the text that
		// was signed.
		return this.getUserName()+this.getUserIdentificator();
	}
	private boolean checkSignature(PublicKey key, String signature, String text) throws Exception
	{
		// The text is checked as UTF-8 bytes with MD5withRSA against the Base64-decoded signature.
		byte[] bytes = text.getBytes("UTF-8");
        Signature s = Signature.getInstance("MD5withRSA");
		s.initVerify(key);
		s.update(bytes);
		return s.verify(Strings.decodeFromBase64(signature));		
	}
	private static PublicKey getDefaultPublicKey() throws NoSuchAlgorithmException, InvalidKeySpecException
	{
		String modulus = "27072182354848595775613422736173324688224023424263144373342603729913431429075442228671268804957154387081663813064738089946202740457255441533429809589859652475047112257251801501588067385491689770871883540494877361920422000227599674405850384601206914156873538635836467147385764155712270927769307120269951317717561942879202421527575351627271640702405085512510508789557879952945546016401244294757535325393285999923200007625658833815735749240495011817742420730618997831307637917485440807949085147357494770508729816399124264394275714661368163854462350573583948873529225298165264724888238244768827957060504366973152653295337";
		// Public exponent 65537 with the decimal modulus above.
		RSAPublicKeySpec keySpec = new RSAPublicKeySpec(
                        new BigInteger(modulus), new BigInteger("65537"));
        
		return KeyFactory.getInstance("RSA").generatePublic(keySpec);        

	}
	/**
	 * This is an inner class, not a static one, because it verifies through the enclosing
	 * license's checkSignature.
	 */
	public final class ProductLicense
	{		
		private String product;
		private String licenseType;
		private Date expires = null;
		private Number quantity;
		private boolean sourceCode;
		private long id;
		/**
		 * Returns the license type - one of the static constants named LIC_*
		 */
		public String getLicenseType()
		{
			return licenseType;
		}
		/**
		 * Returns true of the license is valid - that is, it isn't expired.
		 */
		public boolean isValid()
		{
			// A null date never expires. At the exact expiry instant the license already counts as
			// invalid.
			boolean rc = this.expires == null ||  Calendar.getInstance().getTime().before(expires);
			return rc;
		}
		/**
		 * Returns true if this license object also provides the source code of the product.
		 */
		public boolean isSourceCodeLicense()
		{
			return this.sourceCode;
		}
		/**
		 * Returns the unique identifier number of this product within the user file.
		 */
		public long getId()
		{
			return this.id;
		}
		/**
		 * Returns the expiration date of the license, or null if it doesn't expire.
		 */
		public Date getExpirationDate()
		{
			return this.expires;
		}
		/**
		 * Returns 1 if no quantity number is specified for this product, otherwise
		 * the number of units.
		 */
		public int getQuantity()
		{
			// An absent or zero quantity reads as 1.
			return this.quantity == null ? 1 : this.quantity.intValue();
		}
		/**
		 * A information string as to when if will expire.
		 */
		public String getExpirationString()
		{
			// Licenses without expiry give an empty string.
			return expires == null ? "" : isValid() ? 
											("License for "+this.product+" expires on "+this.expires) :
											("License for "+this.product+" has expired on "+this.expires);
		}
		private String getSignatureMessage(String userSignature)
		{
			// Order and formatting must match the signer exactly: user signature, id, product,
			// type, "true"/"false", expiry millis, quantity, with the last two only when set. For
			// example, "S", 7, "p", "site", false, 1000, 5 gives "S7psitefalse10005".
			StringBuffer b = new StringBuffer();
			b.append(userSignature);
			b.append(this.id);
			b.append(this.product);
			b.append(this.licenseType);
			b.append(String.valueOf(this.sourceCode));
			if (this.expires != null)
				b.append(String.valueOf(this.expires.getTime()));
			if (this.quantity != null)
				b.append(this.quantity.toString());
			return b.toString();
		}
		private ProductLicense(PublicKey key, Configuration c, String userSignature) throws Exception
		{
			this.id = c.getChild(NODE_LICENSE_ID).getValueAsLong();
			this.product = c.getChild(NODE_LICENSE_PRODUCT).getValue();
			this.licenseType = c.getChild(NODE_LICENSE_TYPE).getValue();
			this.sourceCode = c.getChild(NODE_LICENSE_SOURCES).getValueAsBoolean();
			long expiresLong = c.getChild(NODE_LICENSE_EXPIRES).getValueAsLong();
			// An expiry of 0 means no expiry, so it is also left out of the signed text.
			this.expires= expiresLong == 0 ? null : new Date(expiresLong);
			// The quantity is read with a default of 0. A 0 is stored as null, so it is not signed
			// and getQuantity reports 1.
			long qty = c.getChild(NODE_LICENSE_QUANTITY, true).getValueAsLong(0L);
			this.quantity = qty == 0 ? null : new Long(qty);
			
			// All fields are set first because the signed message is built from them.
			String signature = c.getChild(NODE_SIGNATURE).getValue();
			if (XMLLicense.this.checkSignature(key, signature, this.getSignatureMessage(userSignature)) == false)
				throw new SecurityException("Invalid signature for product "+this.product);			
		}		
	}
}
