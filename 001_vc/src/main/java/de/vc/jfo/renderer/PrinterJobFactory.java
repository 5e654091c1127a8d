package de.vc.jfo.renderer;

import java.awt.print.PrinterJob;

/** 
 * Support interface to implement factories for PrinterJob. Using a factory
 * class allows to override the default PrinterJob of a renderer.<br>
 * The use of a custom factory require the call of 
 * {@link Renderer#setPrinterJobFactory(PrinterJobFactory)} before rendering 
 * a document.
 */
public interface PrinterJobFactory
{
	/**
	 * Creates a PrinterJob to use for the print-out.
	 */
	public PrinterJob createPrinterJob();
}
