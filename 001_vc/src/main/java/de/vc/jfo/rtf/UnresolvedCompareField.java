/*
 * Replaces this unresolved compare-field node in its parent with the comparison outcome, written
 * as "1" for true or "0" for false.
 */
package de.vc.jfo.rtf;

import de.vc.xml.Node;

public class UnresolvedCompareField extends UnresolvedField {

	public UnresolvedCompareField(FieldInfo fieldInfo) {
		super(fieldInfo);
	}

	public void resolve() {
		super.getFieldInfo().analyseInstructions();
		Boolean rc=FieldUtilities.evaluateCompareField(super.getFieldInfo());
		int insertIndex=getIndex();
		if (insertIndex<0) throw new IllegalStateException();
		
		
		Node parent=getParent();
		parent.removeElement(insertIndex);
		// On a null result the field is removed and nothing takes its place.
		if (rc==null) return;
		
		String s=rc.booleanValue()?"1":"0";
		new ResultInserter(parent,insertIndex).autoInsertElement(s);
		
	}

}
