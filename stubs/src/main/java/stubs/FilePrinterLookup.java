package stubs;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.print.DocFlavor;
import javax.print.MultiDocPrintService;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.StreamPrintServiceFactory;
import javax.print.attribute.AttributeSet;

/**
 * Stand-in for a printer: when the system property jfo.printer.file names a file, the default
 * printer is the JDK's PostScript stream print service writing to that file, so the printed pages
 * land there as PostScript. Registered through META-INF/services.
 */
public class FilePrinterLookup extends PrintServiceLookup {

    public static final String FILE_PROPERTY = "jfo.printer.file";

    public PrintService getDefaultPrintService() {
        final String file = System.getProperty(FILE_PROPERTY);
        StreamPrintServiceFactory[] f = StreamPrintServiceFactory.lookupStreamPrintServiceFactories(
                DocFlavor.SERVICE_FORMATTED.PAGEABLE, "application/postscript");
        if (file == null || f.length == 0)
            return null;
        // the file is created on the first page, so a mere look-up leaves it alone
        return f[0].getPrintService(new OutputStream() {
            private OutputStream out;

            public void write(int b) throws IOException {
                write(new byte[] { (byte) b }, 0, 1);
            }

            public void write(byte[] b, int off, int len) throws IOException {
                if (out == null)
                    out = new FileOutputStream(file);
                out.write(b, off, len);
            }
        });
    }

    public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes) {
        PrintService s = getDefaultPrintService();
        if (s == null || flavor != null && !s.isDocFlavorSupported(flavor))
            return new PrintService[0];
        return new PrintService[] { s };
    }

    public PrintService[] getPrintServices() {
        return getPrintServices(null, null);
    }

    public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, AttributeSet attributes) {
        return new MultiDocPrintService[0];
    }
}
