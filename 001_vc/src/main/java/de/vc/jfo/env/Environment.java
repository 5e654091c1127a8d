package de.vc.jfo.env;

import de.vc.util.security.LicenseReader;
import de.vc.util.security.XMLLicense;

import java.io.File;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Process-wide holder of the version text and the license state. The license is read once, when
 * the singleton is built.
 */
public class Environment {

	private static Environment instance;

	private boolean licensed;

	private ResourceBundle resources;

	private XMLLicense license;

	/**
	 * Lazily creates the singleton. After reset() the next call builds a new instance, which reads
	 * the license again.
	 */
	public synchronized static Environment instance() {
		if (instance == null) {
			instance = new Environment();
		}
		return instance;
	}

	/**
	 * Reading the license calls JFOConfig.instance(), so the first use of Environment can trigger
	 * loading the JFO configuration.
	 */
	private Environment() {
		readLicensed();
	}


	public String getVersion() {
		return getResource("version");
	}

	/**
	 * @return The release-date as a string.
	 */
	public String getReleaseDateAsString() {
		return getResource("release-date");
	}

	public boolean isLicensed() {
		return licensed;
	}

	/**
	 * @return The full version string as used to display da JFO version.
	 */
	public String getFullVersionText() {
		return "JFO version " + getVersion() + " ("
				+ getReleaseDateAsString() + ")";
	}

	/**
	 * Try to find a file. This works as follows:
	 * <ul>
	 * <li>If the file is a absolute file name and the file exists, then the
	 * file's url is used.</li>
	 * <li>If a relative url of the file (relative to the current class loader)
	 * points to a file, that exist, it is used.</li>
	 * </ul>
	 * 
	 * @param path
	 *            The file path/name to find.
	 * @return The url of the file to find or <tt>null</tt> if the file was
	 *         not found.
	 */
	public static URL findFile(String path) {
		// A relative name is resolved against the working directory. Only an existing regular file
		// is accepted here, not a directory.
		File f = new File(path);
		if (f.exists() && f.isFile()) {
			try {
				return f.toURL();
			} catch (MalformedURLException ex) {
			}
		}

		// Opening and closing the stream proves the URL can be read. Any failure, including a
		// plain name that is not a URL, falls through to the class loader search.
		try {
			URL url = new URL(path);
			InputStream is = url.openStream();
			is.close();
			return url;
		} catch (Exception e) {

			ClassLoader cl = Environment.class.getClassLoader();
			if (cl == null) {
				return null;
			}
			// The name is tried with and without a leading slash, first on this class's loader and
			// then on the system loader. The first hit wins.
			URL url = cl.getResource("/" + path);
			if (url != null)
				return url;

			url = cl.getResource(path);
			if (url != null)
				return url;

			cl = ClassLoader.getSystemClassLoader();
			if (cl == null) {
				return null;
			}

			url = cl.getResource("/" + path);
			if (url != null)
				return url;

			url = cl.getResource(path);
			if (url != null)
				return url;

			return null;
		}
	}

	/**
	 * Tries to find a file. This works as follows:
	 * <ul>
	 * <li>Try to find file under given <tt>systemProperty</tt>
	 * system property value.</li>
	 * <li>If earlier step fails, the {@link Environment#findFile(String)}
	 * method is used to discover the file with given path.</li>
	 * <li>If the file is found by the second step and <tt>updateProperty</tt> is
	 * set to <tt>true</tt>, the system property with name
	 * <tt>systemProperty</tt> is updated to the url found.</li>
	 * </ul>
	 * 
	 * @param path
	 *            The file path/name to discover.
	 * @param systemProperty
	 *            The name of the system property to look up.
	 * @param updateProperty
	 *            If <tt>true</tt>, the <tt>systemProperty</tt> is updated to
	 *            the url found by the path.
	 * 
	 * @return The url of the file to find or <tt>null</tt> if the file was
	 *         not found.
	 */
	public static URL findFile(String path, String systemProperty,
			boolean updateProperty) {
		String sysProp = System.getProperty(systemProperty);
		// An unset or blank property is ignored and the search falls back to path.
		if (sysProp != null && sysProp.trim().length() > 0) {
			URL url = findFile(sysProp);
			if (url != null) {
				return url;
			}
		}

		URL url = findFile(path);
		// The property is written only when the file was found through path, never when the
		// property itself already resolved.
		if (updateProperty && url != null) {
			System.setProperty(systemProperty, url.toString());
		}
		return url;
	}

	/**
	 * Find a file
	 * 
	 * 
	 * @param file
	 *            The filename of the (configuration)-file to find.
	 * @param baseFile
	 *            The url of the file, that <tt>file</tt> is relative to.
	 * @return The url of the file found or <tt>null</tt> if the file was not
	 *         found.
	 */
	public static URL findFile(String file, URL baseFile) {
		if (file == null) {
			return null;
		}

		URL url = null;
		if (url == null && baseFile != null && !new File(file).isAbsolute()) {
			try {
				// The base URL is cut after its last '/' or '\'. For example, base
				// "file:/opt/jfo/jfo-config.xml" with file "lic.xml" gives
				// "file:/opt/jfo/lic.xml". With no separator the index is -1 + 1 = 0, so only file
				// remains.
				String path = baseFile.toExternalForm();
				path = path.substring(0, 1 + Math.max(path.lastIndexOf('/'),
						path.lastIndexOf('\\')));
				path += file;
				url = findFile(path);
			} catch (Exception e) {
			}
		}

		// If the lookup relative to the base fails, file is searched on its own: absolute path,
		// URL, then class path.
		if (url == null) {
			try {
				url = findFile(file);
			} catch (Exception e) {

			}
		}
		return url;
	}

	/**
	 * Drops the singleton so the next instance() rereads the license. JFOConfig calls this
	 * whenever a configuration is loaded.
	 */
	static synchronized void reset() {
		instance = null;
	}

	String getResource(String key) {
		return getResources().getString(key);
	}

	/**
	 * The bundle is cached on first use, with the default locale at that moment. A missing key
	 * makes getString throw.
	 */
	ResourceBundle getResources() {
		if (resources == null) {
			resources = ResourceBundle.getBundle(
					"de.vc.jfo.env.environment", Locale.getDefault());
		}
		return resources;
	}

	/**
	 * Sources are tried in order: the license file from the configuration, then the fixed file
	 * names in array order. The first one found is used.
	 */
	final void readLicensed() {
		licensed = false;
		URL url = null;
		url = JFOConfig.instance().getLicenseKeyFile();

		String[] files = new String[] { "vc-license.xml" , "northbit-lic.xml" , "license.dd" };

		for (int i = 0; i < files.length && url == null; i++) {
			url = Environment.findFile(files[i]);
		}

		if (url == null) {
			StringBuffer message = new StringBuffer();
			message.append("JFO is running in evaluation mode.");
			message
					.append(" Output is stamped and some characters are replaced by an underscore.");
			JFOConfig.instance().getLogger().warn(message.toString());
			licensed = false;
			return;
		}

		JFOConfig.instance().getLogger().info(
				"Reading license key from " + url);

		// The XMLLicense format is tried first. Only a SecurityException is logged. Any other
		// failure silently leaves licensed false.
		try {
			license = new XMLLicense(url.openStream());
			licensed = license.isLicensed("JFO");

			if (licensed) {
				JFOConfig.instance().getLogger().info(
						license.dumpLicenseInfoFor("JFO"));

				XMLLicense.ProductLicense[] l = license.getProductLicenses("JFO");

				// The expiry warning is logged only when there is exactly one JFO product license
				// and it has an expiration date.
				if (l.length == 1 && l[0].getExpirationDate() != null) {
					JFOConfig.instance().getLogger().warn(
							l[0].getExpirationString());
				}
			}
		} catch (SecurityException e) {
			JFOConfig.instance().getLogger().error(
					"Invalid license file:" + e.getMessage());
		} catch (Exception e) {

		}

		// The LicenseReader format is tried whenever the first format did not grant a license,
		// including after it threw. Any of the listed product names is enough.
		if (!licensed) {
			try {
				LicenseReader r = new LicenseReader(url.openStream());

				if (r.isLicensed("jFO") || r.isLicensed("JFO CORE")
						|| r.isLicensed("JFO RTF") || r.isLicensed("JFO single")
						|| r.isLicensed("JFO server")
						|| r.isLicensed("JFO site")
						|| r.isLicensed("JFO OEM")) {
					licensed = true;
				}
			} catch (Exception e) {
			}
		}

		if (!licensed) {
			JFOConfig.instance().getLogger().warn(
					"JFO is running in evaluation mode.");
		} else {
			JFOConfig.instance().getLogger().info(
					"License key was found and is valid.");
		}
	}
}
