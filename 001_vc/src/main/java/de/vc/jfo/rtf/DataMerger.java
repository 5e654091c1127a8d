package de.vc.jfo.rtf;

import de.vc.io.rtf.parser.ContainerContext;
import de.vc.io.rtf.parser.ParagraphProperties;
import de.vc.io.rtf.parser.RTFProperties;
import de.vc.io.rtf.parser.RTFUtil;
import de.vc.jfo.Document;
import de.vc.jfo.FormattingObject;
import de.vc.jfo.attributes.Values;
import de.vc.jfo.env.JFOConfig;
import de.vc.jfo.flow.BasicLink;
import de.vc.jfo.flow.Block;
import de.vc.jfo.flow.BlockElement;
import de.vc.jfo.flow.FOCharacter;
import de.vc.jfo.flow.Inline;
import de.vc.jfo.flow.InlineElement;
import de.vc.jfo.flow.Leader;
import de.vc.jfo.flow.ListBlock;
import de.vc.jfo.flow.ListItem;
import de.vc.jfo.flow.ListItemBody;
import de.vc.jfo.flow.ListItemLabel;
import de.vc.jfo.flow.PageNumber;
import de.vc.jfo.flow.PageNumberCitation;
import de.vc.jfo.flow.Table;
import de.vc.jfo.flow.TableCell;
import de.vc.jfo.flow.TableColumn;
import de.vc.jfo.flow.TableContent;
import de.vc.jfo.flow.Wrapper;
import de.vc.jfo.pagination.PageSequence;
import de.vc.xml.Node;
import de.vc.xml.NodeElement;
import de.vc.xml.ReferenceRebuilder;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.commons.logging.Log;

class DataMerger {
    private RTFProperties properties;
    private String contextInfo;
    private boolean mergeFormat = true;

    private int textFormatting = TEXT_FORMATTING_NONE;
    private String textFormattingPattern;

    private final ImporterContext iContext;

    final static int TEXT_FORMATTING_NONE = 0;
    final static int TEXT_FORMATTING_DATE = 1;
    final static int TEXT_FORMATTING_NUMBER = 2;

    public DataMerger(ImporterContext iContext, RTFProperties defaultProperties, String contextInfo) {
        this.iContext = iContext;
        properties = defaultProperties;
        this.contextInfo = contextInfo;
    }

    /**
     * Insert list items into current ListBlock. If the list is empty, the
     * last list item is removed from the ListBlock. Otherwise, the first array
     * element is used as body contents of the last list item. All remaining
     * array elements are appended to the ListBlock with labels of the created
     * list style.
     */
    public void insertListItems(Object[] items) {
        ListBlock block = (ListBlock) getDocumentBuilder().getParagraph().getParentOrThis(ListBlock.class);
        if (block == null) {
            JFOConfig.instance().getLogger().error("Cannot insert list items. Context is " + contextInfo);
            return;
        }

        // An empty array removes the stencil item, so a field with no data leaves no list entry
        // behind.
        if (items.length == 0) {
            block.removeLast();
            return;
        }

        ListItem fieldItem = (ListItem) block.lastElement();

        // create first un-labeled list item
        if (items[0] != null && items[0] instanceof ListItem) {
            // When the first item is a ListItem, the stencil item is removed and the user item
            // takes its place as the field item.
            block.removeLast();
            fieldItem = (ListItem) items[0];
            block.add(fieldItem); // replace stencil item
        } else { // make one body from user json data
            // Any other first value replaces the body of the stencil item, which keeps its
            // existing label and becomes the first entry without a new label.
            fieldItem.setBody(makeListItemBody(items[0]));
        }

        getPropertyMapper().setMargins4ListItem(properties, fieldItem);

        // The body start indent and the label end indent are tied together, so the label width
        // follows the body start set by the margins above.
        fieldItem.getBody().setStartIndentIsBodyStart(true);
        fieldItem.getLabel().setEndIndentAsBodyStart();

        if (mergeFormat)
            applyFormat(fieldItem.getBody());

        // create list items for remaining elements
        ListItemLabel label;
        ListItemBody body;
        ListItem item;

        // Index 0 was already merged into the stencil item; each further value gets a fresh label
        // from createNextListLabel, so label numbering continues from the stencil. For example,
        // three values yield the stencil item plus two new labelled items.
        for (int i = 1; i < items.length; i++) {
            label = new ListItemLabel(getDocumentBuilder().createNextListLabel(properties));
            body = makeListItemBody(items[i]);
            item = new ListItem(label, body);

            if (mergeFormat) {
                getPropertyMapper().setMargins4ListItem(properties, item);
                applyFormat(item.getBody());
            }
            block.add(item);
        }
    }

    public void insertTableColumn(Object[] cells) {
        FOContainerContext rowContext = getDocumentBuilder().getContainerContext(RTFTableRow.class);

        if (rowContext == null) {
            JFOConfig.instance().getLogger()
                    .error("Cannot insert a table column outside tables. Context is " + contextInfo);
            return;
        }

        // Values are cloned and normalised before being stored as repeated values, so node
        // elements passed in by the caller are not changed.
        cells = formatUserObjects(cells);

        Block paragraph = getDocumentBuilder().getParagraph();
        // Newlines inside the repeated cell values must survive whitespace handling, so linefeeds
        // are preserved on the host paragraph.
        paragraph.setLinefeedTreatment(Values.LINEFEET_TREATMENT_PRESERVE); // need
                                                                            // to
                                                                            // preserve
                                                                            // these
                                                                            // nodes

        RepeatedUserValuePlaceholder value = new RepeatedUserValuePlaceholder();
        value.setRepeatedValues(cells);

        paragraph.addElement(value);
        rowContext.addRepeatedValuePlaceholder(value);
    }

    void insertDataRowIndex() {
        FOContainerContext rowContext = getDocumentBuilder().getContainerContext(RTFTableRow.class);

        if (rowContext == null) {
            JFOConfig.instance().getLogger()
                    .error("Cannot insert a row index outside tables. Context is " + contextInfo);
            return;
        }

        // The row index placeholder is 1-based: row index 0 renders as "1".
        RepeatedValuePlaceholder placeholder = new RepeatedValuePlaceholder() {
            public Object getValue(int index) {
                return String.valueOf(index + 1);
            }

            // A minimum count of 0 means this placeholder alone never forces extra dummy rows.
            public int getMinValueCount() {
                // no need for dummy cells for row number placeholders
                return 0;
            }
        };

        getDocumentBuilder().getParagraph().addElement(placeholder);
        rowContext.addRepeatedValuePlaceholder(placeholder);
    }


    /**
     * Append a document to the current document. The current section is
     * ended and a new one is started afterwards.
     * 
     * @param doc   The document to be added to the current one.
     * @param restartPageNumbering if true page numbers are restarted
     */    
    public void insertFullDocument(Document doc, boolean restartPageNumbering) {
        DocumentBuilder db = getDocumentBuilder();
        // The order matters: the open container element and the section are closed, and the
        // context is popped, before the appended document is attached at document level. A new
        // context and section are then opened so that later content has a target.
        db.finishLastContainerElement(true);
        db.endSection(false);
        db.popContext();
        db.document.append(doc, restartPageNumbering);
        db.pushContext(ContainerContext.TYPE_FLOW, false);
        db.startSection();
    }


    /**
     * Insert the blocks from a document as if they had been added directly.
     * 
     * @param doc
     *            The document to be added to the current one.
     */
    public void insertDocumentContent(Document doc) {
        // first rebuild document in order to avoid id collisions
        DocumentBuilder db = getDocumentBuilder();

        // Ids and their references in the inserted document are remapped against the ids already
        // present, so that merged content cannot collide with existing targets.
        ReferenceRebuilder refMaster = new ReferenceRebuilder();
        refMaster.addAttribute("id");
        refMaster.addAttribute("internal-destination");
        refMaster.addAttribute("ref-id");

        refMaster.addAutoMapping(db.document);
        refMaster.rebuild(doc);

        // now insert content at current position

        FormattingObject container = getDocumentBuilder().getContainerContext().getContainer();
        Iterator pageSeq = doc.getPageSequences().iterator();

        PageSequence ps;
        Iterator flowElements;
        Object next;

        while ( pageSeq.hasNext() ) {
            ps = (PageSequence) pageSeq.next();
            flowElements = ps.getFlow().getElements().iterator();

            while ( flowElements.hasNext() ) {
                next = flowElements.next();
                // Wrapper elements at flow level are dropped, and every other flow element is
                // moved into the current container in page sequence order.
                if (! (next instanceof Wrapper)) {
                    container.addElement(next);
                }
            }
        }

        // The current paragraph is unset, so the next text starts a new block after the inserted
        // content and does not land inside it.
        getDocumentBuilder().getContainerContext().unsetParagraph(); // TODO insertDocumentContent: Keep current block
    }

    public void insertObjects(Object[] elements, Map paragraphProperties) {
        // TODO Use PageEventHandler at the end instead of swapping

        RTFProperties originalProps = iContext.getCurrentProperties();
        // The merger's properties are made current only for the duration of the insert, and the
        // previous ones are restored afterwards. If an exception occurs, the swap is not undone.
        iContext.setCurrentProperties(properties);

        // The branch is chosen by the runtime array type, not by the element types. An Object[]
        // that holds TableCells therefore goes into the paragraph path.
        if (elements instanceof TableCell[]) {
            insertTableColumn((TableCell[]) elements);
        } else if (elements instanceof ListItem[]) {
            insertListItems((ListItem[]) elements);
        } else if (elements instanceof ListItemBody[]) {
            insertListItems((ListItemBody[]) elements);
        } else {
            insertIntoParagraph(elements, paragraphProperties);
        }

        iContext.setCurrentProperties(originalProps);
    }

    /**
     * This method inserts an array of objects into the tree, beginning with the
     * current container context.
     * 
     * If the value of an element is a BlockElement, the current paragraph is
     * finished (or removed if empty) and the element is added to the current
     * container via DocumentBuilder.addToContainer(). Inline elements and text
     * are added to the current paragraph.
     * 
     * @param elements
     *            The data to be changed into FO decendants.
     * @param paragraphProperties
     *            The properties to be present for a new paragraph if necessary.
     */
    public void insertIntoParagraph(Object[] elements, Map paragraphProperties) {
        // An empty array leaves the document unchanged and does not create a paragraph.
        if (elements.length == 0)
            return;

        Object e;

        for (int i = 0; i < elements.length; i++) {
            e = elements[i];
            // Null entries are skipped without producing any output.
            if (e == null) {
                continue;
            } else if (e instanceof Document) { // full doc appended
                insertDocumentContent((Document)e);
            } else if (e instanceof BlockElement) { // block objects > force new paragraph
                FormattingObject m = (FormattingObject) e;
                if (mergeFormat) {
                    getPropertyMapper().setRecursive(properties, m,
                            getDocumentBuilder().getContext().getFrameInitializeProperties(),
                            ! (e instanceof Table)); // prevent recursive removal of GRAPHIC OBJECTS
                }
                FOContainerContext cc = getDocumentBuilder().getContainerContext();
                Block p = cc.getParagraph();
                if (p != null) {
                    // An empty open paragraph is removed rather than finished, so a block insert
                    // leaves no blank line in front of it.
                    if (p.isEmpty())
                        p.getParent().removeElement(p);
                    else
                        getDocumentBuilder().finish(p, true);
                    cc.unsetParagraph();
                    // The paragraph is already finished at this point, so the container must not
                    // finish it again.
                    cc.finishLastElement = false; // prevent double finish call
                }

                getDocumentBuilder().addToContainer(m); // new active block will be created automatically)

                // An inserted Block becomes the active paragraph, and following inline data is
                // appended to it.
                if (e instanceof Block) {
                    cc.setParagraph((Block) e);
                } else if (e instanceof ListBlock) {
                    // For a list, the last block of the last item's body becomes active. Any
                    // missing item or body shows up as a NullPointerException, and in that case
                    // the active paragraph is left unset.
                    try {
                        ListBlock lb = (ListBlock) e;
                        ListItem last = (ListItem) lb.lastElement();
                        Object lastBodyElement = last.getBody().lastElement();
                        if (lastBodyElement instanceof Block)
                            cc.setParagraph((Block) lastBodyElement);
                    } catch (NullPointerException ex) {
                        // ignore. No new paragraph added to list
                    }
                }

            } else if (elements[i] instanceof InlineElement) {// assume inline if sub is a non-expandable node
                Block paragraph = getFormattedParagraph(paragraphProperties);

                if (mergeFormat)
                    getPropertyMapper().set4InlineObject(properties, elements[i], paragraph);

                // Inline elements enlarge the block font size to match their own font.
                if (elements[i] instanceof Inline)
                    getPropertyMapper().updateFontSizeOfBlock(paragraph, ((Inline) elements[i]).getFont().getSize());

                paragraph.addElement(elements[i]);

            } else if (elements[i] instanceof NodeElement) {
                if (isValidBlockElement(elements[i])) {
                    getFormattedParagraph(paragraphProperties).addElement(elements[i]);
                } else {
                    JFOConfig.instance().getLogger().error(
                            "Not allowed to " + "insert " + elements[i] + " into current " + "paragraph.");
                }
            } else { // add a text element
                Block paragraph = getFormattedParagraph(paragraphProperties);
                String str = textFormattingString(elements[i]);

                // An empty text value is skipped, and later elements in the array are still
                // inserted.
                if (str.length() == 0)
                    continue;

                // The newlines are returned as tokens: "a\nb" gives "a", "\n", "b". Each "\n"
                // starts a line break, and text after it goes into the paragraph that is current
                // after the break.
                StringTokenizer st = new StringTokenizer(str, "\n", true);
                String line;

                while (st.hasMoreTokens()) {
                    line = st.nextToken();

                    if (line.equals("\n")) {
                        getDocumentBuilder().lineBreak();
                        paragraph = getDocumentBuilder().getParagraph();
                    } else {
                        Inline inline = null;

                        if (mergeFormat) {
                            inline = new Inline(line);
                            // When setAll4Inline returns false, no wrapper is needed and the plain
                            // string is added instead.
                            if (!getPropertyMapper().setAll4Inline(properties, inline, null))
                                inline = null;
                        }

                        paragraph.addElement(inline != null ? inline : (Object) line);
                    }
                }
            }
        }
    }

    public void insertIntoContainer(Object o) {
        getDocumentBuilder().finishLastContainerElement(true);
        getDocumentBuilder().getContainerContext().unsetParagraph();
        getDocumentBuilder().getContainerContext().getContainer().addElement(o);
    }

    public void setMergeFormat(boolean b) {
        mergeFormat = b;
    }

    public boolean isMergeFormat() {
        return mergeFormat;
    }

    private String textFormattingString(Object o) {
        switch (textFormatting) {
        case TEXT_FORMATTING_DATE:
            if (getLogger().isDebugEnabled())
                getLogger().debug("Formatting date " + "for object " + o + " with " + "pattern " + textFormattingPattern
                        + ". Context is " + contextInfo);
            try {
                // If parsing fails, the break leads to the unformatted String.valueOf fallback
                // below.
                return RTFUtil.formatDate(o, textFormattingPattern, iContext.getCurrentLocale());
            } catch (ParseException ex) {
                getLogger().error("Unable to parse date from object " + o + ". Context is " + contextInfo);
            }
            break;
        case TEXT_FORMATTING_NUMBER:
            if (getLogger().isDebugEnabled())
                getLogger().debug("Formatting number for " + "object " + o + " with pattern "
                        + textFormattingPattern + ". Context is " + contextInfo);
            try {
                return RTFUtil.formatNumber(o, textFormattingPattern, iContext.getCurrentLocale());
            } catch (NumberFormatException ex) {
                getLogger().error("Unable to parse number " + "from object " + o + ". Context is " + contextInfo);
            }
            break;
        }

        // Without formatting, a null value becomes the text "null".
        return String.valueOf(o);
    }

    void setRTFProperties(RTFProperties properties) {
        this.properties = properties;
    }

    void setTextFormatting(int type, String pattern) {
        // A null pattern switches formatting off, and the previous pattern is kept but not used.
        if (pattern == null) {
            textFormatting = TEXT_FORMATTING_NONE;
        } else {
            textFormatting = type;
            textFormattingPattern = pattern;
        }
    }

    int getTextFormatting() {
        return textFormatting;
    }

    /**
     * Check if the first object is a paragraph node with "break-after",
     * "break-before", "white-space-collapse" or "white-space-treatment"
     * attributes and returns them, otherwise null.
     */
    final static Map getFirstBlockAttributes(List objects) {
        // Returns null for a null or empty list, for a first element that is not a Block, and when
        // none of the four attributes is set.
        if (objects == null || objects.size() == 0) {
            return null;
        }

        Object o = objects.get(0);

        if (o != null && o instanceof Block) {
            Block b = (Block) o;
            String[] properties = { "break-after", "break-before", "white-space-collapse",
                    "white-space-treatment" };
            Map m = b.getAttributeMap(properties);
            if (m.size() > 0)
                return m;
        }

        return null;
    }

    /**
     * Returns an array with nodes that can be inserted into a paragraph. If
     * the first object is a paragraph, its children are added to the array
     * instead of the paragraph itself.
     */
    final static FormattingObject[] makeResultArray(List objects) {
        if (objects == null || objects.size() == 0) {
            return FormattingObject.EMPTY_ARRAY;
        }

        ArrayList rc = new ArrayList(objects.size());

        Object first;
        FormattingObject inlObj;

        Iterator elements = objects.iterator();
        first = elements.next();

        // remove surrounding paragraph
        if (first != null && first instanceof Block) {
            Block dummyPara = (Block) first;
            if (!dummyPara.isEmpty()) {
                Iterator blockIt = dummyPara.getElements().iterator();

                while (blockIt.hasNext()) {
                    inlObj = getFormattingObjectOf(blockIt.next());

                    // TODO makeResultArray: appendix formatting of text nodes should be moved to method anyway
                    if ((inlObj instanceof Inline) || (inlObj instanceof BasicLink) || (inlObj instanceof PageNumber)
                            || (inlObj instanceof PageNumberCitation) || (inlObj instanceof FOCharacter)
                            || (inlObj instanceof Leader)) {
                        // Inline-level children lift their inherited font family and size, so they
                        // keep the look they had in the dummy paragraph once they are moved out of
                        // it.
                        inlObj.liftInheritedAttribute("font-family");
                        inlObj.liftInheritedAttribute("font-size");
                    }
                    rc.add(inlObj);
                }
            }
        } else {
            rc.add(getFormattingObjectOf(first));
        }

        while (elements.hasNext())
            rc.add(getFormattingObjectOf(elements.next()));

        return (FormattingObject[]) (FormattingObject[]) rc.toArray(new FormattingObject[rc.size()]);

    }

    /**
     * This method returns the current Block element at the current container
     * context, which may currently be a container. It also sets attributes from
     * paragraphProperties parameter to be the paragraph properties.
     */

    private Block getFormattedParagraph(Map paragraphProperties) {
        Block paragraph = getDocumentBuilder().getParagraph();
        getPropertyMapper().updateFont4Block(properties, paragraph, false); // do
                                                                            // not
                                                                            // overwrite
                                                                            // props

        if (paragraphProperties != null)
            paragraph.setAttributes(paragraphProperties);

        return paragraph;
    }

    private Object[] cloneObjectArray(Object[] objects) {
        if (objects == null || objects.length == 0)
            return objects;

        // Node elements are cloned, other objects are kept as they are.
        Object[] rc = new Object[objects.length];

        for (int i = 0; i < objects.length; i++)
            rc[i] = clonedObject(objects[i]);

        return rc;
    }

    private Object clonedObject(Object o) {
        try {
            if (o instanceof Node)
                return ((Node) o).clone();
            else
                return o;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace(); // TODO clonedObject: remove debug code
            return o;
        }
    }

    private PropertyMapper getPropertyMapper() {
        return iContext.propertyMapper;
    }

    private DocumentBuilder getDocumentBuilder() {
        return iContext.documentBuilder;
    }

    private Log getLogger() {
        return iContext.getLogger();
    }

    private final static FormattingObject getFormattingObjectOf(Object o) {
        if (o instanceof FormattingObject)
            return (FormattingObject) o;
        else
            return new Inline(String.valueOf(o), false);
    }

    private static boolean isValidBlockElement(Object ne) {
        // Null counts as valid. Table content, cells and columns are never valid inside a
        // paragraph.
        return (ne == null) || // TODO implement isValidBlockElement()
                !((ne instanceof TableContent) || (ne instanceof TableCell) || (ne instanceof TableColumn));
    }

    private Object[] formatUserObjects(Object[] objects) {
        if (objects == null || objects.length == 0)
            return objects;

        boolean isTableRow = objects instanceof TableCell[];
        ParagraphProperties frameProps = getDocumentBuilder().getContext().getFrameInitializeProperties();

        objects = cloneObjectArray(objects);

        TableCell cell;
        Block para;

        for (int i = 0; i < objects.length; i++) {
            // In a TableCell[] a null entry becomes an empty cell, which keeps column positions.
            // In other arrays a null stays null.
            if (objects[i] == null) {
                if (isTableRow)
                    objects[i] = new TableCell(); // generate empty cell
            }

            if ((objects[i] instanceof TableCell) && (cell = (TableCell) objects[i]).isEmpty()) {
                para = new Block();
                cell.add(para); // cell is empty at this time, therefore there
                                // should be no following contents

                if (mergeFormat) {
                    getPropertyMapper().setRecursive(properties, (FormattingObject) objects[i], frameProps, true);
                }

                // An empty cell gets a preserved non-breaking space with no widow or orphan
                // limits, so the cell keeps a line height instead of collapsing.
                para.add("\u00a0"); // non-breaking space
                para.setWhiteSpaceCollapse(false);
                para.setWhiteSpaceTreatment(Values.WHITE_SPACE_TREATMENT_PRESERVE);
                para.setOrphans(0);
                para.setWidows(0);
                para.setTextAlignment(null);
            } else {
                // Plain values become text inlines through the active date or number formatting.
                if (!(objects[i] instanceof NodeElement)) { // convert to text inline
                    objects[i] = new Inline(textFormattingString(objects[i]), false);
                }

                if (mergeFormat && objects[i] instanceof FormattingObject)
                    getPropertyMapper().setRecursive(properties, (FormattingObject) objects[i], frameProps, true);
            }
        }

        return objects;
    }

    private ListItemBody makeListItemBody(Object o) {
        if (o == null) {
            // A null value gives a body with a single space, so the list item still renders.
            return new ListItemBody(" "); // TODO test if ok
        } else if (o instanceof ListItemBody) {
            return (ListItemBody) o;
        } else if (o instanceof ListItem) {
            return ((ListItem) o).getBody();
        } else if (o instanceof InlineElement) {
            return new ListItemBody((InlineElement) o);
        } else if (o instanceof BlockElement) {
            return new ListItemBody((BlockElement) o);
        } else {
            return new ListItemBody(new Inline(textFormattingString(o), false));
        }
    }

    private void applyFormat(ListItemBody itemBody) {
        if (itemBody.isEmpty())
            return;

        Iterator it = itemBody.getElements().iterator();

        while (it.hasNext()) {
            Object next = it.next();
            if (next instanceof Block)
                getPropertyMapper().setAll4ListBody(properties, (Block) next);
            if (next instanceof BlockElement)
                getPropertyMapper().setRecursive(properties, ((FormattingObject) next).getElements(),
                        getDocumentBuilder().getContext().getFrameInitializeProperties(), true);
        }
    }


}
