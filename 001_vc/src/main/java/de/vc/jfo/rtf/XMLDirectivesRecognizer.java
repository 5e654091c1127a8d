package de.vc.jfo.rtf;

import de.vc.jfo.env.JFOConfig;
import de.vc.jfo.flow.Block;
import de.vc.jfo.flow.Inline;
import de.vc.jfo.flow.ListBlock;
import de.vc.jfo.flow.ListItem;
import de.vc.jfo.flow.Table;
import de.vc.jfo.flow.TableRow;
import de.vc.util.Strings;
import de.vc.xml.DefaultNode;
import de.vc.xml.Node;
import de.vc.xml.PlainXMLNodeElement;
import de.vc.xml.XMLSyntaxVerifier;

import java.util.StringTokenizer;

import javax.xml.parsers.ParserConfigurationException;

/** 
<p>Field listener for FILLIN and MERGEFIELD fields whose first parameter
   is an XML snippet. The snippet is inserted as a plain XML node, or,
   with a <code>wrap</code> attribute, used to wrap a parent node or the
   content of an RTF file. A <code>namespace</code> command declares
   a namespace prefix.
   </p>
*/
public class XMLDirectivesRecognizer implements FieldListener {

    // Parameter of wrap="paragraph"
    private static final String PARAM_WRAP = "wrap";
    /**
     * Wrap values are matched ignoring case in getWrappedNodeClass; rtf-file is matched
     * case-sensitively and must be followed by a space and a file name.
     */
    private static final String VALUE_WRAP_TABLE = "table";
    private static final String VALUE_WRAP_TABLE_ROW = "table-row";
    private static final String VALUE_WRAP_PARAGRAPH = "paragraph";
    private static final String VALUE_WRAP_LIST_ITEM = "list-item";
    private static final String VALUE_WRAP_LIST_BLOCK = "list-block";
    private static final String VALUE_WRAP_RTF_FILE = "rtf-file";

    /** Keyword for neamspace declaration */
    private static final String CMD_NAMESPACE = "namespace";

    /** If true, no illegal XML will be inserted. Defaults to true.
    To insert strings beginning with "&lt;" set this to false.
    */
    private boolean verifyXMLSyntax = true;

    /** If true, no illegal XML will be inserted. Defaults to true.
    To insert strings beginning with "&lt;" set this to false.
    */
    public void setVerifyXMLSyntax (boolean verifyXMLSyntax) {
        this.verifyXMLSyntax = verifyXMLSyntax;
    }

    /** If true, no illegal XML will be inserted. Defaults to true.
    To insert strings beginning with "&lt;" set this to false.
    */
    public boolean isVerifyXMLSyntax() {
        return verifyXMLSyntax;
    }

    /**
     * Only FILLIN and MERGEFIELD fields with at least two tokens are handled; the second token
     * holds the directive, e.g. MERGEFIELD "<xsl:value-of select='a'/>".
     */
    public void fieldEncountered (FieldContext context) {
        if (context.getInstructionTextTokens().length < 2) return;
        if (!context.getInstructionTextTokens()[0].equalsIgnoreCase ("FILLIN")
            && !context.getInstructionTextTokens()[0].equalsIgnoreCase ("MERGEFIELD"))
            return;
        String directive = context.getInstructionTextTokens()[1].trim();
        // Check for a namespace declaration
        if (checkNamespaceCommand (directive, context)) return;
        int i;
        String wrapValue = null;
        // The index must be greater than zero, so a directive beginning with "wrap" is not split.
        // Everything from the first "wrap" onward is cut off, which includes any attribute of the
        // snippet that follows it.
        if ((i = directive.indexOf(PARAM_WRAP)) > 0) {
            wrapValue = Strings.parseAttribute (directive, PARAM_WRAP, false);
            directive = directive.substring (0, i).trim();
        }
        // Non-XML directives return without marking the field, so other listeners can still handle
        // it.
        if (wrapValue != null) {
            // A wrapping snippet is a lone opening tag, so it is not verified as well-formed XML.
            if (directive.startsWith("<")) handleWrapping (context, directive, wrapValue);
            return;
        }
        if (!isXmlContent (directive)) return;
        insertPlainNodeElement (context, new PlainXMLNodeElement(directive));
    }

    private void handleWrapping (FieldContext context, String directive, String wrapValue) {
        String file;
        // The rtf-file form carries its file name inside the wrap value, e.g. wrap="rtf-file
        // a.rtf" gives file "a.rtf". It is checked before the node class lookup because it names
        // no node class.
        if (wrapValue.startsWith (VALUE_WRAP_RTF_FILE + " ")) {
            file = wrapValue.substring (VALUE_WRAP_RTF_FILE.length()+1).trim();
            if (file.length() == 0){
                JFOConfig.instance().getLogger()
                    .error ("Missing rtf-file in wrap attribute of  field "
                        + context.getInstructionText());
            } else
                wrapRTFFile (context, file, directive);
            return;
        }

        Class wrappedNodeClass = getWrappedNodeClass (wrapValue);
        if (wrappedNodeClass == null) {
            JFOConfig.instance().getLogger().error ("Invalid wrap value in field " + context.getInstructionText());
            return;
        }
        // Wrapping needs a single opening tag that is turned into a node. An unsupported snippet
        // yields an empty result instead of inserting the raw XML.
        Node wrappingNode = createWrapper(directive);
        if (wrappingNode != null) wrapNode (context, wrappingNode, wrappedNodeClass);
        else context.insertEmptyResult();
    }

	/**
	 * Inserts directive as wrapped XML node.
	 */
	protected void insertPlainNodeElement(FieldContext ctx, PlainXMLNodeElement node) {
        Inline inline = new Inline();
        inline.addElement (node);
        ctx.insert (inline);
	}

	/**
	 * Wraps a node.
	 */
	protected void wrapNode(FieldContext ctx, Node wrapper, Class wrappedNodeClass) {
        // Marking the field as processed after wrapping keeps later listeners, such as data
        // sources that check isProcessed, from also handling this field.
        ctx.wrapParentNode(wrapper, wrappedNodeClass);
        ctx.markProcessed();
	}

	/**
	 * Adds a neamspace declaration to the XML content.
	 */
	protected void addNamespace(FieldContext ctx, String prefix, String namespace) {
        ctx.addNamespace(prefix, namespace);
	}

	/**
	 * Wraps the content of an RTF file in a node created from the XML snippet.
	 */
	protected void wrapRTFFile(FieldContext ctx, String rtfFile, String xmlSnippet) {
        Node wrappingNode = createWrapper (xmlSnippet);
        if (wrappingNode == null) {
            ctx.insertEmptyResult();
            return;
        }
        // The wrapper is inserted only if the included file was imported into it; otherwise the
        // field result is empty.
        if (ctx.importIncludedText(wrappingNode, rtfFile)) ctx.insertInContainer(wrappingNode);
        else ctx.insertEmptyResult();
	}

    /** Checks for a "namespace" command and processes it.
    Returns true, if namespace command was recognized.
    @return Returns true, if namespace command was recognized.*/
    private boolean checkNamespaceCommand (String directive, FieldContext ctx) {
        // The prefix is matched ignoring case. A directive such as "namespace fo=..." gives the
        // prefix "fo".
        if (!directive.toLowerCase().startsWith(CMD_NAMESPACE)) return false; // No namespace command.
        directive = directive.substring(CMD_NAMESPACE.length()).trim();
        int eqIdx = directive.indexOf('=');
        // With no "=", or "=" as the first character, the command is not recognized, so it falls
        // through to the XML handling.
        if (eqIdx <= 0) return false;
        String prefix = directive.substring (0, eqIdx);
        // The text before "=" is used as the attribute name, so the declared value is read from
        // the text after "prefix=".
        String ns = Strings.parseAttribute (directive, prefix, true);
        addNamespace(ctx, prefix, ns);
        return true;
    }

    // Maps a wrap value to the class of the node to be wrapped; null if unknown.
    private Class getWrappedNodeClass (String wrapParameter) {
        if (wrapParameter.equalsIgnoreCase (VALUE_WRAP_LIST_ITEM))
            return ListItem.class;
        if (wrapParameter.equalsIgnoreCase (VALUE_WRAP_TABLE))
            return Table.class;
        if (wrapParameter.equalsIgnoreCase (VALUE_WRAP_PARAGRAPH))
            return Block.class;
        if (wrapParameter.equalsIgnoreCase (VALUE_WRAP_TABLE_ROW))
            return TableRow.class;
        if (wrapParameter.equalsIgnoreCase (VALUE_WRAP_LIST_BLOCK))
            return ListBlock.class;
        return null;
    }

    // Creates a for-each or if node from a single opening tag; null if not supported.
    private Node createWrapper (String xmlSnippet) {
        // Exactly one "<" is allowed, so only a lone opening tag such as <xsl:for-each select="x">
        // qualifies. Nested or closed content is rejected.
        if (Strings.countCharacter (xmlSnippet, '<', true) != 1) return null;
        StringTokenizer st = new StringTokenizer (xmlSnippet, " <>");
        // Delimiters include "<", so the first token is the tag name, e.g. "xsl:for-each". The
        // suffix check accepts any namespace prefix.
        String nodeName = st.nextToken();
        if (nodeName.endsWith ("for-each")) {
            DefaultNode node = new DefaultNode(nodeName);
            String select = Strings.parseAttribute(xmlSnippet, "select", false);
            // A missing select only logs a warning; the node is still returned without the
            // attribute.
            if (select == null) {
                JFOConfig.instance().getLogger().warn ("Missing select attribute in XML snippet '" + xmlSnippet + "'");
            } else node.setAttribute ("select", select);
            return node;
        }
        // The suffix test matches any tag name ending in "if", not only a namespaced if element.
        if (nodeName.endsWith ("if")) {
            DefaultNode node = new DefaultNode (nodeName);
            String test = Strings.parseAttribute(xmlSnippet, "test", false);
            if (test == null) {
                JFOConfig.instance().getLogger().warn ("Missing test attribute in XML snippet '" + xmlSnippet + "'");
            } else node.setAttribute ("test", test);
            return node;
        }
        JFOConfig.instance().getLogger().error ("Wrap parameter not supported for " + xmlSnippet);
        return null;
    }

    /** True, if directive was found to be XML. Verifies XML using the <code>XMLSyntaxVerifier</code>. */
    private boolean isXmlContent (String directive) {
        // Only text starting with "<" counts as XML. With verification off, any such text is
        // accepted as is.
        if (!directive.startsWith("<")) return false;
        // Perform a simple XML check
        try {
            if (verifyXMLSyntax) new XMLSyntaxVerifier().verify(directive);
            return true;
        } catch (ParserConfigurationException ex) {
            JFOConfig.instance().getLogger().fatal ("Could not create parser for XML verification due to " + ex.toString());
            return false;
        } catch (Exception ex) {
            JFOConfig.instance().getLogger().warn ("Not well-formed XML snippet '" + directive + "' :" + ex.toString());
            return false;
        }
    }
}
