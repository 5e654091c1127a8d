/*
 * Base for placeholders, each tagged at construction with a number from a class-wide counter and
 * answering a value per index plus a count of indexes.
 */
package de.vc.jfo.rtf;

abstract class RepeatedValuePlaceholder {

	private static volatile long idCounter = 0;

	private final long id = idCounter++;

	public RepeatedValuePlaceholder() {}

	public final long getId() {
		return id;
	}

	public final Object getIdObject() {
		// Boxed so it serves as a map key that compares by value.
		return new Long(id);
	}

	public abstract Object getValue(int index);

	public boolean isInRange(int index) {
		return index >= 0 && index < getMinValueCount();
	}

	public abstract int getMinValueCount();

	@Override
	public String toString() {
		return "Repeated User Values [min. " + getMinValueCount() + " elements]";
	}
}
