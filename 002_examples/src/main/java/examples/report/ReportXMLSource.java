/*
 * Runs the music report with records read from music-ds.xml through an XMLDataSource left at its
 * default settings. main builds the source, a file storage writing to REPORT_DIR with the -xml
 * name part, and the FO builder based on the RTF template and set up by getParameters. It switches
 * the builder to PDF when a renderer exists and then runs ReportEngine.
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
import de.vc.report.sources.xml.XMLDataSource;
import de.vc.report.storages.FileStorage;

import java.io.IOException;

public class ReportXMLSource {

    private static final String XML_SOURCE = "docs-in/report/music-ds.xml";
    
	private static final String RTF_FILE = "docs-in/report/music-template.rtf";

	private static final String REPORT_DIR = "docs-out/report/reports";

	private static final String IMAGE_DIR = "docs-out/report/images";

	public static void main(String[] args) throws Exception {

		// Prepare the datasource
		DataSource dataSource = createDataSource();

		// Create the ReportStorage, here FileStorage
		FileStorage storage = new FileStorage(REPORT_DIR, "music-", "-xml");

		// Create the ReportBuilder, here FOReportBuilder
		FOReportBuilder reportBuilder = new FOReportBuilder(RTF_FILE,
				getParameters());

		OutputFormat outputFormat = OutputFormat.PDF;
		// A missing renderer does not stop the program: the message is printed and the engine
		// still runs.
		Renderer renderer = RendererFactory.instance().getRenderer(outputFormat);
		if (renderer != null) {
			reportBuilder.setOutputFormat(outputFormat, renderer);
		} else {
			System.out.println("No renderer found for " + outputFormat
					+ ". Is FOP in classpath?");
		}

		// Run the report
		new ReportEngine(dataSource, reportBuilder, storage).run();
	}

	private static DataSource createDataSource() throws IOException {
		// The constructor may throw IOException, which createDataSource and main both pass on
		// instead of handling.
		return new XMLDataSource (XML_SOURCE);
	}

	/**
	 * Each call returns a new parameters object, so the image path and the two font rules are not
	 * shared between builders.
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
