/*
 * Replaces this node with the evaluated IF field's result tree, or simply removes it.
 */
package de.vc.jfo.rtf;

class UnresolvedIfField extends UnresolvedField {

	public UnresolvedIfField(FieldInfo fieldInfo) {
		super(fieldInfo);
	}
	
	public void resolve() {
		super.getFieldInfo().analyseInstructions();
		replaceWith(FieldUtilities.evaluateIfField(super.getFieldInfo()));
	}

}
