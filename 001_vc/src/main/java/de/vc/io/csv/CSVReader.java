package de.vc.io.csv;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.List;

/** A simple CSV file reader. */
public class CSVReader {
	private BufferedReader reader;
	private char      delimiter  = ',';
	/**
	 * Starts at -1 so the first line read gets index 0. Skipped blank lines also advance it.
	 */
	private int       lineIndex  = -1;
	/**
	 * One line of lookahead. Null means either not read yet or no more input. hasMoreLines fills
	 * it, and nextLine hands it out and clears it.
	 */
	private List<String> currentLine;
	
/**
 * Creates a new stream-based reader from the given input file.
 * @param csvFile the file to read.
 * @throws IOException if opening of file failed.
 */	
public CSVReader(String csvFile) throws IOException {
	this(new BufferedInputStream(new FileInputStream(csvFile)));	
}

/**
 * Creates a new stream-based reader from the given input stream.
 * @param csvStream the stream to read.
 */
public CSVReader(InputStream csvStream) {
	if (csvStream == null) {
		throw new IllegalArgumentException("csvStream must not be NULL.");
	}
	reader = new BufferedReader(new InputStreamReader(csvStream));
}

public char getDelimiter() {
	return delimiter;
}

public void setDelimiter(char delimiter) {
	this.delimiter = delimiter;
}


/**
 * Closes this reader.
 * @throws IOException if closing of file failed.
 */
public void close() throws IOException {
	reader.close();		
}

public boolean hasMoreLines() throws IOException {
	synchronized(this) {
		if (currentLine == null) {
			readNextLine();
		}
		return (currentLine != null);
	}
}

/**
 * Reads the next line, split into it's parts as defined by the delimiter.
 * @return A List with the values of the next line, or NULL if no more
 * 	lines are available.
 * @throws IOException if reading from the file failed.
 */
public List<String> nextLine() throws IOException {
	synchronized (this) {
		if (currentLine == null) {
			readNextLine();
		}
		List<String> line = currentLine;
		currentLine = null;
		return line;
	}
}


/**
 * Returns the index of the current line.
 * @return the lineIndex.
 */
public int getLineIndex() {
	return lineIndex;
}

private void readNextLine()	throws IOException {
	// End of input is reached when readLine returns null.
	String line = reader.readLine();
	if (line == null) {
		currentLine = null;
		return;
	}
	lineIndex++;
	
	// wenn unbedingt mehr als eine Leerzeile..
	while (line.trim().length() == 0) {
		String next = reader.readLine();
		if (next == null) {
			break;
		}
		line = next;
		lineIndex++;
	}
	// If only blank lines remain, reading ends and currentLine stays null.
	if (line.trim().length() == 0) {
		currentLine = null;
		return;
	}
	
	parseLine(line);	
}	

private void parseLine(String line) throws IOException {
	currentLine = new LinkedList<String>();
	// Only the whole line is trimmed, not each value. Quotes get no special handling, so every
	// delimiter splits. Example: " a,,b " gives [a, "", b].
	line = line.trim();	
	if (line.length() == 0) {
		return;
	}
		
	int idx = 0;
	StringBuffer buffer = new StringBuffer();

	while (idx < line.length()) {
		char c = line.charAt(idx++);
		if (c == delimiter) {
			currentLine.add(buffer.toString());
			buffer = new StringBuffer();
			continue;
		}
		buffer.append(c);
	}
	// The last field is always added, even when empty, so "a," gives [a, ""].
	currentLine.add(buffer.toString());
		
}

}
