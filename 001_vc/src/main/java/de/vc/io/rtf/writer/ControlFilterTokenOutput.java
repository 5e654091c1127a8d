/*
 * Passes tokens on to a parent output but drops control words whose name is in a set of strings.
 * Every other token type, and controls not in the set, pass through unchanged.
 */
package de.vc.io.rtf.writer;

import de.vc.io.rtf.AbstractRTFToken;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;

public class ControlFilterTokenOutput extends FilterTokenOutput {
	/**
	 * Holds control names, compared by equals against each token's control name; duplicates
	 * collapse.
	 */
	private HashSet filtered;

	public ControlFilterTokenOutput(TokenOutput parent) {
		super(parent);
		filtered = new HashSet();
	}

	public ControlFilterTokenOutput(TokenOutput parent, String[] filtered) {
		super(parent);
		this.filtered = new HashSet();
		this.filtered.addAll(Arrays.asList(filtered));
	}

	/**
	 * Filters added here apply to every write made after the call.
	 */
	public void addFilter(String control) {
		filtered.add(control);
	}
	public void write(AbstractRTFToken t) throws IOException {
		// drop control words (type 4) whose name is filtered
		if(t.getType() != AbstractRTFToken.TYPE_CONTROL || !filtered.contains(t.getControl())) {
			super.write(t);
		}
	}
}
