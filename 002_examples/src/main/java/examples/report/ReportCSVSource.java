/*
 * Runs one report job whose records come from two CSV files: a CD file read as the main source,
 * and a tracks file attached to it as a table model. main builds the source, a file storage and an
 * FO report builder based on the RTF template, tries to switch the builder to PDF, and then hands
 * all three to ReportEngine.run. Each static helper builds fresh objects on every call, so the
 * helpers share no state.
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
import de.vc.report.sources.csv.CSVDataSource;
import de.vc.report.sources.csv.CSVTableModel;
import de.vc.report.storages.FileStorage;

import java.io.IOException;

public class ReportCSVSource {

	private static final String RTF_FILE = "docs-in/report/music-template.rtf";

	private static final String CSV_FILE_CD = "docs-in/report/music-ds-cd.csv";

	private static final String CSV_FILE_TRACKS = "docs-in/report/music-ds-tracks.csv";

	private static final String REPORT_DIR = "docs-out/report/reports";

	private static final String IMAGE_DIR = "docs-out/report/images";

	public static void main(String[] args) throws Exception {

		// Prepare the datasource
		DataSource dataSource = createDataSource();

		// Create the ReportStorage, here FileStorage
		FileStorage storage = new FileStorage(REPORT_DIR, "music-", "-csv");

		// Create the ReportBuilder, here FOReportBuilder
		FOReportBuilder reportBuilder = new FOReportBuilder(RTF_FILE,
				getParameters());

		OutputFormat outputFormat = OutputFormat.PDF;
		// A null result means no renderer is registered for PDF. In that case setOutputFormat is
		// skipped, only a hint is printed, and the engine still runs afterwards with the builder
		// as it was constructed.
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

		// Names are matched to CSV columns by position, so this order has to follow the column
		// order of the CD file. ReportJavaSource uses the same cd- field names with the same RTF
		// template.
		String[] cdMapping = { "id", "cd-artist", "cd-title", "cd-year",
				"cd-label" };
		CSVDataSource src = new CSVDataSource(CSV_FILE_CD, cdMapping);

		String[] trackMapping = { "cd-id", "track-title", "track-length" };
		// The tracks model is not returned by itself; it reaches the engine only because it is
		// added to src below.
		CSVTableModel tracks = new CSVTableModel(CSV_FILE_TRACKS, trackMapping, 0,
				"id");
		src.addTableModel(tracks);

		return src;
	}

	/**
	 * Returns a new ImportParameters object that sends images to IMAGE_DIR and carries a font
	 * mapper with exactly two rules.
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
