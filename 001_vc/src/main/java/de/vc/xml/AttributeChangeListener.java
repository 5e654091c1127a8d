/*
 * Callback interface that is handed a ValueChangeEvent describing one attribute change.
 */
package de.vc.xml;

public interface AttributeChangeListener {
	
	void valueChange(ValueChangeEvent evt);
	
}
