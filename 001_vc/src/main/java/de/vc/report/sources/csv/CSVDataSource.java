/*
 * Turns each line of a CSV stream into a ReportData record and delivers the records one by one.
 * Values are named by position after the given keywords. Each registered CSVTableModel is attached
 * to every record whose referenced key holds a String, after the model is pointed at that value,
 * so one model instance serves each record in turn.
 */
package de.vc.report.sources.csv;

import de.vc.io.csv.CSVReader;
import de.vc.report.DataSource;
import de.vc.report.ReportData;
import de.vc.report.ReportException;
import de.vc.util.log.LogUtil;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * A report data source which reads data from a CSV file.<div>
 * Sub data can be attached with {@link CSVTableModel}s.</div> 
 */
public class CSVDataSource extends DataSource {
	/**
	 * Column names in CSV order; token i is stored under keywords[i].
	 */
	private String[] keywords;
	private CSVReader reader;
	private Set tableModels = new HashSet();

	public CSVDataSource(InputStream csvStream, String[] keywords) {
		super();
		if (csvStream == null) {
			throw new IllegalArgumentException("csvStream must not be NULL.");
		}
		this.keywords = keywords;
		this.reader = new CSVReader(csvStream);
	}

	public CSVDataSource(String csvFile, String[] keywords) 
		throws IOException {
			this(new BufferedInputStream(new FileInputStream(csvFile)), keywords);
	}

	public void addTableModel(CSVTableModel tableModel) {
		this.tableModels.add(tableModel);
	}
	@Override
	protected void deliverData() throws ReportException {
		try {
			while (reader.hasMoreLines()) {
				List tokens = reader.nextLine();
				if (tokens == null) {
					throw new RuntimeException("Tokens must not be NULL");
				}
				// A count mismatch is only logged and the line is still delivered. Extra tokens
				// are dropped by the bound check below, and keywords without a token stay unset.
				if (tokens.size() != keywords.length) {
					LogUtil.logWarning(
						getLogger(),
						"Number of columns in CSV line "
							+ reader.getLineIndex()
							+ " doesn't match number of defined columns.");
				}
				final ReportData data = new ReportData();
				int idx = 0;
				for (
					Iterator it = tokens.iterator();
					it.hasNext();
					) {
						final String next = (String) it.next();
						if (idx < keywords.length) {
							data.setValue(keywords[idx], next);
						}
						idx++;
					}
				for (Iterator it = tableModels.iterator();it.hasNext();) {
					final CSVTableModel model = (CSVTableModel) it.next();
					Object value = data.getValue(model.getReferencedKey());
					// The model gets the current record's value before being attached, overwriting
					// the value set for the previous record.
					if (value != null && value instanceof String) {
						model.setReferencedValue((String) value);
						data.addTableModel(model);
					}
				}
				super.deliver(data);
			}
			// The reader is closed only after the last line. An IOException is logged and not
			// rethrown, so delivery just stops.
			reader.close();
		} catch (IOException e) {
			LogUtil.logError(getLogger(),"IOException while processing CSV",e);
		}
	}
	public char getDelimiter() {
		return reader.getDelimiter();
	}

	/**
	 * This changes how lines not yet read are parsed, so set it before deliverData runs.
	 */
	public void setDelimiter(char delimiter) {
		reader.setDelimiter(delimiter);
	}

}
