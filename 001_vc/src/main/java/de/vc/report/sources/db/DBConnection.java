/*
 * Holds the JDBC settings read from a configuration and one open connection. connect opens it
 * through DriverManager, getOpenConnection hands it out and disconnect closes it.
 */
package de.vc.report.sources.db;

import de.vc.config.Configuration;
import de.vc.config.ConfigurationException;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * A JDBC connection for a {@link DBDataSource}.<p>
 * <b>XML example:</b>
 * <PRE>
 * &lt;connection url="jdbc:mysql://localhost:3306/music" user="music" password="music"/&gt;
 * </PRE>
 * DriverManager finds the JDBC driver for the url.
 */
public class DBConnection {
	public static final String XML_ATTR_URL = "url";
	public static final String XML_ATTR_USER = "user";
	public static final String XML_ATTR_PASSWORD = "password";
	private String url;
	private String user;
	private String password;
	private Connection connection;

	public DBConnection(Configuration config) throws ConfigurationException {
		this.url = config.getString(XML_ATTR_URL);
		this.user = config.getString(XML_ATTR_USER);
		this.password = config.getString(XML_ATTR_PASSWORD);
		// Only the url is required. User and password may stay null and are passed to
		// DriverManager as they are.
		if (url == null) {
			throw new ConfigurationException("Missing attribute " + XML_ATTR_URL, config);
		}
	}

	public void connect() throws SQLException {
		connection = DriverManager.getConnection(url, user, password);
	}

	public Connection getOpenConnection() throws SQLException {
		// Callers must call connect first, and after disconnect this throws again.
		if (connection == null) {
			throw new SQLException("Not connected to " + url);
		}
		return connection;
	}

	public void disconnect() throws SQLException {
		// Clearing the field makes a second disconnect do nothing.
		if (connection != null) {
			connection.close();
			connection = null;
		}
	}
}
