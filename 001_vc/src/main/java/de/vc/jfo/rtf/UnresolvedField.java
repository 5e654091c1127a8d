package de.vc.jfo.rtf;

import de.vc.xml.DefaultNode;
import de.vc.xml.Node;

/**
 * To reuse field instruction analysis when deploying an rtf file for form input
 * elements, we generate this type of node to wrap around such fields.
 * These fields are necessary to be able to generate fields when form
 * input from an interactive form is processed.
 */
abstract class UnresolvedField extends DefaultNode {
	private FieldInfo fieldInfo;
	
	
	public UnresolvedField(FieldInfo fieldInfo) {
		super("jfo:unresolved-field");
		this.fieldInfo=fieldInfo;
		// The instruction token trees become this node's children so the field stays visible until
		// resolve replaces it.
		addInstructionsToContent();
	}
	
	
	public abstract void resolve();
	
	public FieldInfo getFieldInfo() {
		return fieldInfo;
	}
	
	public Object clone() throws CloneNotSupportedException {
		UnresolvedField clone=(UnresolvedField)super.clone();
		clone.fieldInfo=(FieldInfo)this.fieldInfo.clone();
		// The copied children are dropped and rebuilt from the cloned FieldInfo, so the clone does
		// not share instruction trees with the original.
		clone.getElements().clear();
		clone.addInstructionsToContent();
		return clone;
	}

	protected void replaceWith(FieldInstructionToken instruction) {
		int insertIndex=getIndex();
		if (insertIndex<0) throw new IllegalStateException();
		
		Node parent=getParent();
		parent.removeElement(insertIndex);
		// The field node is removed in every case; a null instruction or result only means nothing
		// is inserted in its place.
		if (instruction==null || instruction.getObjectTreeAsResult()==null) return;
		
		new ResultInserter(parent, insertIndex).autoInsertElements(instruction.getObjectTreeAsResult());		
	}

	private void addInstructionsToContent() {
		for (int i=0; i<fieldInfo.getInstructionTokens().length; ++i) {
			addElement(fieldInfo.getInstructionTokens()[i].getObjectTree());
		}
	}

	
}
