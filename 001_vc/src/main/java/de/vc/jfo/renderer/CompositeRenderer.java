/*
 * Sends each render request to whichever registered renderer supports the requested output format,
 * choosing the one with the highest priority. Every registration rebuilds two cached values, the
 * union of all supported formats and a combined display name, so getSupportedOutputFormats and
 * getDisplayName simply return them. A request for a format no registered renderer supports writes
 * nothing and is only passed to logUnsupportedFormat.
 */
package de.vc.jfo.renderer;

import de.vc.jfo.Document;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * A renderer which allows to register multiple renderers to provide all their
 * supported {@link OutputFormat}s.
 * 
 */
public class CompositeRenderer extends Renderer {
	/**
	 * Registration order decides ties: findRenderer replaces its pick only on a strictly higher
	 * priority, so among equal priorities the renderer registered first wins.
	 */
	private List renderers = new ArrayList(8);
	private OutputFormat[] supportedFormats = new OutputFormat[0];
	private String displayName = "Composite (empty)";

	/**
	 * Creates a CompositeRenderer without any default renderers. 
	 */
	public CompositeRenderer() {
		super();
	}

	public CompositeRenderer(Renderer[] renderers) {
		super();
		register(renderers);
	}

	public void register(Renderer[] renderers) {
		// A null or empty array changes nothing and skips the rebuild.
		if (renderers != null && renderers.length > 0) {
			for (int i = 0; i < renderers.length; i++) {
				this.renderers.add(renderers[i]);
			}
			// The caches are rebuilt once after the whole array is added, not once per element.
			updateFormats();
		}
	}

	public void register(Renderer renderer) {
		if (renderer != null) {
			renderers.add(renderer);
			updateFormats();
		}
	}

	protected void doRender(InputStream foStream, OutputStream outStream,
			OutputFormat outputFormat) throws Exception {
		Renderer rc = findRenderer(outputFormat);
		if (rc != null) {
			// The delegate is called through its public render method, not its protected doRender.
			rc.render(foStream, outStream, outputFormat);
		} else {
			logUnsupportedFormat(outputFormat);
		}
	}

	protected void doRender(Document doc, OutputStream outStream,
			OutputFormat outputFormat) throws Exception {
		Renderer rc = findRenderer(outputFormat);
		if (rc != null) {
			rc.render(doc, outStream, outputFormat);
		} else {
			logUnsupportedFormat(outputFormat);
		}
	}

	public OutputFormat[] getSupportedOutputFormats() {
		return supportedFormats;
	}

	public String getDisplayName() {
		return displayName;
	}

	public List getRegisteredRenderers() {
		// This is a read-only view of the live list, so renderers registered later still show up
		// in it.
		return Collections.unmodifiableList(renderers);
	}


	protected Renderer findRenderer(OutputFormat outputFormat) {
		Renderer rc = null;
		for (Iterator it = renderers.iterator(); it.hasNext();) {
			Renderer r = (Renderer) it.next();
			// Example: A (priority 1) and B (priority 5) both support PDF, so B is chosen; if both
			// had priority 5, A would stay.
			if (r.supportsFormat(outputFormat) && (rc == null || (rc != null && rc.priority < r.priority))) {
				rc = r;
			}
		}
		// Null means no registered renderer supports the format; both doRender methods then log
		// instead of rendering.
		return rc;
	}
	/**
	 * Elements are later cast to Renderer, so the collection must hold only Renderer objects.
	 */
	protected void register(Collection renderers) {
		if (renderers != null && renderers.size() > 0) {
			this.renderers.addAll(renderers);
			updateFormats();
		}
	}

	private void updateFormats() {

		// The sets merge duplicates, so a format constant reported by several renderers appears
		// only once.
		Set formats = new HashSet();
		Set names = new HashSet();
		synchronized (renderers) {
			for (Iterator it = renderers.iterator(); it.hasNext();) {
				Renderer r = (Renderer) it.next();
				formats.addAll(Arrays.asList(r.getSupportedOutputFormats()));
				names.add(r.getDisplayName());
			}

		}
		synchronized (supportedFormats) {

			// The array follows the set's iteration order, not the order of registration.
			this.supportedFormats = new OutputFormat[formats.size()];
			if (formats.isEmpty()) {
				// This return leaves the whole method, so the display-name rebuild below is also
				// skipped.
				return;
			}
			Iterator it = formats.iterator();
			int idx = 0;
			while (it.hasNext()) {
				this.supportedFormats[idx++] = (OutputFormat) it.next();
			}

		}
		synchronized (displayName) {
			Iterator it = names.iterator();
			StringBuffer builder = new StringBuffer();
			// Example: renderers named "A" and "B" give "Composite (A,B)" in set order; with no
			// names the result is "Composite (empty)".
			builder.append("Composite (");
			if (!it.hasNext()) {
				builder.append("empty");
			}
			while (it.hasNext()) {
				builder.append(it.next().toString());
				if (it.hasNext()) {
					builder.append(",");
				}
			}
			builder.append(")");
			displayName = builder.toString();
		}
	}
}
