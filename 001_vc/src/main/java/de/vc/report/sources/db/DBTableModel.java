/*
 * Serves as a sub table whose rows are the result rows of a DBSelection run with the values of a
 * parent record. init stores the connection and the parent record and gets the defined columns by
 * running the query once for its metadata. doReset then runs the query again and moves to the
 * first row. hasMoreRows and doSelectNextRow share a lookahead flag, so calling hasMoreRows before
 * doSelectNextRow does not skip a row.
 */
package de.vc.report.sources.db;

import de.vc.config.Configuration;
import de.vc.config.ConfigurationException;
import de.vc.report.ReportData;
import de.vc.report.ReportException;
import de.vc.report.ReportTableModel;

import java.sql.SQLException;

/**
 * A default implementation for a database sub table model.
 * The table model uses {@link de.vc.report.sources.db.DBSelection} to
 * collect report data for the sub data.
 * 
 * <b>XML example:</b>
 * <PRE>
 *  <b><red>&lt;report-table&gt;</red></b> 
 *     <b><red>&lt;selection&gt;
 *          ...
 *        &lt;/selection&gt;</red></b>
 *  <b><red>&lt;/report-table&gt;</red></b>
 * </PRE>
 */
public class DBTableModel extends ReportTableModel {
	public static final String XML_TAG = "report-table";
	private DBConnection connection;
	private boolean hasMore = false;
	/**
	 * True when the cursor already stands on the row the next doSelectNextRow should expose;
	 * hasMore then says whether that row exists.
	 */
	private boolean nextRowSelected = true;
	private ReportData parentData;
	private String[] possibleColumns;
	private DBSelection selection;
	public DBTableModel() {
		super();
	}
	/**
	 * Creates a database table model from an XML configuration.
	 * @param conf
	 * @throws ConfigurationException
	 */
	public DBTableModel(Configuration conf) throws ConfigurationException {
		super();
		if (conf != null) {
			configure(conf);
		}
	}
	/**
	 * Configures a database table model with an XML configuration.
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
		setSelection(new DBSelection(configuration.getChild(DBSelection.XML_TAG)));
	}
	@Override
	public String[] definedColumns() {
		return possibleColumns;
	}
	/**
	 * Must run before doReset and definedColumns, since connection, parentData and possibleColumns
	 * stay null until then.
	 */
	void init(DBConnection connection, ReportData parentData)
		throws SQLException {
		this.parentData = parentData;
		this.connection = connection;
		this.possibleColumns = selection.getAllAliasesAndColumns(
			connection.getOpenConnection(),
			parentData);
	}
	@Override
	protected void doDisposeData() throws ReportException {
		try {
			selection.closeSelection();
		} catch (SQLException ex) {
			throw new ReportException(ex.getMessage(), ex);
		}
	}
	@Override
	protected Object doGetValueOfCell(String columnName)
		throws ReportException {
		try {
			// Cell names are resolved through the selection's alias map, so only alias names
			// return values.
			return selection.getObjectValue(columnName);
		} catch (SQLException e) {
			throw new ReportException(e.getMessage(), e);
		}
	}
	@Override
	protected void doReset() throws ReportException {
		try {
			selection.execute(connection.getOpenConnection(), parentData);
			// After doReset the flag is true, so the first doSelectNextRow keeps the first row and
			// clears the flag. The next hasMoreRows advances and sets the flag again, and the
			// following doSelectNextRow does not advance a second time.
			hasMore = selection.selectNextRow();
			nextRowSelected = true;
		} catch (SQLException ex) {
			throw new ReportException(ex.getMessage(), ex);
		}
	}
	@Override
	protected void doSelectNextRow() throws ReportException {
		try {
			if (!nextRowSelected) {
				hasMore = selection.selectNextRow();
			}
			nextRowSelected = false;
		} catch (SQLException ex) {
			throw new ReportException(ex.getMessage(), ex);
		}
	}
	public DBSelection getSelection() {
		return selection;
	}
	@Override
	public boolean hasMoreRows() throws ReportException {
		if (!nextRowSelected) {
			try {
				hasMore = selection.selectNextRow();
			} catch (SQLException ex) {
				throw new ReportException(ex.getMessage(), ex);
			}
			nextRowSelected = true;
		}
		return hasMore;
	}
	public void setSelection(DBSelection selection) {
		this.selection = selection;
	}
}
