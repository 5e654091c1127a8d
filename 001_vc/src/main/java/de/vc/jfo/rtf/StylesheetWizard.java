package de.vc.jfo.rtf;

import de.vc.jfo.Document;
import de.vc.jfo.FormattingObject;
import de.vc.jfo.env.UserSession;
import de.vc.jfo.flow.Block;
import de.vc.jfo.flow.Inline;
import de.vc.jfo.flow.ListItem;
import de.vc.jfo.flow.StaticContent;
import de.vc.jfo.flow.Table;
import de.vc.jfo.flow.TableRow;
import de.vc.jfo.pagination.PageSequence;
import de.vc.xml.DefaultNode;
import de.vc.xml.Node;
import de.vc.xml.PlainXMLNodeElement;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class implements the FieldListener interface to collect
 * information from a RTFImport.
 */
public class StylesheetWizard extends XMLDirectivesRecognizer {

	private List keywordList=new ArrayList();
	private Map keyword2info=new HashMap();
	private Map keyword2value=new HashMap();
	private Map keyword2ctxActions=new HashMap();
	private String rtfFile;
	private Map namespaces=null;
	
	public StylesheetWizard(String rtfFile) throws IOException {
		parseFields(rtfFile);
	}
	
	/**
	 * Creates a StylesheetWizard without parsing an rtf file.
	 */
	public StylesheetWizard() {
		
	}
	
	
	
	/**
	 * Returns the rtf file name that was analyzed to create this instance.
	 * @return the rtf file name
	 */
	public String getRTFFile() {
		return rtfFile;
	}

	/**
	 * Returns a List of Strings, containing all keywords found in the rtf file.
	 * 
	 * @return a List of Strings.
	 */
	public List listRTFKeywords() {
		return keywordList;
	}
	
	/**
	 * Returns the <code>FieldInfo</code> instance associated to
	 * the rtf field represented by <code>keyword</code>.
	 * If the keyword is unknown, null is returned.
	 * 
	 * @param    keyword    The keyword representing a merge field implemented
	 *                      as FILLIN or MERGEFIELD in the rtf file.
	 * @return              A value object that contains all relevant information
	 *                      about the merge field.
	 */
	public FieldInfo getFieldInfo(String keyword) {
		return (FieldInfo) keyword2info.get(keyword);
	}
	
	/**
	 * Returns the <code>FieldValue</code> instance associated to
	 * the rtf field represented by <code>keyword</code>. If there is
	 * not already a value object associated to keyword, an empty
	 * FieldValue instance is created and stored, regardless of <code>createNew</code>.
	 * 
	 * @param    keyword    The keyword representing a merge field implemented
	 *                      as FILLIN or MERGEFIELD in the rtf file.
	 * @param    createNew  Currently not evaluated.
	 *
	 * @return              A value object that contains all relevant information
	 *                      about the merge field.
	 */
	public FieldValue getFieldValue(String keyword, boolean createNew) {
		FieldValue v=(FieldValue)keyword2value.get(keyword);
		if (v==null) {
			v=new FieldValue();
			keyword2value.put(keyword,v);
		}
		return v;
	}
	


	/**
	 * Returns a List containing all FieldContextAction instances that
	 * are associated to the field represented by keyword.
	 * @param keyword
	 * @return
	 */
	public List getFieldContextActions(String keyword) {
		List l=(List)keyword2ctxActions.get(keyword);
		if (l==null) {
			l=new ArrayList();
			keyword2ctxActions.put(keyword,l);
		}
		return l;
	}
	
	/**
	 * Returns the FieldContextAction for the given keyword and node class.
	 * If no ContextAction exists for this keyword and <code>nodeClass</code>,
	 * a new FieldContextAction instance is created, added to the list
	 * of actions for <code>keyword</code>, and then returned.
	 * Returns null if nodes of <code>nodeClass</code> cannot have actions.
	 * @param keyword The keyword representing a merge field.
	 * @param nodeClass
	 * @return
	 */
	public FieldContextAction getContextAction(String keyword, Class nodeClass) {
		// Only container classes accepted by canNodeHaveAction get an action; callers must handle
		// the null returned for any other class.
		if (!canNodeHaveAction(nodeClass)) return null;
		
		List fieldActions=getFieldContextActions(keyword);
		for (Iterator it=fieldActions.iterator(); it.hasNext(); ) {
			FieldContextAction a=(FieldContextAction)it.next();
			// The first action whose class is a supertype or a subtype of nodeClass is reused;
			// only when none matches is a new action appended.
			if (a.parentNodeClass!=null && a.getParentNodeClass().isAssignableFrom(nodeClass))
				return a;
			// reversed cases
			if (nodeClass.isAssignableFrom(a.getParentNodeClass())) 
				return a;
		}
		FieldContextAction a=new FieldContextAction(nodeClass);
		fieldActions.add(a);
		return a;
	}
	
	/**
	 * Returns true if nodes of the given class can have a FieldContextAction,
	 * i.e. if they are blocks, tables, table rows, page sequences, static content,
	 * lists or list items.
	 * @param containerNodeClass
	 * @return
	 */
	private boolean canNodeHaveAction(Class containerNodeClass) {
		return Block.class.isAssignableFrom(containerNodeClass) 
			|| TableRow.class.isAssignableFrom(containerNodeClass) 
			|| Table.class.isAssignableFrom(containerNodeClass) 
			|| PageSequence.class.isAssignableFrom(containerNodeClass) 
			|| StaticContent.class.isAssignableFrom(containerNodeClass)
			|| List.class.isAssignableFrom(containerNodeClass) 
			|| ListItem.class.isAssignableFrom(containerNodeClass);
	}
	
	
	/**
	 * creates a stylesheet from the given rtf file.
	 * 
	 * @param xslFile   The file name for the created stylesheet.
	 */
	public void createStylesheet(String xslFile) throws IOException {
		OutputStream os=new FileOutputStream(xslFile);
		os=new BufferedOutputStream(os);
		createStylesheet(os);
		os.close();
	}
	
	/**
	 * creates a stylesheet from the given rtf file.
	 * 
	 * @param xslOutputStream   An OutputStream to write the stylesheet to.
	 */
	public void createStylesheet(OutputStream xslOutputStream) throws IOException {
		DefaultNode stylesheet=new DefaultNode("xsl:stylesheet");
		stylesheet.setAttribute("xmlns:xsl","http://www.w3.org/1999/XSL/Transform");
		stylesheet.setAttribute("version","1.0");
		DefaultNode rootTemplate=new DefaultNode("xsl:template");
		rootTemplate.setAttribute("match","/");
		stylesheet.addElement(rootTemplate);
		
		// namespaces
		if (namespaces!=null) {
			for (Iterator it=namespaces.entrySet().iterator(); it.hasNext(); ) {
				Map.Entry e=(Map.Entry)it.next();
				stylesheet.setNamespace(e.getKey().toString(), e.getValue().toString());
			}
		}
		
		RTFImporter i=new RTFImporter();
		i.addFieldListener(this);
		// The rtf file is imported a second time with this wizard as listener, so fieldEncountered
		// rewrites each field using the values and actions collected earlier.
		Document doc=i.importDocument(rtfFile);
		rootTemplate.addElement(doc);
		stylesheet.writeTo(xslOutputStream);
		UserSession.instance().store();		
	}
	
	
	
	
	
	/**
	 * Called whenever a FILLIN or MERGEFIELD field has been encountered.
	 * Inserts the configured field value and executes the context actions
	 * associated with the field's keyword.
	 */
	public void fieldEncountered(FieldContext context) {
		// Fields need at least an instruction and a keyword token; anything shorter is left to no
		// handler at all.
		if (context.getInstructionTextTokens().length < 2) return;
		String instruction=context.getInstructionTextTokens()[0].trim();
		if ( !("FILLIN".equalsIgnoreCase(instruction) || "MERGEFIELD".equalsIgnoreCase(instruction)) ) {
			return;
		}
		String keyword=context.getInstructionTextTokens()[1].trim();
		if (keyword.length()==0) return;

		
		// this shows how a field value is filled into the result
		fillin(getFieldValue(keyword,true), context);
		// Context actions run after the value is inserted, so the wrapping applies to the parent
		// that already holds the field result.
		Iterator actions=getFieldContextActions(keyword).iterator();
		while (actions.hasNext()) {
			execute((FieldContextAction)actions.next(), context);
		}
		// Only fields no value or action has claimed reach the directive recognizer.
		if (!context.isProcessed())
			super.fieldEncountered(context);

	}



	public void serializeValues(String file) throws IOException {
		OutputStream os = new FileOutputStream(file);
		os = new BufferedOutputStream(os);
		ObjectOutputStream oos = new ObjectOutputStream(os);
		// The header string and version must stay in step with the checks in deserializeValues; a
		// 1.1 file ends with the namespace map.
		oos.writeUTF("jfo-field-processing");
		oos.writeUTF("1.1");
		oos.writeObject(keyword2value);
		oos.writeObject(keyword2ctxActions);
		oos.writeObject(namespaces);
		oos.close();
	}
	public void deserializeValues(String file) throws IOException {
		InputStream is = new FileInputStream(file);
		is = new BufferedInputStream(is);
		// Only strings, the listed collection classes, FieldValue and FieldContextAction may be
		// deserialized; any other class in the stream fails with InvalidClassException before it
		// is resolved.
		ObjectInputStream ois = new ObjectInputStream(is) {
			protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
				if (!isFieldValueFileClass(desc.getName()))
					throw new InvalidClassException(desc.getName(), "Unexpected class in jfo field value file.");
				return super.resolveClass(desc);
			}
		};
		double version=1.0d;
		try {
			String s = ois.readUTF();
			if (!s.equals("jfo-field-processing"))
				throw new IOException("File " + file + " is not a valid jfo field value file.");
			// A missing or unparsable version string is reported as an invalid file, the same as a
			// wrong header.
			version=Double.parseDouble(ois.readUTF());
		}
		catch (Exception e) {
			throw new IOException("File " + file + " is not a valid jfo field value file.");
		}
		
		try {
			keyword2value = (Map)ois.readObject();
			keyword2ctxActions = (Map)ois.readObject();
			// Files written before version 1.1 carry no namespace map, so namespaces are reset to
			// null for them.
			if (version>=1.1) namespaces = (Map)ois.readObject(); else namespaces=null;
			
		} catch (ClassNotFoundException ex) {
			ex.printStackTrace();
		}
		
		ois.close();
		
	}

	/**
	 * Returns true if objects of the named class may occur in a jfo field value file.
	 */
	private static boolean isFieldValueFileClass(String name) {
		return name.equals(String.class.getName())
			|| name.equals(HashMap.class.getName())
			|| name.equals(java.util.LinkedHashMap.class.getName())
			|| name.equals(java.util.TreeMap.class.getName())
			|| name.equals(java.util.Hashtable.class.getName())
			|| name.equals(ArrayList.class.getName())
			|| name.equals(FieldValue.class.getName())
			|| name.equals(FieldContextAction.class.getName());
	}

	/**
	 * Suggests a name for the generated XSLT file based on the input file.
	 * A trailing .rtf extension is replaced by .xsl; otherwise .xsl is appended.
	 * @return
	 */
	public File suggestXSLFile() {
		String file=rtfFile;
		// Example: "Letter.RTF" becomes "Letter.xsl"; "letter.doc" becomes "letter.doc.xsl". The
		// extension check ignores case.
		if (file.toLowerCase().endsWith(".rtf"))
			file=file.substring(0,file.length()-4)+".xsl"; 
		else file+=".xsl";
		return new File(file);
	}
	
	// ------------------
	// namespace handling
	// ------------------
	
	/**
	 * Returns the namespaces added with <code>addNamespace</code>.
	 * This Map uses prefixes as keys and namespace URIs as values.
	 * @return
	 */
	public Map getNamespaces() {
		return namespaces;
	}

	/**
	 * Sets the Map that contains all required namespace declarations for deployment.
	 * This Map uses prefixes as keys and namespace URIs as values.
	 * This method completely overwrites the existing namespace declarations;
	 * to clear all existing declarations, use <code>clearNamespaces</code>.
	 * @param namespaces
	 */
	public void setNamespaces(Map namespaces) {
		this.namespaces = namespaces;
	}

	/**
	 * Clears all existing namespace informations. 
	 * This is similar to <code>setNamespaces(null)</code>.
	 */
	public void clearNamespaces() {
		this.namespaces = null;
	}
	

	
	/**
	 * Clear the collected field data. Note that the FieldContextActions
	 * are cleared, too.
	 */
	public void clearValues() {
		// Namespaces are kept; clearNamespaces removes them separately.
		keywordList = new ArrayList();
		keyword2info = new HashMap();
		keyword2value = new HashMap();
		keyword2ctxActions = new HashMap();
	}
	
	/**
	 * Add a namespace definition for a prefix.
	 * @param prefix
	 * @param namespace
	 */
	public void addNamespace(String prefix, String namespace) {
		if (prefix==null) throw new NullPointerException("Prefix must not be null.");
		if (namespace==null) throw new NullPointerException("Namespace must not be null.");
		if (namespaces==null) namespaces=new HashMap();
		// Prefix and namespace are trimmed before they are stored, so " x " and "x" map to the
		// same entry.
		namespaces.put(prefix.trim(), namespace.trim());
	}
	
	public void parseFields(String rtfFile) throws IOException {
		this.rtfFile=rtfFile;
		RTFImporter i=new RTFImporter();
		i.addFieldListener(new FieldFetcher());
		// use the importer to create the object tree that contains field instructions.
		i.importDocument(rtfFile);
		// After parsing, the keyword list and info map are read-only; a second parseFields call on
		// the same instance would fail when FieldFetcher adds to them, unless clearValues runs
		// first.
		keywordList=Collections.unmodifiableList(keywordList);
		keyword2info=Collections.unmodifiableMap(keyword2info);
	}


	

	
	/**
	 * Creates an object tree to be included in the template result.
	 * This method is called each time a field is encountered in the
	 * RTF file that has not been deactivated in some way.
	 * @param value
	 * @param ctx
	 */
	private void fillin(FieldValue value, FieldContext ctx) {
		Inline inline;
		DefaultNode n;
		
		
		switch (value.type) {
			case FieldValue.TYPE_EMPTY:
				ctx.insertEmptyResult();
				break;
			case FieldValue.TYPE_TEXT:
				ctx.insert(new Inline(value.getParameter()));
				break;
			case FieldValue.TYPE_XSL_VALUE_OF:
				n=new DefaultNode("xsl:value-of");
				if (value.getParameter()!=null)
					n.setAttribute("select",value.getParameter());
				inline=new Inline();
				inline.addElement(n);
				ctx.insert(inline);
				break;
			case FieldValue.TYPE_XML_SNIPPET:
				PlainXMLNodeElement node=new PlainXMLNodeElement(value.getParameter());
				inline=new Inline();
				inline.addElement(node);
				ctx.insert(inline);
				break;
			case FieldValue.TYPE_CONDITIONAL_INCLUDE:
				n=new DefaultNode("xsl:if");
				n.setAttribute("test", value.getParameter());
				String file=value.getParameter("file");
				if (file==null) {
					ctx.insertEmptyResult();
					break;
				}
				if (ctx.importIncludedText(n, file))
					ctx.insertInContainer(n);
				else
					ctx.insertEmptyResult();

				break;
		}
	};
	
	/**
	 * Wraps the field's parent node into the xsl directive
	 * described by the given action.
	 */
	private void execute(FieldContextAction action, FieldContext ctx) {
		DefaultNode n;
		switch (action.action) {
			case FieldContextAction.NO_ACTION: 
				break;
			case FieldContextAction.WRAP_XSL_FOR_EACH: 
				n=new DefaultNode("xsl:for-each");
				n.setAttribute("select", action.details);
				ctx.wrapParentNode(n, action.getParentNodeClass());
				break;
			case FieldContextAction.WRAP_XSL_IF: 
				n=new DefaultNode("xsl:if");
				n.setAttribute("test", action.details);
				ctx.wrapParentNode(n, action.getParentNodeClass());
				break;
		}
	}
	
	/**
	 * This FieldListener implementation listens for new fields
	 * and jfo directives. Whenever a directive is found, the declared
	 * commands are saved for later execution.
	 */
	private class FieldFetcher extends XMLDirectivesRecognizer {
		/**
		 * Called whenever a field has been encountered. Records the keyword
		 * and field information of FILLIN and MERGEFIELD fields that have
		 * not been processed as directives.
		 */
		public void fieldEncountered(FieldContext context) {
			super.fieldEncountered(context);
			if (context.isProcessed()) return;
			if (context.getInstructionTextTokens().length < 2) return;
			String instruction=context.getInstructionTextTokens()[0].trim();
			if ( !("FILLIN".equalsIgnoreCase(instruction) || "MERGEFIELD".equalsIgnoreCase(instruction)) ) {
				return;
			}
			String keyword=context.getInstructionTextTokens()[1].trim();
			// A keyword of "\*" is a format switch rather than a field name and is skipped.
			if (keyword.length()==0 || keyword.equals("\\*")) return;
			keywordList.add(keyword);
			keyword2info.put(keyword, new FieldInfo(context));
		}
		
		/**
		 * A simple xml snippet was encountered.
		 */
		protected void insertPlainNodeElement(FieldContext ctx, PlainXMLNodeElement node) {
			// The keyword is trimmed here, like in wrapNode and fieldEncountered, so
			// surrounding spaces do not become part of the map key.
			String keyword=ctx.getInstructionTextTokens()[1].trim();
			getFieldValue(keyword, true).setType(FieldValue.TYPE_XML_SNIPPET);
			getFieldValue(keyword, true).setParameter(node.toString());
		}
		
		
		/**
		 * Ignored while collecting field information.
		 */
		protected void wrapRTFFile(FieldContext ctx, String rtfFile, String xmlSnippet) {
		}
		
		/**
		 * An xsl statement was found, the field wrapped in this <code>wrapper</code> node needs treatment.
		 * Can handle these statements:
		 * 
		 *    * xsl:if
		 *    * xsl:for-each
		 */
		protected void wrapNode(FieldContext ctx, Node wrapper, Class wrappedNodeClass) {
			String keyword=ctx.getInstructionTextTokens()[1].trim();
			FieldContextAction fca=getContextAction(keyword, wrappedNodeClass);
			if (wrapper.getQName().equals("xsl:if")) {
				fca.setAction(FieldContextAction.WRAP_XSL_IF);
				fca.setDetails(String.valueOf(wrapper.getAttribute("test")));
				// A field that controls an xsl:if or xsl:for-each produces no text of its own, so
				// its value is set to empty.
				getFieldValue(keyword, true).setType(FieldValue.TYPE_EMPTY);
			}
			else if (wrapper.getQName().equals("xsl:for-each")) {
				fca.setAction(FieldContextAction.WRAP_XSL_FOR_EACH);
				fca.setDetails(String.valueOf(wrapper.getAttribute("select")));
				getFieldValue(keyword, true).setType(FieldValue.TYPE_EMPTY);
			}
		}
		protected void addNamespace(FieldContext ctx, String prefix, String namespace) {
			StylesheetWizard.this.addNamespace(prefix, namespace);
			ctx.markProcessed();
		}
		
	}
	
	public static class FieldValue implements Serializable {
		/** Default is to return the result after instruction */
		public static final int TYPE_DEFAULT_RESULT=0;
		/** Value is empty. */
		public static final int TYPE_EMPTY=1;
		/** Constant text is inserted. */
		public static final int TYPE_TEXT=2;
		/** Use the xsl:value-of instruction with a path specified by getParameter
		 * as parameter select="". */
		public static final int TYPE_XSL_VALUE_OF=3;
		
		public static final int TYPE_XML_SNIPPET=4;
		/** Includes the text of the file given by the "file" parameter within an xsl:if
		 * whose test is the default parameter. */
		private static final int TYPE_CONDITIONAL_INCLUDE=5;

		static final long serialVersionUID = -1277303606500122540L;
		
		
		private int type;
		private Map values=new HashMap(4);
					
		
		FieldValue() {
			type=TYPE_DEFAULT_RESULT;
		}
					
		public int getType() {
			return type;
		}		
		
		public String getParameter() {
			// "#default#" is the key under which the unnamed parameter is stored; a missing
			// default reads as an empty string, never null.
			String details=(String)values.get("#default#");
			return details==null?"":details;
		}
		
		
		public void setType(int type) {
			this.type = type;
		}
		/**
		 * Sets the default parameter. Further parameters can be stored
		 * with setParameter(String, String).
		 */
		public void setParameter(String obj) {
			if (obj==null) throw new NullPointerException();
			values.put("#default#",obj);
		}
		
		public void setParameter(String key, String value) {
			if (key==null) throw new NullPointerException("Key must not be null");
			if (value==null) throw new NullPointerException("Value must not be null");
			values.put(key, value);
		}
		
		public String getParameter(String key) {
			return (String)values.get(key);
		}
		
	}
	
	public static class FieldContextAction implements Serializable {
		public static final int NO_ACTION=0;
		public static final int WRAP_XSL_FOR_EACH=1;
		public static final int WRAP_XSL_IF=2;
		
		
		static final long serialVersionUID = 2853229871523554160L;
		private int action;
		private String details="";
		/** The fully qualified name of the container node class this action applies to. Can be null. */
		private String parentNodeClass;
		
		private FieldContextAction(Class contextNodeClass) {
			action=NO_ACTION;
			// Only the class name is kept so the action stays serializable; getParentNodeClass
			// resolves it again with Class.forName.
			parentNodeClass=contextNodeClass.getName();
		}
		
		FieldContextAction() {}

		/**
		 * Return the intended action, i.e. WRAP_XSL_FOR_EACH
		 * @return
		 */
		public int getAction() {
			return action;
		}
		
		/**
		 * Return the details of the action, i.e. the select or test expression.
		 * @return
		 */
		
		public String getDetails() {
			return details;
		}
		
		public void setAction(int type) {
			this.action = type;
		}

		public void setDetails(String obj) {
			if (obj==null) throw new NullPointerException();
			details=obj;
		}

		public Class getParentNodeClass() {
			try {
				// A class name that no longer loads yields null after the stack trace is printed.
				return Class.forName(parentNodeClass);
			} catch (ClassNotFoundException ex) {
				ex.printStackTrace();
				return null;
			}
		}

		
		
	}
	
	/**
	 * Holds information about an RTF field. Apart from the field instruction,
	 * the tree path is available.
	 */
	public static class FieldInfo {
		// we need indexes for the paragraph and the run object
		// we need the real object path in the structure as a list of
		// class names; all these information is contained in the FOContainerContext.
		String[] instruction;
		FOContainerContext containerContext;

		private FieldInfo(FieldContext ctx) {
			instruction=ctx.getInstructionTextTokens();
			// this is the trick: we search for a child with the correct type to match run object so the instruction
			// offset index is correctly contained in the FOContainerContext.
			containerContext=(FOContainerContext)ctx.getContainerContext().childContext(ctx.getContainerContext().getType(), true);
			
		}
		
		
		/**
		 * The path leads from the first object that is containable to the
		 * tree leaf object represented.
		 * @return
		 */
		public FormattingObject[] getPath() {
			ArrayList path=new ArrayList();
			// A field that opens its paragraph is seen before the paragraph exists; its path then
			// starts at the container.
			FormattingObject node=containerContext.getParagraph()!=null?containerContext.getParagraph():containerContext.getContainer();
			// The path is built from there up to the root and then reversed, so index 0 is the
			// outermost object.
			while (node!=null) {
				path.add(node);
				if (node instanceof FormattingObject)
					node=(FormattingObject)node.getParent();
			}
			// reverse the list
			Collections.reverse(path);
			return (FormattingObject[])path.toArray(new FormattingObject[path.size()]);
		}
		
		/**
		 * Returns true if the field is located within a table.
		 */
		public boolean inTable() {
			return containerContext.getTableLevel()>0;
		}
		
		
	}
	
	
}
