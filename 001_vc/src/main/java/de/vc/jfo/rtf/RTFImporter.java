/*
 * Imports an RTF stream into a Document tree. setUp builds a token pipeline: a Scanner, a filter
 * that drops the listtext, pntext and nonshppict destinations, a repeated-control filter and a
 * character-resolving input. It also wires a DocumentHandler, a DefinitionHandler and a
 * PropertyHandler around one ImporterContext. run checks that the stream opens with braces
 * followed by the rtf control word, then passes every token to handleToken until a null-type token
 * ends the loop, and returns the builder's document. The token input and both handlers are
 * instance fields that each run replaces, and run is synchronized.
 */
package de.vc.jfo.rtf;

import de.vc.io.rtf.parser.CharResolvingTokenInput;
import de.vc.io.rtf.parser.DefinitionHandler;
import de.vc.io.rtf.parser.DestinationControlFilter;
import de.vc.io.rtf.parser.DocumentHandler;
import de.vc.io.rtf.parser.ParserState;
import de.vc.io.rtf.parser.PropertyHandler;
import de.vc.io.rtf.parser.RepeatedControlTokenFilter;
import de.vc.io.rtf.parser.Scanner;
import de.vc.io.rtf.parser.Token;
import de.vc.io.rtf.parser.TokenInput;
import de.vc.io.rtf.parser.TokenInputUtilities;
import de.vc.jfo.Document;
import de.vc.jfo.env.Environment;
import de.vc.jfo.env.JFOConfig;
import de.vc.jfo.env.RTF2FOConfig;
import de.vc.jfo.importer.ImportParameters;
import de.vc.jfo.importer.Importer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;

/**
 * RTF Importer that imports a stream directly into {@link Document } tree
 *
 */
@SuppressWarnings("unchecked")
public class RTFImporter extends Importer {
	TokenInput tokenInput;
	RTF2FOConfig configuration;
	List fieldListeners = new ArrayList(8);
	List importListeners = new ArrayList(8);

	DefinitionHandler definitionHandler;
	PropertyHandler propertyHandler;

	public RTFImporter() {
		// Starts from a copy of the global RTF2FO settings, which setConfiguration may later
		// replace.
		configuration = JFOConfig.instance().getRTF2FOConfig().copy();
	}

	public RTFImporter(ImportParameters params) {
		this();
		setParameters(params);
	}

	public final boolean supportsFontMapping() {
		return true;
	}

	public final String getType() {
		return "rtf";
	}

	public RTF2FOConfig getConfiguration() {
		return configuration;
	}

	public final void setConfiguration(RTF2FOConfig configuration) {
		// Null is rejected because setUp and getImagePath read the configuration without checking
		// it.
		if (configuration == null)
			throw new NullPointerException("Configuration must not be null");
		this.configuration = configuration;
	}

	protected Document doImport(InputStream is, String baseDir) throws IOException {
		if (is == null)
			throw new NullPointerException("Stream must not be null");

		// IOExceptions pass through unchanged, while runtime exceptions and errors are first
		// logged as fatal with the environment's version text and then rethrown, so callers still
		// see every failure.
		try {
			return run(is, baseDir);
		} catch (IOException e) {
			throw e;
		} catch (RuntimeException rte) {
			JFOConfig.instance().getLogger().fatal("RuntimeException while importing RTF stream [" + Environment.instance().getFullVersionText() + "]: " + rte.toString(), rte);
			throw rte;
		} catch (Error err) {
			JFOConfig.instance().getLogger().fatal("Error while importing RTF stream [" + Environment.instance().getFullVersionText() + "]: " + err.toString(), err);
			throw err;
		}
	}

	public void addFieldListener(FieldListener listener) {
		if (listener == null)
			throw new NullPointerException("Listener not specified.");
		fieldListeners.add(listener);
	}

	public void removeFieldListener(FieldListener listener) {
		if (listener == null)
			throw new NullPointerException("Listener not specified.");
		fieldListeners.remove(listener);
	}

	public void removeAllFieldListeners() {
		fieldListeners.clear();
	}

	public FieldListener[] listFieldListeners() {
		// The list is copied into a new array typed as FieldListener, so callers can change the
		// array without touching the registered listeners.
		return (FieldListener[]) (FieldListener[]) fieldListeners.toArray(new FieldListener[fieldListeners.size()]);
	}

	public void addImportListener(ImportListener listener) {
		importListeners.add(listener);
	}

	public void removeImportListener(ImportListener listener) {
		importListeners.remove(listener);
	}

	public void removeAllImportListeners() {
		importListeners.clear();
	}

	public void unregisterAllFieldProcessors() {
		removeAllFieldListeners();
	}

	protected File getImagePath() {
		// The image directory is chosen in this order: the import parameter, then the configured
		// default, then a relative "images" directory.
		File directory = getParameters().getImagePathFile();

		if (directory == null && configuration.getDefaultImageDir() != null)
			directory = new File(configuration.getDefaultImageDir());
		if (directory == null)
			directory = new File("images");
		// If the chosen path names an existing file, a temporary directory is used beside it.
		return imageDirectoryFor(directory);
	}

	/**
	 * The copy shares the same listener lists and configuration object by reference, so a listener
	 * added to either importer is seen by both.
	 */
	RTFImporter copy() {
		RTFImporter i = new RTFImporter(getParameters());
		i.fieldListeners = fieldListeners;
		i.importListeners = importListeners;
		i.configuration = configuration;
		return i;
	}

	synchronized Document run(InputStream source, String baseDir) throws IOException {
		ImporterContext ic = setUp(source, baseDir);

		Token t;
		boolean handled = false;
		try {
			// Leading braces are handled before the rtf control word so that group levels are
			// tracked. For "{\rtf1", the open brace is handled, then "rtf" is handled and the loop
			// ends; any other first token, such as text, rejects the stream.
			do {
				t = tokenInput.readToken();

				// read first token -> determine format
				if (t.type == Token.TYPE_BRACE_OPEN || t.type == Token.TYPE_BRACE_CLOSED) {
					handleToken(t);
				}
				else {
					if (t.type == Token.TYPE_CONTROL && t.control.equalsIgnoreCase("rtf")) {
						handleToken(t);
						break;
					}
					else {
						throw new IOException("This is not a RTF stream.");
					}
				}
			}
			while (true);

			do {
				t = tokenInput.readToken();
				switch (t.type) {
					case Token.TYPE_NEXT_CONTROL_OPTIONAL: {
						// the destination control follows this marker token
						t = tokenInput.readToken();
						// The token after the optional marker is offered to the handlers like any
						// other.
						handled = handleToken(t);
						if (!handled) {
							// innerst gruppe, bis sie geschlossen wird, überspringen
							new TokenInputUtilities(tokenInput).skipCurrentDestination();
						}
						break;
					}
					case Token.TYPE_BRACE_OPEN: {
						handleToken(t);
						break;
					}
					case Token.TYPE_BRACE_CLOSED: {
						handleToken(t);
						// A closing brace that returns to level 0 ends the outermost group, so
						// forcing the type to null ends the loop and ignores anything that
						// follows.
						if (t.state.level == 0) {
							t.type = Token.TYPE_NULL;
						}
						break;
					}
					default:
						handleToken(t);
						break;
				}
			}
			while (t.type != Token.TYPE_NULL);

			source.close();
			// An open group at the end is only logged; the document built so far is still
			// returned.
			if (t.state.level != 0) {
				JFOConfig.instance().getLogger().error("Level after parsing RTF stream was not 0 but " + t.state.level);
			}
			return ic.documentBuilder.getDocument();
		}
		finally {
			tearDown();
		}
	}

	boolean handleToken(Token t) throws IOException {
		// The handler stored in the token's parser state is asked first, then the property
		// handler, then the definition handler. The short-circuit ORs stop at the first handler
		// that accepts the token, and the result reports whether any did.
		boolean handled = ((ParserState) t.state).handler.handleToken(t);
		handled = handled || propertyHandler.handleToken(t);
		handled = handled || definitionHandler.handleToken(t);
		return handled;
	}

	private ImporterContext setUp(InputStream source, String baseDir) throws IOException {
		final Log log = JFOConfig.instance().getLogger(); 
		// The scanner starts with a fresh root ParserState that has no parent.
		tokenInput = new Scanner(source, new ParserState(null));

		// Each wrapper reads from the previous one, so tokens pass through the scanner, the
		// destination filter, the repeat filter and the character resolver in that order.
		tokenInput = new DestinationControlFilter(tokenInput, log);
		((DestinationControlFilter) tokenInput).addFilteredControl("listtext");
		((DestinationControlFilter) tokenInput).addFilteredControl("pntext");
		((DestinationControlFilter) tokenInput).addFilteredControl("nonshppict");

		tokenInput = new RepeatedControlTokenFilter(tokenInput, log);
		((RepeatedControlTokenFilter) tokenInput).addDefaultFilters();
		tokenInput = new CharResolvingTokenInput(tokenInput);

		ImporterContext context = new ImporterContext(this);
		context.baseDir = baseDir;
		context.tokenInput = tokenInput;
		context.propertyMapper = new PropertyMapper(context);
		context.documentBuilder = new DocumentBuilder(context);

		context.documentHandler = new DocumentHandler(context.definitions, tokenInput, log);

		((ParserState) tokenInput.getState()).handler = context.documentHandler;
		context.documentHandler.setDocumentBuilder(context.documentBuilder);
		context.documentHandler.setTrackChangesPolicy(configuration.getTrackChangesPolicy());

		definitionHandler = new DefinitionHandler(context.definitions, tokenInput);
		// The definition handler is told not to process the stylesheet table.
		definitionHandler.setEnableStylesheetTable(false);

		propertyHandler = new PropertyHandler(context.definitions, tokenInput);
		// The configuration's Word cell padding setting is passed to the property handler.
		propertyHandler.setFixLTPaddingBug(configuration.isFixWordCellPaddingBug());

		context.getLogger().info("Compatibility mode is set to " + configuration.getCompatibilityMode());
		context.getFontMapper().logMapping();

		return context;
	}

	private void tearDown() {
	}

}
// class RTFImporter
