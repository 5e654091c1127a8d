package org.apache.fop.render.pdf;

/**
 * Stand-in for ExtendedPDFRenderer, a third-party extension of FOP 0.20.5 for PDF forms that is
 * not served: it renders like FOP 0.20.5's own PDF renderer, without form fields.
 */
public class ExtendedPDFRenderer extends PDFRenderer {
}
