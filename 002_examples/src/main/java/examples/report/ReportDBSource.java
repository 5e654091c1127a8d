/*
 * Runs the music report against a database. The data source is built from an XML descriptor file
 * and given a WHERE_CLAUSE parameter, then combined with a file storage and the FO report builder
 * based on the RTF template. main loads a JDBC driver class by name before any source is created,
 * and it tries to switch the output to PDF before calling ReportEngine.run.
 */
package examples.report;

import de.vc.jfo.importer.ImportParameters;
import de.vc.jfo.renderer.OutputFormat;
import de.vc.jfo.renderer.Renderer;
import de.vc.jfo.renderer.RendererFactory;
import de.vc.jfo.report.FOReportBuilder;
import de.vc.jfo.tools.FontMapper;
import de.vc.report.DataSource;
import de.vc.report.ReportEngine;
import de.vc.report.sources.db.DBDataSource;
import de.vc.report.storages.FileStorage;

import java.io.IOException;

public class ReportDBSource {
	private static final String DB_DESCRIPTOR= "docs-in/report/music-rdb.xml";
	private static final String RTF_FILE = "docs-in/report/music-template.rtf";
	private static final String REPORT_DIR = "docs-out/report/reports";
	private static final String IMAGE_DIR = "docs-out/report/images";

	public static void main(String[] args) throws Exception {

        // Load the JDBC driver
        Class.forName ("org.gjt.mm.mysql.Driver");

		// Prepare the datasource
		DataSource dataSource = createDataSource();
        
		// Create the ReportStorage, here FileStorage
		FileStorage storage = new FileStorage(REPORT_DIR, "music-", "-db"); 

		// Create the ReportBuilder, here FOReportBuilder
		FOReportBuilder reportBuilder = new FOReportBuilder(RTF_FILE, getParameters());

		OutputFormat outputFormat = OutputFormat.PDF;
		Renderer renderer = RendererFactory.instance().getRenderer(outputFormat);
		// Without a renderer the builder is left as constructed and the run still goes ahead; the
		// printed line only reports that no PDF renderer was found.
		if (renderer != null)
			reportBuilder.setOutputFormat(outputFormat, renderer);
		else
			System.out.println("No renderer found for " + outputFormat + ". Is FOP in classpath?");
        
		// Run the report
		new ReportEngine(dataSource, reportBuilder, storage).run();
	}

	private static DataSource createDataSource() throws IOException {
		DBDataSource src = new DBDataSource ("docs-in/report/music-rdb.xml");
		String where = "";

		// The value is stored on the source under the name WHERE_CLAUSE before main passes the
		// source to ReportEngine.
		src.setParameter("WHERE_CLAUSE", where);        
		return src;
	}
		
	/**
	 * Builds a new ImportParameters object on each call, with IMAGE_DIR as the image path and a
	 * font mapper holding two rules.
	 */
	private static ImportParameters getParameters() {
		ImportParameters params = new ImportParameters();
	    params.setImagePath(IMAGE_DIR);
        
		// Map all Times fonts to the Java Times font
	    // Map all Arial fonts to the Java Helvetica font
	    FontMapper mapper = new FontMapper();
	    mapper.addMappingRule("Times*", "Times");
	    mapper.addMappingRule("Arial*", "Helvetica");
	    params.setFontMapper(mapper);
        
		return params;
	}
    
}
