/*
 * Holds an SQL mask with $key$ placeholders, plus case-insensitive mappings between result columns
 * and aliases. It runs the mask as a prepared statement whose parameters come from a ReportData
 * record. execute keeps one open ResultSet as a cursor, and selectNextRow, fillReportData,
 * getObjectValue and closeSelection all work on it, so execute must come first. A new execute
 * closes the previous result set. Placeholders become ? markers and their values are bound in
 * order rather than written into the SQL text.
 */
package de.vc.report.sources.db;

import de.vc.config.Configuration;
import de.vc.config.ConfigurationException;
import de.vc.report.ReportData;
import de.vc.report.ReportEngine;
import de.vc.report.ReportException;
import de.vc.util.log.LogUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;

/**
 * A SQL selection definition for a {@link DBDataSource}.
 */
public final class DBSelection {
	public static final String XML_ATTR_ALIAS = "alias";
	public static final String XML_ATTR_COLUMN = "column";
	public static final String XML_TAG = "selection";
	public static final String XML_TAG_COL_ALIAS = "column-alias";
	public static final String XML_TAG_QUERY = "sql-query";

	/**
	 * The single cursor shared by the reading methods; null before execute and after
	 * closeSelection.
	 */
	private transient ResultSet resultSet;
	private StringBuffer selection = new StringBuffer();
	/**
	 * Keys are lower-cased column names that map to the set of aliases as given. alias2column maps
	 * lower-cased aliases back to lower-cased column names.
	 */
	private Map column2Aliases = new HashMap();
	private Map alias2column = new HashMap();
	public DBSelection() {
	}
	/**
	 * Create new selection from XML configuration. For an example see 
	 * {@link de.vc.report.sources.db.DBDataSource}.
	 * @param config
	 * @throws ConfigurationException
	 */
	public DBSelection(Configuration config) throws ConfigurationException {
		super();
		if (config!=null) {
			configure(config);
		}
	}

	public void appendToSQLMask(String string) {
		this.selection.append(string);
	}
	public void clearMapping() {
		removeAliases();
	}
	/**
	 * Configures a database selection from a configuration.
	 * @param configuration
	 * @throws ConfigurationException
	 */
	public void configure(Configuration configuration)
		throws ConfigurationException {
		if (!configuration.getName().equals(XML_TAG)) {
			throw new ConfigurationException(
				"Expecting " + XML_TAG,
				configuration);
		}
		// The mask replaces any earlier one, and all aliases are cleared before the column-alias
		// children are read, so configure does not merge with earlier settings.
		final Configuration query = configuration.getChild(XML_TAG_QUERY);
		if (query == null) {
			throw new ConfigurationException(
				"Missing <"
					+ XML_TAG_QUERY
					+ "> in <+"
					+ DBSelection.XML_TAG+">");
		}
		this.selection = new StringBuffer(query.getValue());
		removeAliases();
		final Configuration[] children =
			configuration.getChildren(XML_TAG_COL_ALIAS);
		for (int idx=0;idx<children.length;idx++) {
			setColumnAlias(
				children[idx].getString(XML_ATTR_COLUMN),
				children[idx].getString(XML_ATTR_ALIAS));
		}
	}
	/**
	 * Takes its arguments in the opposite order to setColumnAlias: alias first, column second.
	 */
	public void mapColumn(String fillInName, String dbColumnName) {
		setColumnAlias(dbColumnName,fillInName);
	}
	public void removeAliases() {
		this.column2Aliases = new HashMap();
		this.alias2column = new HashMap();
	}

	void closeSelection() throws SQLException {
		resultSet.close();
		resultSet = null;
	}
	/**
	 * Replaces each $key$ of the SQL mask by a parameter marker for the value
	 * of key in the given data.
	 * Returns null if a closing $ is missing or a key has no value.
	 */
	String createFilledSQL(ReportData data) {
		return createFilledSQL(data, new ArrayList());
	}
	/**
	 * Replaces each $key$ of the SQL mask (including enclosing single quotes)
	 * by a parameter marker and adds the value of key in the given data to
	 * the given list, in order of appearance.
	 * Returns null if a closing $ is missing or a key has no value.
	 */
	private String createFilledSQL(ReportData data, List values) {
		LogUtil.logDebug(
			getLog(),
			"Replacing params of SQL-mask " + getSQLMask());
		String sql = getSQLMask();
		// A mask without $ is returned unchanged, with no values added.
		int escape = sql.indexOf('$');
		if (escape < 0) {
			return sql;
		}
		StringBuffer filled = new StringBuffer();
		while (escape >= 0 && escape < sql.length()) {
			final String prefix = sql.substring(0, escape);
			sql = sql.substring(escape);
			// Searching from index 1 skips the opening $, now at the start of sql, to find the
			// closing one.
			escape = sql.indexOf('$', 1);
			if (escape < 0) {
				LogUtil.logFatalError(getLog(), "Missing closing $ for SQL-parameter.");
				return null;
			}
			final String key = sql.substring(1, escape);
			final Object ov = data.getValue(key);
			final String value = (ov == null ? null : ov.toString());
			if (value == null) {
				LogUtil.logFatalError(getLog(), "SQL-Parameter " + key + " not defined.");
				return null;
			}
			LogUtil.logDebug(getLog(), "Replacing parameter " + key + " with " + value);
			String rest = sql.substring(escape + 1);
			// With the mask "WHERE name = '$n$' AND id = $id$", n="Bob" and id=5, the result is
			// "WHERE name = ? AND id = ?" with values ["Bob", 5]. Quotes around a placeholder are
			// dropped and its value is bound as a String. An unquoted placeholder binds the raw
			// object and keeps its type.
			if (prefix.endsWith("'") && rest.startsWith("'")) {
				filled.append(prefix.substring(0, prefix.length() - 1));
				values.add(value);
				rest = rest.substring(1);
			} else {
				filled.append(prefix);
				values.add(ov);
			}
			filled.append('?');
			sql = rest;
			escape = sql.indexOf('$');
		}
		// Appends the text after the last placeholder.
		filled.append(sql);
		return filled.toString();
	}
	private PreparedStatement prepare(Connection connection, ReportData parentData) throws SQLException {
		final List values = new ArrayList();
		final String sql = createFilledSQL(parentData, values);
		LogUtil.logDebug(getLog(), "Executing SQL " + sql);
		final PreparedStatement st = connection.prepareStatement(sql);
		for (int i = 0; i < values.size(); i++) {
			// JDBC parameter indexes start at 1, so value i binds to marker i + 1.
			st.setObject(i + 1, values.get(i));
		}
		return st;
	}
	void execute(Connection connection, ReportData parentData) throws SQLException {
		if (connection == null) {
			return;
		}
		// Errors from closing are ignored, so a failed close does not stop the new query.
		if (resultSet != null) {
			try {
				resultSet.close();
				resultSet = null;
			} catch (Exception ex) {
			}
		}
		LogUtil.logDebug(getLog(), "Preparing selection.");
		resultSet = prepare(connection, parentData).executeQuery();
	}

	void fillReportData(ReportData data) throws SQLException {
		final int columns = resultSet.getMetaData().getColumnCount();
		if (columns < 1) {
			return;
		}
		for (int i = 1; i <= columns; i++) {
			final String column = resultSet.getMetaData().getColumnName(i);
			final Object value = resultSet.getObject(i);
			data.setValue(column, value);
			// Each value is stored under the metadata column name and again under every alias of
			// that column, matched ignoring case.
			Set aliases=getColumnAliases(column);
			if (aliases != null) {
				for (Iterator it=aliases.iterator();it.hasNext();) {
					data.setValue((String)it.next(), value);
				}
			}
		}
	}

	boolean selectNextRow() throws SQLException {
		return resultSet.next();
	}
	private Log getLog() {
		return ReportEngine.getLog();
	}
	public Set getColumnAliases(String columnName) {
		return (Set)column2Aliases.get(columnName.toLowerCase());
	}
	public String getColumnName(String alias) {
		return (String)alias2column.get(alias.toLowerCase());
	}
	public String getSQLMask() {
		return selection.toString().trim();
	}

	String[] getAllAliasesAndColumns(Connection connection, ReportData parentData) {
		final Set names = new HashSet();
		try {
			// The query runs with the parent record's values only to read its result metadata; no
			// row is read.
			Statement st = prepare(connection, parentData);
			st.setMaxRows(0);
			ResultSet rs = ((PreparedStatement) st).executeQuery();
			if (rs.getMetaData().getColumnCount() == 0) {
				return new String[0];
			} else {
				for (int i = 0; i < rs.getMetaData().getColumnCount(); i++) {
					final String columnName = rs.getMetaData().getColumnName(i + 1);
					names.add(columnName);
					Set aliases=getColumnAliases(columnName);
					if (aliases != null) {
						names.addAll(aliases);
					}
				}
				rs.close();
			}
			// The names come from a HashSet, so a column and an alias spelled the same appear
			// once, and the order is not kept.
			return (String[]) names.toArray(new String[names.size()]);
		} catch (SQLException e) {
			// ReportException is thrown here without being declared, so it is unchecked.
			throw new ReportException("Error while loading column names", e);
		}
	}

	Object getObjectValue(String alias) throws SQLException {
		// Only names registered as aliases resolve. Any other name returns null without touching
		// the result set.
		final String column=getColumnName(alias);
		return (column==null ? null : resultSet.getObject(column));
	}

	String[] getResultColumnNames() throws SQLException {
		if (resultSet != null) {
			if (resultSet.getMetaData().getColumnCount() == 0) {
				return new String[0];
			}
			final int total = resultSet.getMetaData().getColumnCount();
			final String[] rc = new String[total];
			for (int i = 0; i < total; i++) {
				rc[i] = resultSet.getMetaData().getColumnName(i + 1);
			}
			return rc;
		}
		return new String[0];
	}
	public void setColumnAlias(String columnName, String alias) {
		// Both maps key on lower-cased names, so lookups through getColumnAliases and
		// getColumnName ignore case. Repeated aliases for one column collapse in its set.
		columnName=columnName.toLowerCase();
		Set aliases=(Set)column2Aliases.get(columnName);
		if (aliases==null) {
			aliases=new HashSet();
			column2Aliases.put(columnName,aliases);
		}
		aliases.add(alias);
		alias2column.put(alias.toLowerCase(),columnName);
	}
	public void setSQLMask(String selectSql) {
		// Unlike appendToSQLMask, this replaces the whole mask.
		this.selection = new StringBuffer(selectSql.trim());
	}
}
