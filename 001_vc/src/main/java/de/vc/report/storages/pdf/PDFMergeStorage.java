package de.vc.report.storages.pdf;

import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.BadPdfFormatException;
import com.lowagie.text.pdf.PdfCopy;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;

import de.vc.report.Report;
import de.vc.report.ReportContext;
import de.vc.report.ReportException;
import de.vc.report.ReportStorage;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Stores all reports into a single PDF file.<br>
 * This storage takes the page size of the first document as base for the
 * merged document.
 */
public class PDFMergeStorage extends ReportStorage {
	/**
	 * Built lazily by getEmptyPDFPage in the page size of the merged document. It is dropped on
	 * close.
	 */
	private byte[] emptyPdfPage;
	/**
	 * Current PDF document.
	 */
	private Document pdfDocument;
	/**
	 * PDF output.
	 */
	private OutputStream pdfOutput;
	/**
	 * Copies the PDF pages into pdfDocument.
	 */
	private PdfCopy pdfWriter;
	/**
	 * Whether to start each new report on an odd page or not. Default is
	 * false.
	 */
	private boolean startReportOnOddPageNumber = false;
	/**
	 * Pages written so far, including inserted blank pages. Its parity decides whether a blank
	 * page goes before the next report.
	 */
	private int totalPages = 0;

	/**
	 * Creates a new PDF storage that will put the results to the given PDF
	 * output stream.
	 */
	public PDFMergeStorage(OutputStream pdfOutput) {
		this(pdfOutput, false);
	}

	/**
	 * Creates a new PDF storage that will be backed by stream to pdfOutputFile.
	 */
	public PDFMergeStorage(String pdfOutputFile) throws FileNotFoundException {
		this(pdfOutputFile, false);
	}

	/**
	 * Creates a new storage that merges the reports and puts them into pdfOutput.
	 * @param pdfOutput Target stream.
	 * @param startReportsOnOddPageNumber Whether to start each new report on an
	 * odd page.
	 */
	public PDFMergeStorage(OutputStream pdfOutput, boolean startReportsOnOddPageNumber) {
		if (pdfOutput == null)
			throw new NullPointerException("PDF output must not be null");
		this.pdfOutput = pdfOutput;
		this.startReportOnOddPageNumber = startReportsOnOddPageNumber;
	}

	/**
	 * Creates a new PDF storage that merges the reports and puts them into the PDF
	 * pdfOutputFile.
	 * @param pdfOutputFile Target file.
	 * @param startReportsOnOddPageNumber Whether to start each new report on an
	 * odd page.
	 * @exception NullPointerException If pdfOutputFile is null.
	 * @exception FileNotFoundException If pdfOutputFile cannot be created.
	 */
	public PDFMergeStorage(String pdfOutputFile, boolean startReportsOnOddPageNumber) throws FileNotFoundException {
		if (pdfOutputFile == null)
			throw new NullPointerException("PDF output must not be null");
		this.pdfOutput = new FileOutputStream(pdfOutputFile);
		// Only the buffered stream is kept. Closing it in close() also closes the file stream
		// below it.
		this.pdfOutput = new BufferedOutputStream(pdfOutput);
		this.startReportOnOddPageNumber = startReportsOnOddPageNumber;
	}

	/**
	 * Closes the merged document and the output.
	 */
	public void close() throws IOException {
		if (pdfDocument != null)
			pdfDocument.close();
		// Runs even if no report was ever stored, so the output stream is closed in that case too.
		pdfOutput.close();
		emptyPdfPage = null;
		pdfDocument = null;
		pdfWriter = null;
	}

	/**
	 * Appends the PDF written by the report to the merged document.
	 */
	@Override
	public void storeReport(Report report, ReportContext info) throws ReportException {
		try {
			// Write report to pdf.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			report.writeReport(baos);
			byte[] pdfBytes = baos.toByteArray();
			baos = null; /* May hold lots of memory */
			// Write PDF.
			append(new PdfReader(pdfBytes));
		} catch (BadPdfFormatException ex) {
			throw new ReportException("Document probably not a PDF",ex);
		} catch (DocumentException ex) {
			throw new ReportException(ex.getMessage(),ex);
		} catch (IOException ex) {
			throw new ReportException(ex.getMessage(),ex);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see de.vc.report.ReportStorage#finish()
	 */
	@Override
	protected void finish() throws ReportException {
		// Any IOException from closing is wrapped, so callers only deal with ReportException.
		super.finish();
		try {
			close();
		} catch (IOException ex) {
			throw new ReportException(ex.toString(),ex);
		} // try
	}

	private void append(PdfReader reader) throws BadPdfFormatException,IOException,DocumentException
	{
		// Turns named destinations into explicit ones so that links still resolve once the pages
		// are copied into the merged document.
		reader.consolidateNamedDestinations();
		// The first report fixes the page size of the whole merged document, taken from its page 1
		// with rotation. No blank page is ever inserted before it.
		if (pdfDocument == null) {
			pdfDocument = new Document(reader.getPageSizeWithRotation(1));
			pdfWriter = new PdfCopy(pdfDocument, pdfOutput);
			pdfDocument.open();
		} else if (startReportOnOddPageNumber && totalPages % 2 == 1) {
			// Insert a blank page so the next report starts on an odd page.
			pdfWriter.addPage(pdfWriter.getImportedPage(
					new PdfReader(getEmptyPDFPage()),1));
			// Counts the blank page so the parity stays right. After a 3-page report, one blank
			// page makes 4, so the next report starts on page 5.
			totalPages++;
		}
		int n = reader.getNumberOfPages();
		// PdfReader pages are numbered from 1, hence the pre-increment: i runs 0..n-1 while pages
		// 1..n are imported.
		for (int i = 0; i < n; ) {
			pdfWriter.addPage(pdfWriter.getImportedPage(reader, ++i));
		}
		if (reader.getAcroForm() != null) {
			pdfWriter.copyAcroForm(reader);
		}
		// Updated after the copy, so the parity check on the next call includes this report's
		// pages.
		totalPages += n;
	}

	public int getTotalNumberOfPages() {
		return totalPages;
	}

	private byte[] getEmptyPDFPage() {
		if (emptyPdfPage == null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
			try {
				// Uses the merged document's page size so blank pages match the first report. Only
				// reached after pdfDocument exists.
				Document emptyDoc = new Document(pdfDocument.getPageSize());
				PdfWriter.getInstance(emptyDoc, baos);
				emptyDoc.open();
				// A single space gives the document one page. iText will not close a document that
				// has no content.
				emptyDoc.add(new Chunk(" "));
				emptyDoc.close();
				emptyPdfPage = baos.toByteArray();
			} catch (Exception ex) {
				ex.printStackTrace();
				throw new RuntimeException();
			}
		}
		return emptyPdfPage;
	}
}
