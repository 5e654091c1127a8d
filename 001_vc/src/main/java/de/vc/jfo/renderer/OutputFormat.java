/*
 * Holds a fixed set of format constants, each with a file suffix, MIME type, display name and
 * short name. The private constructors register every instance in a static list that
 * forDisplayName searches. Equality and toString both rest on the display name. Two static helpers
 * join display names or short names into comma-separated text.
 */
package de.vc.jfo.renderer;

import java.util.ArrayList;
import java.util.List;

/**
 * This class represents an output format of a {@link Renderer}. A
 * simple display name and the extension that should get added to the name a
 * file gets described in this class. Use static instances of this class for a
 * set of well-known formats.
 * 
 * 
 */
public class OutputFormat {
	/**
	 * Filled by the constructor through getAllFormats, which creates the list on first use while
	 * the constants below are being initialized.
	 */
	private static List allFormats;

	public static final OutputFormat XSL_FO = new OutputFormat("fo", "text/xsl", "XSL-FO");
	
	public static final OutputFormat XSL_STYLESHEET = new OutputFormat("xsl", "text/xsl", "XSL-Stylesheet");
	
	public static final OutputFormat PDF = new OutputFormat("pdf",
			"application/pdf", "Portable Document Format");

	/**
	 * Shares its suffix and MIME type with PDF, but is a different format because equals compares
	 * display names.
	 */
	public static final OutputFormat PDF_FORM = new OutputFormat("pdf",
			"application/pdf", "PDF Form");
	
	public static final OutputFormat PDF_A_1A = new OutputFormat("pdf",
			"application/pdf", "Portable Document Archive Format (A-1a)");
	
	public static final OutputFormat PDF_A_1B = new OutputFormat("pdf",
			"application/pdf", "Portable Document Archive Format (A-1b)");
	
	public static final OutputFormat PDF_X_3_2003 = new OutputFormat("pdf",
			"application/pdf", "Portable Document Exchange Format (PDF/X-3:2003)");
	
	/**
	 * An alias for the same instance as PDF_A_1A, so it is not registered a second time.
	 */
	public static final OutputFormat PDF_A = PDF_A_1A;
	
	/**
	 * An empty suffix makes isFileOutput false, and the short name is given explicitly because the
	 * derived one would also be empty.
	 */
	public static final OutputFormat AWT = new OutputFormat(
			"",
			null,
			"Abstract Window Kit",
			"AWT");
	
	public static final OutputFormat MIF = new OutputFormat("mif",
			"application/mif", "MapInfo Interchange Format");

	public static final OutputFormat PCL = new OutputFormat("pcl",
			"application/x-pcl", "PCL");

	public static final OutputFormat PRINT = new OutputFormat("", null, "Printer", "Print");

	public static final OutputFormat PS = new OutputFormat("ps",
			"application/postscript", "Postscript");

	public static final OutputFormat SVG = new OutputFormat("svg",
			"image/svg+xml", "Scalable Vector Graphics");

	public static final OutputFormat TXT = new OutputFormat("txt",
			"text/plain", "Plain text");

	public static final OutputFormat RTF = new OutputFormat("rtf",
			"text/rtf", "Rich Text Format");
	
	public static final OutputFormat HTML = new OutputFormat("html",
			"text/html", "HTML");

	public static final OutputFormat XML_TREE_FOP = new OutputFormat(
			"xml",
			"application/X-fop-areatree",
			"XML tree of FOP");


	private String fileSuffix;

	private String name;
	
	private String shortName;

	private String mimeType;
	
	private OutputFormat(String fileSuffix, String mime, String name) {
		// The short name is the upper-cased suffix, for example "pdf" gives "PDF"; the suffix must
		// not be null here.
		this(fileSuffix, mime, name, fileSuffix.toUpperCase());
	}
	
	private OutputFormat(String fileSuffix, String mime, String name, String shortName) {
		super();
		this.fileSuffix = fileSuffix;
		this.name = name;
		this.shortName = shortName;
		this.mimeType = mime;
		// Registration happens here, so allFormats lists the constants in declaration order.
		getAllFormats().add(this);
	}

	public String getFileSuffix() {
		return fileSuffix;
	}

	public String getDisplayName() {
		return name;
	}
	
	public String getShortName() {
		return shortName;
	}

	public String toString() {
		return name;
	}

	public boolean isFileOutput() {
		// Example: "pdf" gives true; the empty suffix of AWT and PRINT gives false.
		return fileSuffix != null && fileSuffix.length() > 0;
	}

	public static final String displayNames(OutputFormat[] formats) {
		if (formats == null || formats.length == 0) {
			return "";
		}
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < formats.length; i++) {
			b.append(formats[i].getDisplayName());
			// Example: [PDF, PS] gives "Portable Document Format, Postscript", with no separator
			// after the last entry.
			if (i + 1 < formats.length) {
				b.append(", ");
			}
		}
		return b.toString();
	}
	
	public static final String shortNames(OutputFormat[] formats) {
		if (formats == null || formats.length == 0) {
			return "";
		}
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < formats.length; i++) {
			b.append(formats[i].getShortName());
			if (i + 1 < formats.length) {
				b.append(", ");
			}
		}
		return b.toString();
	}

	public boolean equals(Object o) {
		// Only display names count, so two formats with the same suffix and MIME type, such as PDF
		// and PDF_FORM, are not equal.
		return o != null && o instanceof OutputFormat
				&& o.toString().equals(this.toString());
	}

	/**
	 * Matches ignore case, and the first match in declaration order is returned; a null or unknown
	 * name returns null.
	 */
	public static OutputFormat forDisplayName(String name) {
		OutputFormat f;
		for (int i = 0; i < allFormats.size(); i++) {
			f = (OutputFormat) getAllFormats().get(i);
			if (f.getDisplayName().equalsIgnoreCase(name)) {
				return f;
			}
		}
		return null;
	}

	private static synchronized List getAllFormats() {
		if (allFormats == null) {
			allFormats = new ArrayList();
		}
		return allFormats;
	}

	public String getMimeType() {
		return mimeType;
	}

}
