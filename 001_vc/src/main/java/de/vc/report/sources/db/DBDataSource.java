package de.vc.report.sources.db;

import de.vc.config.Configuration;
import de.vc.config.ConfigurationException;
import de.vc.config.XMLConfigToolkit;
import de.vc.report.DataSource;
import de.vc.report.ReportData;
import de.vc.report.ReportException;
import de.vc.util.log.LogUtil;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Data source for report data, reading data from a relational database
 * management system {@link de.vc.report.sources.db.DBConnection connection}
 * using {@link de.vc.report.sources.db.DBSelection SelectSQL}.<p>
 <b>XML example:</b>
 <PRE>
<b><red>&lt;report-data-set</red></b> <green>class="de.vc.report.sources.db.DBDataSource"</green>&gt;
    <b><red>&lt;connection&gt;</red></b>
      ...
    <b><red>&lt;/connection&gt;</red></b>
    <b><red>&lt;global-values&gt;</red></b>
      <b><red>&lt;selection&gt;</red></b>
        <b><red>&lt;sql-query&gt;</red></b>
        ...
        <b><red>&lt;/sql-query&gt;</red></b>
      <b><red>&lt;/selection&gt;</red></b>
    <b><red>&lt;/global-values&gt;</red></b>
    <b><red>&lt;selection&gt;</red></b>
      ...
      <b><red>&lt;/selection&gt;</red></b>    
    <b><red>&lt;report-table&gt;</red></b>
        ...
    <b><red>&lt;/report-table&gt;</red></b>
<b><red>&lt;/report-data-set&gt;</red></b> 
 </PRE>
 */
public class DBDataSource extends DataSource {
	public static final String XML_TAG = "report-data-set";
	public static final String XML_TAG_GLOBAL_VALUES = "global-values";
	private DBConnection connection;
	private List globalSelections = new ArrayList();
	/**
	 * Cached per deliverData run, so global selections run once per delivery, not once per row.
	 */
	private Map globalValues;
	private DBSelection selection;
	private List tables = new ArrayList();
	/**
	 * Keys are stored in lower case by setParameter.
	 */
	private Map parameters = new HashMap();

	/**
	 * Creates a new data source using the given connection.
	 * Please consider, that changes to the given connection will affect this
	 * data source, too.
	 * 
	 * @param connection 	A relational database connection which will be used to
	 * 						extract objects from.
	 */
	public DBDataSource(DBConnection connection) {
		// Starts with an empty selection whose SQL mask must be filled in before delivering data.
		super();
		this.connection = connection;
		this.setSelection(new DBSelection());
	}

	/**
	 * Creates a new data source based on a configuration.
	 * @param config
	 * @throws ConfigurationException
	 */
	public DBDataSource(Configuration config) throws ConfigurationException {
		super();
		// With a null config, connection and selection stay null until set, and deliverData fails
		// on them.
		if (config != null) {
			configure(config);
		}
	}

	/**
	 * Creates a new data source based on an XML description.
	 * @param xmlDescription
	 */
	public DBDataSource(InputStream xmlDescription) {
		super();
		// Configuration and read errors are only printed, leaving a partly configured or empty
		// source.
		try {
			Configuration config=new XMLConfigToolkit().read(xmlDescription);
			configure(config);
		} catch (ConfigurationException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	public DBDataSource(String xmlFile) throws IOException {
		this(new BufferedInputStream(new FileInputStream(xmlFile)));
	}

	/**
	 * Adds a table model to table models which will fill out and deliver report
	 * data.
	 * @param model
	 */
	public void addTableModel(DBTableModel model) {
		this.tables.add(model);
	}

	/**
	 * Configures an data source from a configuration.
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
		this.connection =
			new DBConnection(configuration.getChild("connection"));
		this.selection =
			new DBSelection(configuration.getChild(DBSelection.XML_TAG));
		// Each report-table child becomes a sub-table model attached to every delivered record.
		Configuration[] tables = configuration.getChildren(DBTableModel.XML_TAG);
		for (int idx = 0; idx < tables.length; idx++) {
			addTableModel(new DBTableModel(tables[idx]));
		}
		Configuration[] globalValues = configuration.getChildren(XML_TAG_GLOBAL_VALUES);
		// Every selection under every global-values element adds to the global values; only the
		// first row of each is used.
		if ((globalValues != null) && (globalValues.length > 0)) {
			for (int i=0;i<globalValues.length;i++) {
				Configuration[] globalSelects = globalValues[i].getChildren(DBSelection.XML_TAG);
				if ((globalSelects!=null) && (globalSelects.length>0)) {
					for (int j=0;j<globalSelects.length;j++) {
						globalSelections.add(new DBSelection(globalSelects[j]));
					}
				}
			}
		}
	}
	/**
	 * Establish the data source (i.e. opens a connection to
	 * a relational database). When ready delivers a report data
	 * for each selected row.
	 * @throws ReportException
	 */
	@Override
	protected final void deliverData() throws ReportException  {
		// Clears the cached global values so a new delivery re-runs the global selections on the
		// freshly opened connection.
		globalValues=null;
		try {
			connection.connect();
			// The parent data holds parameters and global values and supplies the $key$ values for
			// the main selection's SQL.
			final ReportData parentData = this.newReportData();
			selection.execute(connection.getOpenConnection(), parentData);
			while (selection.selectNextRow()) {
				final ReportData data = newReportData();
				selection.fillReportData(data);
				// Every record gets the same table model instances, re-initialised with this
				// record's data, so they are only valid while that record is being delivered.
				for (Iterator tables = this.tables.iterator();
					tables.hasNext();
					) {
					final DBTableModel table = (DBTableModel) tables.next();
					table.init(connection, data);
					data.addTableModel(table);
				}
				super.deliver(data);
			}
		} catch (SQLException e) {
			throw new ReportException(e.getMessage(), e);
		} finally {
			// Closing errors are swallowed so they do not hide an exception from the delivery
			// itself.
			try {
				selection.closeSelection();
			} catch (Exception ignoredException) {
			}
			try {
				connection.disconnect();
			} catch (Exception ignoredException) {
			};
		}
	}

	/**
	 * Returns a new report data for a single record/line of the report.
	 * 
	 * @return 	a new instance of a report data containing all parameters
	 * and global values.
	 */
	protected ReportData newReportData() throws ReportException {
		final	ReportData data = new ReportData();
				// Parameters go in first, so global values with the same key replace them.
				data.setValues(getParameterMap());
				try {
					data.setValues(getGlobalValues(connection.getOpenConnection(),data));
				} catch (SQLException ex) {
					throw new ReportException(ex.getMessage(),ex);
				}
		return data;
	}
	public Map getParameterMap() {
		return parameters;
	}
	public DBSelection getSelection() {
		return selection;
	}

	/**
	 * Returns the connection used by this data source.
	 */
	DBConnection getConnection() {
		return connection;
	}

	/**
	 * Returns the global values map loaded from the database connection.
	 * @return The global values map or NULL if an exception occurs.
	 */
	private Map getGlobalValues(Connection con, ReportData parentData) {
		// Once loaded, the same map is returned for every record until deliverData clears it.
		if (globalValues!=null) {
			return globalValues;
		}
		try {
			final ReportData collector=new ReportData();
			for (Iterator it=globalSelections.iterator();it.hasNext();) {
				final DBSelection	selection=(DBSelection)it.next();
									selection.execute(con,parentData);
					if (selection.selectNextRow()) {
									selection.fillReportData(collector);
					}
									selection.closeSelection();
			}
			// If any global selection fails, the map stays null and is retried for the next
			// record; the error is only logged.
			globalValues=collector.getValueMap();
		} catch (SQLException ex) {
			LogUtil.logError(getLogger(),"Exception while selecting global values.",ex);
		}
		return globalValues;
	}

	public void setConnection(DBConnection connection) {
		this.connection = connection;
	}

	public void setParameter(String paramName, String value) {
		// Names are lower-cased, so parameters differing only in case overwrite each other.
		parameters.put(paramName.toLowerCase(), value);
	}

	public void setSelection(DBSelection selection) {
		this.selection = selection;
	}
}
