package stubs;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfWriter;

/**
 * Part of the stand-ins for the XEP and Ibex formatters (not a formatter): collects the text of
 * an XSL-FO document, one line per block, and writes it as a plain PDF (through iText) or
 * PostScript page. The stand-ins use it instead of formatting the document.
 */
public class FOText extends DefaultHandler {

    private static final String FO = "http://www.w3.org/1999/XSL/Format";

    private final List<String> lines = new ArrayList<String>();
    private StringBuilder line = new StringBuilder();
    /** depth inside fo:layout-master-set, whose content is no text */
    private int skip;

    public List<String> getLines() {
        return lines;
    }

    public void parse(InputStream fo) throws Exception {
        SAXParserFactory f = SAXParserFactory.newInstance();
        f.setNamespaceAware(true);
        f.newSAXParser().parse(new InputSource(fo), this);
    }

    public void startElement(String uri, String localName, String qName, Attributes atts) {
        if (skip > 0 || FO.equals(uri) && localName.equals("layout-master-set"))
            skip++;
        else if (FO.equals(uri) && (localName.equals("block") || localName.equals("table-cell")))
            endLine();
    }

    public void endElement(String uri, String localName, String qName) {
        if (skip > 0)
            skip--;
        else if (FO.equals(uri) && localName.equals("block"))
            endLine();
    }

    public void characters(char[] ch, int start, int length) {
        if (skip == 0)
            line.append(ch, start, length);
    }

    public void endDocument() {
        endLine();
    }

    private void endLine() {
        String text = line.toString().replaceAll("\\s+", " ").trim();
        if (text.length() > 0)
            lines.add(text);
        line = new StringBuilder();
    }

    /**
     * Writes the lines as a PDF document; the stream stays open.
     */
    public void writePdf(OutputStream out) throws Exception {
        Document doc = new Document();
        PdfWriter writer = PdfWriter.getInstance(doc, out);
        writer.setCloseStream(false);
        doc.open();
        for (String l : lines)
            doc.add(new Paragraph(l));
        doc.close();
    }

    /**
     * Writes the lines as a PostScript document with one line after the other; the stream stays
     * open.
     */
    public void writePs(OutputStream out) throws IOException {
        PrintStream ps = new PrintStream(out, false, "ISO-8859-1");
        ps.print("%!PS-Adobe-3.0\n%%Pages: 1\n%%EndComments\n/Helvetica findfont 10 scalefont setfont\n");
        int y = 800;
        for (String l : lines) {
            ps.print("50 " + (y -= 14) + " moveto (" + l.replaceAll("([()\\\\])", "\\\\$1") + ") show\n");
        }
        ps.print("showpage\n%%EOF\n");
        ps.flush();
    }
}
