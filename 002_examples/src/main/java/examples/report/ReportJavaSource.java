/*
 * Runs the music report from records built in memory rather than read from files. createDataSource
 * fills a ListDataSource with two ReportData records, each with cd- fields and a track table. The
 * first table is a positional ListTableModel and the second is a MapTableModel filled row by row.
 * main wraps the file storage in WatermarkReportStorage, so every report gets a generated
 * background image on its page masters before the file storage writes it.
 */
package examples.report;

import de.vc.jfo.importer.ImportParameters;
import de.vc.jfo.renderer.OutputFormat;
import de.vc.jfo.renderer.Renderer;
import de.vc.jfo.renderer.RendererFactory;
import de.vc.jfo.report.FOReportBuilder;
import de.vc.jfo.tools.FontMapper;
import de.vc.report.DataSource;
import de.vc.report.ReportData;
import de.vc.report.ReportEngine;
import de.vc.report.sources.ListDataSource;
import de.vc.report.sources.ListTableModel;
import de.vc.report.sources.MapTableModel;
import de.vc.report.storages.FileStorage;

public class ReportJavaSource {

	private static final String RTF_FILE = "docs-in/report/music-template.rtf";

	private static final String REPORT_DIR = "docs-out/report/reports";

	private static final String IMAGE_DIR = "docs-out/report/images";

	/**
	 * The engine receives the watermark wrapper, not fileStorage. Storing therefore goes through
	 * WatermarkReportStorage.storeReport, which edits the FO document and then delegates to the
	 * file storage.
	 */
	public static void main(String[] args) throws Exception {

		// Prepare the datasource
		DataSource dataSource = createDataSource();

		// Create the ReportStorage, here FileStorage
		FileStorage fileStorage = new FileStorage(REPORT_DIR, "music-", "-java");
		// Wrap our custom ReportStorage around
		WatermarkReportStorage storage = new WatermarkReportStorage(fileStorage);

		// Create the ReportBuilder, here FOReportBuilder
		FOReportBuilder reportBuilder = new FOReportBuilder(RTF_FILE,
				getParameters());

		OutputFormat outputFormat = OutputFormat.PDF;
			// A null renderer only prints a hint; the engine still runs with the builder as
			// constructed.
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

	private static DataSource createDataSource() {

		ListDataSource list = new ListDataSource();

		// Prepare the first report

		ReportData rep = new ReportData();
		// These keys are the same cd- names that ReportCSVSource maps, and both examples use the
		// same RTF template.
		rep.setValue("cd-artist", "Kraftwerk");
		rep.setValue("cd-title", "Mensche-Maschine");
		rep.setValue("cd-year", "1978");
		rep.setValue("cd-label", "Klingklang");

		// The column names are fixed up front, and each addRow array gives its values in that
		// order: index 0 is track-title and index 1 is track-length.
		ListTableModel tracks = new ListTableModel(new String[] { "track-title",
				"track-length" });
		// Five rows are added, so the first record's track table has five entries; for example,
		// row 0 is Die Roboter with a length of 6:17.
		tracks.addRow(new String[] { "Die Roboter", "6:17" });
		tracks.addRow(new String[] { "Spacelab", "5:56" });
		tracks.addRow(new String[] { "Metropolis", "5:59" });
		tracks.addRow(new String[] { "Neonlicht", "9:05" });
		tracks.addRow(new String[] { "Die Mensch-Maschine", "6:25" });

		// The table is attached to its own record, so each report carries its own track list.
		rep.addTableModel(tracks);

		// Prepare the second report

		ReportData rep2 = new ReportData();
		rep2.setValue("cd-artist", "Enigma");
		rep2.setValue("cd-title", "The screen behind the mirror");
		rep2.setValue("cd-year", "2000");
		rep2.setValue("cd-label", "Virgin");

		// This model takes no column list; cells are set by column name, and a row is closed with
		// commitRow.
		MapTableModel mapTracks = new MapTableModel();
		mapTracks.setCell("track-title", "The Gate");
		mapTracks.setCell("track-length", "2:03");
		// The pattern of two setCell calls followed by commitRow repeats four times, once for each
		// track row.
		mapTracks.commitRow();
		mapTracks.setCell("track-title", "Push the limits");
		mapTracks.setCell("track-length", "6:27");
		mapTracks.commitRow();
		mapTracks.setCell("track-title", "Gravity of love");
		mapTracks.setCell("track-length", "4:01");
		mapTracks.commitRow();
		mapTracks.setCell("track-title", "...more...");
		mapTracks.setCell("track-length", "..:..");
		mapTracks.commitRow();
		rep2.addTableModel(mapTracks);

		// Both records go into one list source, so a single engine run handles two reports.
		list.add(rep);
		list.add(rep2);

		return list;
	}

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
