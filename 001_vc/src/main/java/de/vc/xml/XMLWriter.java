/*
 * Streams XML text to a Writer while tracking open tags on a stack, so closeTag needs no name and
 * close can finish any tags left open. The XML declaration is written lazily by the first call
 * that passes through checkHeader, unless setWriteHeader(false) came before it. With formatting
 * on, each opening tag starts on a new line, indented one space per open ancestor. Tags named
 * through excludeFromFormat switch formatting off for their whole subtree. Errors while writing
 * are printed rather than thrown.
 */
package de.vc.xml;

import de.vc.util.ValueFactory;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

public class XMLWriter {

	public XMLWriter(Writer output) {
		this(output,"1.0");
	}
	public XMLWriter(Writer output,boolean indenting) {
		this(output);
		this.formatOutput=indenting;
	}
	public XMLWriter(Writer output,String xmlVersion) {
		this(output,false,xmlVersion);
	}

	public XMLWriter(Writer output,boolean indenting,String xmlVersion) {
		this.output=output;
		this.formatOutput=indenting;
		this.xmlVersion=xmlVersion;
	}

	public XMLWriter(OutputStream output) throws IOException {
		this(output,"UTF-8");
	}

	/**
	 * The encoding both configures the OutputStreamWriter and is named in the header; writers
	 * built from a Writer always declare UTF-8.
	 */
	public XMLWriter(OutputStream output, String encoding)
			throws IOException {
		this.encoding=encoding;
		this.output = new OutputStreamWriter(output, encoding);
	}

	/**
	 * Closes every tag still open, innermost first, before closing the underlying writer.
	 */
	public void close() {
		while (!openTags.isEmpty()) {
			closeTag();
		}
		try {
			output.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void closeTag() {
		String tag = openTags.pop().toString();
		// Newline and indent are computed after the pop, so a closing tag lines up with its
		// opening tag, and a tag with no child tag stays on one line. With formatting, openTag a,
		// openTag b, closeTag, closeTag gives newline, <a>, newline, one space, <b></b>, newline,
		// </a>.
		if (formatOutput) {
			if (!currentTagChildless) {
				writeNewLineAndIndent();
			}
		}else if(unformattedDepth>0){
			unformattedDepth--;
			if(unformattedDepth<=0){
				formatOutput=true;
			}
		}
		try {
			output.write("</");
			output.write(tag);
			output.write(">");
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		// The enclosing tag now has a child, so its closing tag will get its own line.
		currentTagChildless = false;
	}

	public void comment(String comment) {
		checkHeader();
		writeDirectly("<!-- " + comment + " -->\n");
	}
	
	public void excludeFromFormat(String tag){
		excludeFormat.add(tag);
	}

	public void newLine() {
		checkHeader();
		writeDirectly("\n");
	}

	public void openAndCloseTag(String tag) {
		checkHeader();
		if (formatOutput) {
			writeNewLineAndIndent();
		}
		try {
			output.write("<");
			output.write(tag);
			output.write("/>");
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		currentTagChildless = false;
	}

	public void openAndCloseTag(String tag, Map<String,?> attributes) {
		checkHeader();
		if (formatOutput) {
			writeNewLineAndIndent();
		}
		try {
			output.write("<");
			output.write(tag);
			writeAttributes(attributes);

			output.write("/>");
		} catch (IOException ex) {
			ex.printStackTrace();
		}

		currentTagChildless = false;
	}

	
	public void openTag(String tag) {
		checkHeader();
		if (formatOutput) {
			writeNewLineAndIndent();
			// Formatting is dropped only after this tag's own newline and indent, so the excluded
			// tag starts on a fresh line but its content is written as given.
			if(excludeFormat.contains(tag)){
				formatOutput=false;
				unformattedDepth=1;//not 0 because we already added new lines and indent
			}
		}else if(unformattedDepth>0){
			// Counts nested tags inside an excluded subtree, so closeTag knows when the excluded
			// tag itself closes.
			unformattedDepth++;
		}
		try {
			output.write("<");
			output.write(tag);
			output.write(">");
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		openTags.push(tag);
		// This stays true until another tag is written inside; text alone does not reset it, so
		// <a>text</a> stays on one line.
		currentTagChildless = true;
	}
	
	public void openTag(String tag, Map<String,?> attributes) {
		checkHeader();
		if (formatOutput) {
			writeNewLineAndIndent();
			if(excludeFormat.contains(tag)){
				formatOutput=false;
				unformattedDepth=1;//not 0 because we already added new lines and indent
			}
		}else if(unformattedDepth>0){
			unformattedDepth++;
		}
		try {
			output.write("<");
			output.write(tag);
			writeAttributes(attributes);

			output.write(">");
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		openTags.push(tag);
		currentTagChildless = true;
	}	
	
	public void write(List<?> elements){
		if(elements==null){
			return;
		}
		// Null entries are skipped, NodeElements write themselves through this writer, and
		// anything else becomes escaped text via toString.
		for( Iterator<?> it=elements.iterator();it.hasNext();){
			Object next=it.next();
			if(next==null){
				continue;
			}else if(next instanceof NodeElement){
				write( (NodeElement)next );
			}else{
				writePCData( next.toString());
			}
		}
	}
	public void write(NodeElement element) {
		if(element==null){
			return;
		}
		element.writeTo(this);
	}

	public void write(NodeElement[] elements) {
		if(elements==null||elements.length==0){
			return;
		}
		write(Arrays.asList(elements));
	}

	public void writePCData(String data) {
		checkHeader();
		if(data==null||data.length()==0){
			return;
		}
		try {
			for (int i = 0; i < data.length(); i++) {
				char c = data.charAt(i);
				// Only &, < and > are escaped in text, since quotes need no escaping outside
				// attributes.
				if (c <= 127) {
					switch (c) {
					case '&':
						output.write("&amp;");
						break;
					case '<':
						output.write("&lt;");
						break;
					case '>':
						output.write("&gt;");
						break;
					default:
						output.write(c);
						break;
					}
				} else {
					if (!useUnicodeEntities) {
						output.write(c);
					} else {
						output.write("&x");
						output.write(Integer.toString(c, 16));
						output.write(';');
					}
				}
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	protected void writeHeader() {
		writeDirectly("<?xml version=\"1.0\" encoding=\"" + encoding
				+ "\" ?>\r\n");
	}

	private void checkHeader(){
		// outputStarted makes the header appear at most once, ahead of the first content; closeTag
		// does not pass through here.
		if(!outputStarted){
			outputStarted=true;
			if(isWriteHeader()){
				writeHeader();
			}
		}
	}
	private static String toString(Object o) {
		return ValueFactory.instance().createStringForced(o);
	}

	private void writeAttributes(Map<String,?> attributes) throws IOException {
		if (attributes == null || attributes.isEmpty()) {
			return;
		}
		for (Iterator<? extends Map.Entry<String,?>> it = attributes.entrySet().iterator(); it.hasNext();) {
			Map.Entry<String, ?> entry = it.next();
			String key = entry.getKey();
			Object value = entry.getValue();
			// An entry with a null key or value is left out with a console warning instead of
			// stopping the write.
			if (key == null || value == null) {
				System.out
						.println("XML-Writer: WARNING key and value shouldn't be null: Key:"
								+ key + " Value:" + value);
				continue;
			} else {
				String valueStr = toString(value);
				output.write(' ');
				output.write(String.valueOf(key));
				output.write("=\"");
				// Unlike text, attribute values also escape both kinds of quote, so a value a"b
				// becomes a&quot;b inside the double quotes.
				for (int i = 0; i < valueStr.length(); i++) {
					char c = valueStr.charAt(i);
					switch (c) {
					case '\"':
						output.write("&quot;");
						break;
					case '&':
						output.write("&amp;");
						break;
					case '<':
						output.write("&lt;");
						break;
					case '>':
						output.write("&gt;");
						break;
					case '\'':
						output.write("&apos;");
						break;
					default:
						output.write(c);
					}
				}
				output.write('\"');
			}
		}
	}

	private void writeDirectly(String string) {
		try {
			output.write(string);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void writeNewLineAndIndent() {
		int level = openTags.size();
		writeDirectly("\n");
		// The buffer grows to the depth plus eight spaces when too short. For example, depth 12
		// against the initial 11 spaces gives a 20-space buffer, of which the first 12 are
		// written.
		if (indentBuffer.length < level) {
			indentBuffer = new char[level + 8];
			Arrays.fill(indentBuffer, ' ');
		}
		try {
			output.write(indentBuffer, 0, level);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Returns the raw writer; text written through it skips escaping, indentation and the header
	 * check.
	 */
	Writer getOutputWriter() {
		return output;
	}

	Writer output;

	private String encoding = "UTF-8";

	private char[] indentBuffer = "           ".toCharArray();

	private boolean formatOutput = false;
	private Set<String> excludeFormat=new HashSet<String>();
	/**
	 * Number of open tags inside the current excluded subtree, the excluded tag included; it is
	 * zero outside any such subtree.
	 */
	private int unformattedDepth=0;

	private Stack<String> openTags = new Stack<String>();
	private boolean currentTagChildless = false;
	private String xmlVersion="1.0";
	public boolean isFormatOutput() {
		return formatOutput;
	}

	private boolean useUnicodeEntities = false;
	private boolean outputStarted=false;
	private boolean writeHeader=true;

	public boolean isWriteHeader() {
		return writeHeader;
	}
	public void setWriteHeader(boolean writeHeader) {
		this.writeHeader = writeHeader;
	}

	public void setFormatOutput(boolean format) {
		formatOutput = format;

	}
}
