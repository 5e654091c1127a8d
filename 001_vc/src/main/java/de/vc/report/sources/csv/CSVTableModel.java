/*
 * Serves as a sub table whose rows are the lines of a CSV file whose reference column equals,
 * ignoring case, a value set per parent record through setReferencedValue. doReset opens a fresh
 * reader on the file each time, so the rows can be scanned again for every record. hasMoreRows and
 * doSelectNextRow share a one-line lookahead in nextLine: hasMoreRows reads ahead, and
 * doSelectNextRow moves that line into currentLine or reads one itself.
 */
package de.vc.report.sources.csv;

import de.vc.io.csv.CSVReader;
import de.vc.report.ReportException;
import de.vc.report.ReportTableModel;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

/**
 * A report table model which reads data from a CSV file. The table model
 * must be added to a {@link de.vc.report.sources.csv.CSVDataSource}.
 * Only those lines of the CSV file are delivered as rows whose reference
 * column matches (ignoring case) the value of the referenced key in the
 * current record of the {@link CSVDataSource}.
 */
public class CSVTableModel extends ReportTableModel {
	private String[] columnNames;
	private String csvFile;
	private List currentLine = null;
	/**
	 * A matching line read ahead but not yet selected; null means none is buffered.
	 */
	private List nextLine = null;
	private CSVReader reader;
	/**
	 * Kept apart from the reader because doReset replaces the reader, and the chosen delimiter
	 * must carry over to each new one.
	 */
	private Character delimiter = null;
	private int referenceColumn;
	private String referencedKey;
	private String referencedValue;

	/**
	 * The reader is not opened here. Only doReset creates it, so doReset must run before rows are
	 * read.
	 */
	public CSVTableModel(String csvFile, String[] columnNames, int referenceColumn, String referencedKey)
		throws IOException {
		super();
		if (csvFile == null) {
			throw new IllegalArgumentException("csvStream must not be NULL.");
		}
		this.columnNames = columnNames;
		this.csvFile = csvFile;
		this.referenceColumn = referenceColumn;
		this.referencedKey = referencedKey;
		if (referenceColumn < 0 || referenceColumn >= columnNames.length) {
			throw new IndexOutOfBoundsException("Reference column is not valid.");
		}
	}

	@Override
	public String[] definedColumns() {
		return columnNames;
	}

	@Override
	protected void doDisposeData() throws ReportException {
		try {
			reader.close();
			reader = null;
		} catch (IOException e) {
			throw new ReportException(e.getMessage(), e);
		}
	}

	@Override
	protected Object doGetValueOfCell(String columnName) {
		if (currentLine == null) {
			return null;
		}
		int idx = 0;
		for (Iterator it = currentLine.iterator();it.hasNext();) {
			final String value = (String) it.next();
			// Names are matched by position and ignoring case. A name beyond the line's token
			// count returns null.
			if (columnNames[idx++].equalsIgnoreCase(columnName)) {
				return value;
			}
		}
		return null;
	}

	@Override
	protected void doReset() {
		try {
			// The new reader is opened before the old one is closed, and the finally block
			// installs it even if closing fails.
			final CSVReader newReader = new CSVReader(csvFile);
			if (delimiter != null) {
				newReader.setDelimiter(delimiter.charValue());
			}
			try {
				if (reader != null) {
					reader.close();
				}
			} finally {
				reader = newReader;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void doSelectNextRow() {
		try {
			if (nextLine == null) {
				readNextLine();
			}
			currentLine = nextLine;
			nextLine = null;
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	/**
	 * Skips lines until one matches. With referenceColumn 0 and referencedValue "A1", ["b2","y"]
	 * is skipped and ["a1","x"] is buffered. Lines too short for the reference column are skipped,
	 * and a null referencedValue matches nothing.
	 */
	private void readNextLine() throws IOException {
		nextLine = null;
		if (!reader.hasMoreLines()) {
			return;
		}
		do {
			nextLine = reader.nextLine();
			if (nextLine.size() <= referenceColumn || !nextLine
				.get(referenceColumn)
				.toString()
				.equalsIgnoreCase(referencedValue)) {
				nextLine = null;
			}
		} while (reader.hasMoreLines() && nextLine == null);
	}

	public char getDelimiter() {
		return delimiter != null ? delimiter.charValue() : reader.getDelimiter();
	}
	String getReferencedKey() {
		return referencedKey;
	}
	@Override
	public boolean hasMoreRows() {
		try {
			if (nextLine != null) {
				return true;
			} else {
				readNextLine();
				return (nextLine != null);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}
	public void setDelimiter(char delimiter) {
		this.delimiter = Character.valueOf(delimiter);
		if (reader != null) {
			reader.setDelimiter(delimiter);
		}
	}

	void setReferencedValue(String value) {
		this.referencedValue = value;
	}

}
