package de.vc.jfo.rtf;

/**
 * <p>
 * Handler for external fields.
 */
public interface FieldListener {
	String FIELD_FILLIN = "FILLIN"; // $NON-NLS-1$
	String FIELD_MERGEFIELD = "MERGEFIELD"; // $NON-NLS-1$

	/**
	 * Handler method - called whenever a field was found - including fields processed internally by RTF Import API.
	 * If locally processed {@link FieldContext#isProcessed()} should return TRUE.
	 * @param context
	 */
	void fieldEncountered(final FieldContext context);
}
