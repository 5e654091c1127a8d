/*
 * Placeholder backed by a fixed array: the array's length is the value count, and an index outside
 * it yields null, as does any index before the values are set.
 */
package de.vc.jfo.rtf;

class RepeatedUserValuePlaceholder extends RepeatedValuePlaceholder {

	private Object userValues[];

	public void setRepeatedValues(Object values[]) {
		this.userValues = values;
	}

	@Override
	public Object getValue(int index) {
		return isInRange(index) ? userValues[index] : null;
	}

	@Override
	public int getMinValueCount() {
		return userValues == null ? 0 : userValues.length;
	}

	@Override
	public String toString() {
		return "Repeated User Values [" + getMinValueCount() + " elements]";
	}

}
