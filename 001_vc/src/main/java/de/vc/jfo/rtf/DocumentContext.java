package de.vc.jfo.rtf;

import de.vc.io.rtf.parser.RTFProperties;
import de.vc.jfo.Document;
import de.vc.jfo.env.JFOConfig;
import de.vc.jfo.env.RTF2FOConfig;
import de.vc.jfo.flow.Block;
import de.vc.jfo.flow.ListItem;
import de.vc.jfo.flow.TableRow;
import de.vc.jfo.flow.Wrapper;
import de.vc.jfo.pagination.PageSequence;
import de.vc.jfo.tools.AreaEstimator;
import de.vc.xml.Node;
import de.vc.xml.ReferenceRebuilder;

import java.io.File;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 *  Class at the background that knows about the current document
 */
public class DocumentContext {

  /**
   * Dummy constant used to signal that the data row index should be inserted
   */
  public static final int AUTO_VALUE_DATA_ROW_INDEX = 0; 

    /**
     * unmodified properties of the last token (including paragraph, section, etc.)
     */
    private final RTFProperties properties;
    private final DataMerger dataMerger;
    private final ImporterContext iContext;

    /**
     * Each context builds its own DataMerger from the given properties, so the merge-format flag
     * and text formatting set through this context live on that merger only.
     */
    DocumentContext(ImporterContext iContext, RTFProperties properties, String contextInfo) {
        super();
        this.properties = properties;
        this.dataMerger = new DataMerger(iContext, properties, contextInfo);
        this.iContext = iContext;
    }

    public Document getDocument() {
        return iContext.documentBuilder.document;
    }
    
    /**
     * get estimator that estimates the width (and height) of texts and formatting objects.
     * @return estimator
     */
    public AreaEstimator getEstimator() {
      return iContext.estimator;
    }

    public void insert(Object obj) {
        insert(obj, null);
    }

    /**
     * Force insertion of objects into the container even if we are 
     * currently in a paragraph.
     * @param obj
     */
    void insertInContainer(Object obj) {
      dataMerger.insertIntoContainer(obj);
    }
    
    /**
     *  Insert content
     *  
     *  @param obj            The content to insert (can be string, object, array, {@link Collection}, {@link Document}
     *  @param paragraphProperties The properties to assign to the paragraph or null, if the already present ones should be used.
     */
    public void insert(Object obj, Map paragraphProperties, boolean mergeFormat) {
        // The merge-format flag is switched only for this one call and then put back, so the
        // caller's own setting is kept afterwards.
        boolean backup = dataMerger.isMergeFormat();
        dataMerger.setMergeFormat(mergeFormat);
        insert(obj, paragraphProperties);
        dataMerger.setMergeFormat(backup);
    }
    
    /**
     *  Insert content
     *  
     *  @param obj            The content to insert (can be string, object, array, {@link Collection}, {@link Document}
     *  @param paragraphProperties The properties to assign to the paragraph or null, if the already present ones should be used.
     */
    public void insert(Object obj, Map paragraphProperties) {
        // Arrays and collections are spread into their elements, so each element is inserted as a
        // separate object; anything else, including null and a Document, is passed on as a
        // one-element array.
        if (obj instanceof Object[])
            dataMerger.insertObjects((Object[]) obj, paragraphProperties);
        else if (obj instanceof Collection)
            dataMerger.insertObjects(((Collection) obj).toArray(), paragraphProperties);
        else
            dataMerger.insertObjects(new Object[] {obj}, paragraphProperties);
    }
    

    /**
     *  Insert content
     *  
     *  @param obj            The content to insert (can be string, object, array, {@link Collection}, {@link Document}
     *  @param mergeFormat Should the properties be merged to the current properties (existing ones overwriting new ones) or discarded.
     */
    public void insert(Object obj, boolean mergeFormat) {
        // Same temporary switch as above, restored once the insert returns.
        boolean backup = dataMerger.isMergeFormat();
        dataMerger.setMergeFormat(mergeFormat);
        insert(obj);
        dataMerger.setMergeFormat(backup);
    }
    
    /**
     *  Insert into the current paragraph the content of a document.
     *  Information about "multiple chapters" is used.
     */
    public void insertDocument(Document doc) {
        dataMerger.insertFullDocument(doc, false);
    }

    /**
     *  Insert into the current paragraph the content of a document.
     *  Information about "multiple chapters" is used.
     *  @param restartNumbering Whether the numbering should be restarted for the inserted document.
     */
    public void insertDocument(Document doc, boolean restartNumbering) {
        dataMerger.insertFullDocument(doc, restartNumbering);
    }
    
    /**
     * Insert into the current paragraph the content of a document.
     * Information about "multiple chapters" is ignored. In other words only the content of the flow is included.
     * This used to add paragraphs or mixed lists of paragraphs and table-rows.<br>
     * <b>Note:</b><ul>
     * <li>All content from headers/footers in separate sections is ignored!</li>
     * <li>If the document contains multiple chapters (==page-sequences) all of them are merged into one!</li>
     * </ul>
     * To preserve headers/footers and the numbers of page-sequences use the other methods.
     * @param doc The document to insert
     */
    public void insertDocumentContent(Document doc) {
      dataMerger.insertDocumentContent(doc);
    }
    
    /**
     * Insert into the current document the cells as a column. This can only be done when within a
     * table.
     *  @param cells
     */
    public void insertTableColumn(Object[] cells) {
        dataMerger.insertTableColumn(cells);
    }
    
    /**
     * Insert an auto counter.
     * You should use the constants from {@link DocumentContext}
     * @param autoValue One for the AUTO_VALUE_<CONSTANT_NAMES> constants.
     */
    public void insertAutoValue(int autoValue) {
      // Only AUTO_VALUE_DATA_ROW_INDEX is recognised; every other value is rejected with
      // IllegalArgumentException rather than ignored.
      switch (autoValue) {
      case AUTO_VALUE_DATA_ROW_INDEX:
        dataMerger.insertDataRowIndex();
        break;
      default:
        throw new IllegalArgumentException("Unsupported auto value: " + autoValue);
      }
    }
  
    /**
     * Insert a list of new list-items
     * @param items each element will become content of a list-item
     */
    public void insertListItems(Object[] items) {
      dataMerger.insertListItems(items);
    }

    /**
     *  Switch on or off the inheritance of the current formatting attributes to later inserted objects.
     *  
     *  <p><b>Option ON:</b> e.g. this is usefull to let an inserted paragraph adopt the font of the current paragraph.
     *  Be careful with stacking! If you insert something that changes the current format, new formatting will be stacked on the current one.
     *  For example if the current paragraph is bold and the inserted object contains a word in italic, you will end up with paragraphs where almost everything is italic.
     *  <b>Option OFF:</b> In the off-state always the original format of the inserted object is used. </p>
     */
    public void setMergeFormat(boolean mergeFormat) {
      dataMerger.setMergeFormat(mergeFormat);
    }
    
    /**
     *  Whether the current formatting is inherited to everything that is going to be inserted.
     *  @see  #setMergeFormat(boolean)
     */
    public boolean isMergeFormat() {
      return dataMerger.isMergeFormat();
    }
    
    public boolean isInTable() {
        return iContext.documentBuilder.getContainerContext().getTableLevel() > 0;
    }

    /**
     *  Get the mapped font name according to the current JFO Configuration
     *  @see JFOConfig
     */
    public String getMappedFont(String fontname) {
        return iContext.getFontMapper().mapFontName(fontname);
    }

    /**
     *  Transcode the text from the given font using the font mapper.
     */
    public String transcodeString(String fontname, String str) {
        return iContext.getFontMapper().transcodeText(fontname, str);
    }
    
    /**
     *  Wrap the current table row with the given wrapper element.
     *  
     *  The wrapper must not include any table elements.
     */
    public void wrapTableRow(Node wrapper) {
        // doWrap returns false when neither the paragraph nor the container chain holds a row;
        // that case is only logged and the wrapper stays unattached.
        if (!doWrap(RTFTableRow.class, wrapper)) {
            JFOConfig.instance().getLogger().error("Tried to wrap a <fo:table-row> into <" + wrapper.getQName() + "> outside of a table");
        }
    }

    /**
     *  Wrap the current paragraph in a new <b>fo:block</b> tag.
     */
    public void wrapBlock(Node wrapper) {
        // Unlike the row and list-item variants, a failed search here is not logged.
        doWrap(Block.class, wrapper);
    }
    
    public void wrapPageSequence(Node wrapper) {
        doWrap(PageSequence.class, wrapper);
    }
    
    /**
     *  Wrap the current paragraph in a new <b>fo:list-item</b> tag.
     *  
     *  If there is no list item in the list stack, no tag will be wrapped.
     */
    public void wrapListItem(Node wrapper) {
        if (!doWrap(ListItem.class, wrapper)) {
            JFOConfig.instance().getLogger().error("Tried to wrap a <fo:list-item> into <" + wrapper.getQName() + "> outside of a list.");
        }
    }

    /**
     *  Wrap the nearest (parent-)node of the given type in the given wrapper.
     *  
     *  If there is no such node, nothing will be wrapped.
     */
    public void wrapParentNode(Node wrapper, Class wrappedNodeType) {
        if (!doWrap(wrappedNodeType, wrapper)) {
            JFOConfig.instance().getLogger().error("Tried to wrap a " + wrappedNodeType.getName() + " into <" + wrapper.getQName() + ">, but there is no (parent-)node of that type"); 
        }
    }
    
    /**
     *  Get the last tableRow encountered.
     *  Null if we are not in a table context.
     *  If we are in two nested tables, the last table row of the inner table is returned.
     */
    public TableRow getCurrentTableRow() {
        // The table level is checked first, so outside a table null is returned without walking
        // the container's parents.
        if (!isInTable()) {
            return null;
        }
        
        return (TableRow) iContext.getCurrentContainer().getParent(TableRow.class);
    }

    /**
     *  Get the current list item.
     *  Might be null if we are not in a list.
     */
    public ListItem getCurrentListItem() {
        return (ListItem) iContext.getCurrentContainer().getParent(ListItem.class);
    }

    public void addNamespace(String prefix, String namespace) {
        getDocument().setNamespace(prefix, namespace);
    }

    /**
     *  Try to find an existing file in the importers context
     */
    public final File findFile(String path) {
        // Surrounding whitespace is removed first. The path is tried as given (an absolute path,
        // or one relative to the working directory), then relative to the importer's base
        // directory; null when neither exists.
        path = path.trim();
        File file = new File(path);
        if (file.exists())
            return file;
        
        file = new File(getImporterContext().baseDir, path);
        if (file.exists())
            return file;
        
        return null;
    }
    
    public RTF2FOConfig getRTF2FOConfig() {
        return iContext.config;
    }
    
    /**
     *  Template method to wrap an object with a node of the given type or one of it's subclasses.
     *  The search for an object is performed in this order:
     *  <ol>
     *     <li>The current paragraph</li>
     *     <li>The current parent container</li>
     *  </ol> 
     */
    protected boolean doWrap(Class nodeClass, Node wrapper) {
        Node node = null;
        
        // The paragraph's own ancestry is searched before the current container, so a match nearer
        // to the paragraph wins over one further out.
        node = iContext.documentBuilder.getParagraph().getParentOrThis(nodeClass);
        if (node == null) {
            node = iContext.getCurrentContainer().getParentOrThis(nodeClass);
        }
        
        if (node == null) {
            return false;
        }
        
        doWrap(node, wrapper);
        return true;
    }
    
    protected void doWrap(Node documentNode, Node wrapper) {
        // The parent has to be read before replaceElement moves the node elsewhere.
        Node documentNodeParent = documentNode.getParent();
    
        // The wrapper passed in is taken as the innermost element: its root takes the node's place
        // and the node becomes a child of the wrapper itself.
        Node wrapperRoot = wrapper.getRoot();
        
        // replace the document node with the root of the wrapper
        documentNodeParent.replaceElement(documentNode, wrapperRoot);
        
        // add the document node to the most inner child
        wrapper.addElement(documentNode);
    }
    
	  boolean isInRepeatedContainer() {
	    return getImporterContext().documentBuilder.getContainerContext().isInRepeatedContainer();
		}

    DataMerger getDataMerger() {
        return dataMerger;
    }

    ImporterContext getImporterContext() {
        return iContext;
    }

    FOContainerContext getContainerContext() {
        return iContext.documentBuilder.getContainerContext();
    }

    RTFProperties getRTFProperties() {
        return properties;
    }
    
    boolean importIncludedText(Node container, String rtfFile) {
        File file = findFile(rtfFile);
        if (file == null) {
            JFOConfig.instance().getLogger().error("Cannot include RTF file " + rtfFile + " because file was not found.");
            return false;
        }
        
        // A copy of the importer parses the included file, so that import keeps its own parser
        // state, apart from the document being built.
        RTFImporter i = getImporterContext().importer.copy();
        try {
            Document doc = i.importDocument(file.getAbsolutePath());

            // The id, internal-destination and ref-id attributes of the included document are
            // rebuilt, with the target document registered for auto mapping, before any of its
            // elements are moved over.
            ReferenceRebuilder refMaster = new ReferenceRebuilder();
            refMaster.addAttribute("id");
            refMaster.addAttribute("internal-destination");
            refMaster.addAttribute("ref-id");
            refMaster.addAutoMapping(getImporterContext().documentBuilder.document);
            refMaster.rebuild(doc);

            // All page-sequences are flattened into the one container. Only flow content is taken,
            // so headers and footers of the included file are dropped, and Wrapper elements in the
            // flow are skipped.
            Iterator pageSeq = doc.getPageSequences().iterator();
            while (pageSeq.hasNext()) {
                PageSequence ps = (PageSequence) pageSeq.next();
                Iterator flowElements = ps.getFlow().getElements().iterator();
                while (flowElements.hasNext()) {
                    Object next = flowElements.next();
                    if (! (next instanceof Wrapper)) {
                        container.addElement(next);
                    }
                }
            }
        }
        catch (Exception e) {
            // Any failure during import or rebuild is logged and reported as false; elements added
            // before the failure stay in the container.
            JFOConfig.instance().getLogger().error("Exception while importing included document " + rtfFile, e);
            return false;
        }
        return true;
    }
 }
