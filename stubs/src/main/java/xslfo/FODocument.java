package xslfo;

import java.io.InputStream;
import java.io.OutputStream;

import stubs.FOText;
import xmlpdf.logging.Logger;

/**
 * Stand-in for the Ibex formatter (Ibex is commercial and not served; this is no formatter). It
 * reads the FO it is given and writes its text, one line per block, as a plain PDF. It reports its
 * work through the global Logger; its configuration is named by the system property ibexconfig.
 */
public class FODocument {

    public void generate(InputStream fo, OutputStream pdf) throws Exception {
        Logger log = Logger.getLogger();
        log.log(5, "Ibex stand-in, configuration " + System.getProperty("ibexconfig", "(none)"));
        FOText text = new FOText();
        text.parse(fo);
        text.writePdf(pdf);
        log.log(5, text.getLines().size() + " lines written as PDF");
    }
}
