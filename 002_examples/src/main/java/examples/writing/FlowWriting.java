/*
 * Builds an XSL-FO document on a DIN A4 page: a bold centered heading, a short paragraph, a
 * three-column table of nine rows and a closing line. It then saves the document as an .fo file
 * and renders it to PDF when a PDF renderer is available.
 */
package examples.writing;

import de.vc.jfo.Document;
import de.vc.jfo.attributes.FontSupport;
import de.vc.jfo.attributes.Values;
import de.vc.jfo.flow.Flow;
import de.vc.jfo.pagination.SimplePageMaster;
import de.vc.jfo.renderer.OutputFormat;
import de.vc.jfo.renderer.Renderer;
import de.vc.jfo.renderer.RendererFactory;
import de.vc.jfo.writing.CellStyle;
import de.vc.jfo.writing.FlowWriter;
import de.vc.util.Measure;

import java.awt.Color;
import java.io.File;

public class FlowWriting {

	/**
	 * Relative path, so it resolves against the working directory.
	 */
	private static final String FO_FILE = "docs-out/writing/FlowWriting.fo";

	private static final String PDF_FILE = "docs-out/writing/FlowWriting.pdf";

	public static void main(String[] args) throws Exception {

		// Create a new fo document
		Document foDoc = new Document(SimplePageMaster.DIN_A4);

		// Everything the writer emits below lands in this single flow.
		Flow mainFlow = foDoc.getFirstPageSequence().getFlow();

		FlowWriter writer = new FlowWriter(mainFlow);
		writer.getFlowStyle().setFontFamily("Helvetica");

		// Write some texts to the flow

		writer.newParagraph(Values.ALIGNMENT_CENTER);
		writer.write(
			"This is an example for the FlowWriter", 16, FontSupport.WEIGHT_BOLD);
		writer.newParagraph(24, Values.ALIGNMENT_LEFT);
		writer.write("A simple table:", 12, FontSupport.WEIGHT_NORMAL);
		writer.setCellStyle(new CellStyle(2, Color.green));
		// The three widths pair with the three header labels by position, 1cm + 5cm + 5cm giving
		// an 11cm table.
		writer.startTable(
			new Measure[] { new Measure("1cm"), new Measure("5cm"), new Measure(
				"5cm")}, new String[] { "No.", "Col 1", "Col 2"}, 4, Color.red);
		// Runs i = 1 to 9, so nine rows, each filling its cells left to right before nextTableRow.
		for (int i = 1; i < 10; i++) {
			writer.newParagraph(Values.ALIGNMENT_CENTER);
			writer.write(i + ".");
			writer.nextTableCell();
			writer.newParagraph(Values.ALIGNMENT_LEFT);
			writer.write("something", FontSupport.STYLE_ITALIC);
			writer.nextTableCell();
			writer.write("something other",FontSupport.STYLE_NORMAL);
			writer.nextTableRow();
		}
		writer.endTable();
		writer.write("Some text after table...");

		// Write the FO document to the filesystem
		foDoc.writeTo(new File(FO_FILE));

		// Get a PDF renderer from the RendererFactory
		OutputFormat outputFormat = OutputFormat.PDF;
		Renderer renderer =
			RendererFactory.instance().getRenderer(outputFormat);
		// With no renderer, only the .fo file written above exists.
		if (renderer == null)
			System.err.println(
				"No renderer found for "
					+ outputFormat
					+ ". Is FOP in classpath?");
		else
			// Render the FO Document to a PDF file
			foDoc.render(renderer, outputFormat, new File(PDF_FILE));

	}

}
