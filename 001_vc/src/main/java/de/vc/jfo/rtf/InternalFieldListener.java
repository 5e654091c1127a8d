/*
 * Turns RTF field instructions into formatting objects as each field is met. The first instruction
 * token, lowercased and without a leading backslash, selects a handler, which inserts page
 * numbers, citations, links, images, document info, computed values or content imported from
 * another file through the current FieldContext. That context is kept in a field only while
 * fieldEncountered runs and is cleared in a finally block, so the handlers and getLog work only
 * inside that call. The nested IncludeTextListener marks a bookmark's start and end during a
 * nested import, and the imported tree is then cropped to the content between the two marks.
 */
package de.vc.jfo.rtf;

import de.vc.io.rtf.parser.TextProperties;
import de.vc.jfo.Document;
import de.vc.jfo.FormattingObject;
import de.vc.jfo.attributes.FontSupport;
import de.vc.jfo.attributes.Values;
import de.vc.jfo.env.JFOConfig;
import de.vc.jfo.flow.BasicLink;
import de.vc.jfo.flow.Block;
import de.vc.jfo.flow.ExternalGraphic;
import de.vc.jfo.flow.Inline;
import de.vc.jfo.flow.PageNumber;
import de.vc.jfo.flow.PageNumberCitation;
import de.vc.jfo.flow.PageSequenceNumber;
import de.vc.jfo.flow.Table;
import de.vc.jfo.flow.Wrapper;
import de.vc.jfo.pagination.PageSequence;
import de.vc.math.MathUtil;
import de.vc.util.Measure;
import de.vc.util.Strings;
import de.vc.xml.Node;
import de.vc.xml.ReferenceRebuilder;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;
import java.util.Map;

import org.apache.commons.logging.Log;

class InternalFieldListener implements FieldListener
{
    private FieldContext fieldContext;

    public void fieldEncountered(FieldContext context)
    {
        // The handlers read this field instead of taking a parameter, so it must be set before
        // dispatch.
        fieldContext = context;

        try {
            String[] tokens = context.getInstructionTextTokens();

            // An empty instruction inserts nothing.
            if (tokens.length < 1) {
                return;
            }

            String cmd = tokens[0].toLowerCase();
            // Only DOCPROPERTY uses this second token, as the name of the property to look up.
            String second = (tokens.length > 1 ? tokens[1] : null);

            // "\page" and "page" are handled alike.
            if (cmd.startsWith("\\")) {
                cmd = cmd.substring(1);
            }

            if (cmd.equals("page")) {
                context.insert(new PageNumber());
                context.markProcessed();
            } else if (cmd.equals("numpages")) {
                // Citing the end-of-document marker's ID yields the number of the page on which
                // the document ends.
                context.insert(new PageNumberCitation(fieldContext.getImporterContext()
                        .documentBuilder.getEndOfDocumentMarker().getID()));
            } else if (cmd.equals("includepicture")) {
                processIncludePicture();
            } else if (cmd.equals("includetext")) {
                processIncludeText();
            } else if (cmd.equals("ref")) {
                processRef();
            } else if (cmd.equals("date")) {
                processDate();
            } else if (cmd.equals("hyperlink")) {
                processHyperlink();
            } else if (cmd.equals("docproperty")) {
                insertDocInfo(second, context);
            } else if (cmd.equals("title")) {
                insertDocInfo("title", context);
            } else if (cmd.equals("author")) {
                insertDocInfo("author", context);
            } else if (cmd.equals("comments")) {
                // COMMENTS with an argument inserts nothing.
                if (second==null) insertDocInfo("comment", context);
            } else if (cmd.equals("section")) {
                context.insert(new PageSequenceNumber());
                context.markProcessed();
            } else if (cmd.equals("toc")) {
                // Unrecognised commands fall through without inserting anything.
                processToc();
            } else if (cmd.equals("pageref")) {
                processPageref();
            } else if (cmd.equals("if")) {
                processIf();
            } else if (cmd.equals("compare")) {
                processCompare();
            } else if (cmd.startsWith("=")) {
                processFormula();
            } else if (cmd.equals("symbol")) {
                processSymbol();
            } else if (cmd.equals("set")) {
                processSet();
            }
        } finally {
            fieldContext = null;
        }
    }

    protected void processToc()
    {
        // The last line of the current paragraph and of every Block in the default result is
        // justified.
        fieldContext.getImporterContext().documentBuilder.getParagraph()
                .setTextAlignmentLast(Values.ALIGNMENT_JUSTIFY);

        FormattingObject[] result = fieldContext.getDefaultResult();
        for (int idx = 0; idx < result.length; idx++) {
            if (result[idx] instanceof Block) {
                ((Block) result[idx]).setTextAlignmentLast(Values.ALIGNMENT_JUSTIFY);
            }
        }
    }

    protected void processSet()
    {
        // SET needs a bookmark name and a value. For example, SET total 42 stores "42" under
        // "total" in the container's bookmark map, where REF finds it later.
        if (fieldContext.getInstructionTextTokens().length < 3) {
            getLog().error("Incomplete SET field");
            return;
        }
        Map bms = fieldContext.getContainerContext().getBookmarks();
        String bm = fieldContext.getInstructionTextTokens()[1];
        String value = fieldContext.getInstructionTextTokens()[2];
        bms.put(bm, value);

        fieldContext.markProcessed();
    }

    protected void processPageref()
    {
        // The token after "pageref" is used as the ID of the cited object.
        String id = fieldContext.getNextInstructionTokenText("pageref");
        if (id == null || id.length() == 0) {
            getLog().error(
                    "No reference defined for pageref '"
                            + fieldContext.getInstructionTextSnippet(30) + "'");
            return;
        }
        fieldContext.insert(new PageNumberCitation(id));
    }

    protected void processHyperlink()
    {
        String link = fieldContext.getNextInstructionTokenText("hyperlink");
        // The token after the \l switch names the target section or anchor.
        String section = fieldContext.getNextInstructionTokenText("\\l");

        if (link == null || link.length() == 0) {
            getLog().error(
                    "No destination defined for hyperlink '"
                            + fieldContext.getInstructionTextSnippet(30) + "'");
            return;
        }
        BasicLink bl = new BasicLink();
        // For HYPERLINK \l "anchor" the token after "hyperlink" is "\l" itself, so the link is
        // internal and points at the \l value.
        if (link.startsWith("\\")) {
            bl.setInternalDestination(section);
        } else {
            // For example, link "doc.html" with section "top" gives url(doc.html#top); without \l
            // the fragment is left off.
            String url = link + (section != null ? "#" + section : "");
            bl.setExternalDestination("url(" + url + ")");
        }
        // Without a default result, the destination string itself becomes the link text.
        if (fieldContext.getFieldInfo().getDefaultResult().length == 0) {
            bl.add(link);
        } else {
            bl.addElements(fieldContext.getDefaultResult());
        }
        fieldContext.insert(bl);
    }

    protected void processRef()
    {
        String reference = fieldContext.getNextInstructionTokenText("ref");
        if (reference == null) {
            return;
        }
        Map bms = fieldContext.getContainerContext().getBookmarks();
        // A bookmark value, for example one stored by SET, takes precedence over treating the
        // reference as a file.
        String bmValue = (String) bms.get(reference);
        if (bmValue != null) {
            fieldContext.insert(bmValue);
            return;
        }

        // Otherwise the reference is taken as a file name and inserted as a graphic when the file
        // is found; if it is not found, nothing is inserted.
        String file = reference;
        file = Strings.decodeEscapedHexChars(reference, '%');
        File f = fieldContext.findFile(file);
        if (f != null) {
            try {
                fieldContext.insert(new ExternalGraphic("url("
                        + f.toURL().toExternalForm() + ")"));
            } catch (MalformedURLException ex) {
            }
        }
    }

    protected void processIncludePicture()
    {
        String location = fieldContext.getNextInstructionTokenText("includepicture");
        // Without a location the field is logged and marked processed, with nothing inserted.
        if (location == null) {
            getLog().error(
                "Missing filename/URL in includepicture field: "
                    + fieldContext.getInstructionTextSnippet(30));
            fieldContext.markProcessed();
            return;
        }

        location = Strings.decodeEscapedHexChars(location, '%');

        URL url = toURL(location, fieldContext);
        if (url != null) {
            ExternalGraphic g = new ExternalGraphic("url(" + url.toExternalForm() + ")");
            String[] tokens = fieldContext.getInstructionTextTokens();
            // Every token is scanned for \width and \height, and the value is taken from the token
            // that follows. A switch in last position raises IndexOutOfBoundsException, which is
            // logged, and the loop goes on.
            for (int i = 0; i < tokens.length; i++) {
                try {
                    String t = tokens[i].toLowerCase();
                    if (t.equals("\\width")) {
                        g.setContentWidth(new Measure(tokens[i + 1]));
                    }
                    if (t.equals("\\height")) {
                        g.setContentHeight(new Measure(tokens[i + 1]));
                    }
                } catch (IndexOutOfBoundsException e) {
                    getLog().warn(
                        "INCLUDEPICTURE expects a value after \\width and \\height");
                } catch (IllegalArgumentException e) {
                    getLog().warn("Invalid width/height: " + tokens[i + 1]);
                }
            }

            fieldContext.insert(g);
        } else {
            // No usable file or URL: the field is marked processed without inserting a graphic.
            fieldContext.markProcessed();
        }
    }

    protected void processDate()
    {
        // The current time, taken from a calendar for the current locale, is formatted by the
        // context.
        fieldContext.insertFormattedDate(Calendar.getInstance(
                fieldContext.getImporterContext().getCurrentLocale()).getTime());
    }

    protected void processIf()
    {
        // Inside a repeated container the IF is not evaluated now; an UnresolvedIfField holding
        // the field info is inserted instead.
        if (fieldContext.isInRepeatedContainer()) {
            fieldContext.insert(new UnresolvedIfField(fieldContext.getFieldInfo()));
            return;
        }

        FieldInstructionToken result = FieldUtilities.evaluateIfField(fieldContext
                .getFieldInfo());
        if (result != null) {
            // Bookmarks set inside the chosen branch are copied into the container's bookmark map
            // so that later REF fields see them.
            if (result.bookmarks != null) {
                fieldContext.getContainerContext().getBookmarks().putAll(result.bookmarks);
            }

            fieldContext.insert(result.getObjectTreeAsResult(), result
                    .getFirstParagraphBreakProperties(), false);
        } else {
            // A null evaluation result yields an empty result.
            fieldContext.insertEmptyResult();
        }
    }

    protected void processCompare()
    {
        if (fieldContext.isInRepeatedContainer()) {
            fieldContext.insert(new UnresolvedCompareField(fieldContext.getFieldInfo()));
            return;
        }

        Boolean result = FieldUtilities.evaluateCompareField(fieldContext
                .getFieldInfo());

        if (result != null) {
            // True inserts "1" and false inserts "0"; a null result leaves the field empty.
            fieldContext.insert(result.booleanValue() ? "1" : "0");
        } else {
            fieldContext.insertEmptyResult();
        }
    }

    protected void processFormula()
    {
        // The leading "=" is dropped, so "= 2 * 3" becomes "2 * 3".
        String formula = fieldContext.getInstructionText().substring(1).trim();
        if (formula.length() == 0) {
            fieldContext.insertEmptyResult();
            return;
        }

        try {
            getLog().debug("Evaluating formula " + formula);
            String result = Double.toString(MathUtil.evalFormula(formula).doubleValue());
            // Whole numbers lose their trailing ".0": 6.0 gives "6", while 2.5 stays "2.5".
            if (result.endsWith(".0")) {
                result = result.substring(0, result.length() - 2);
            }
            fieldContext.insert(result);
        } catch (Exception e) {
            getLog().error("Syntax exception occured while evaluating " + formula);
            fieldContext.insertEmptyResult();
        }
    }

    protected void processIncludeText()
    {
        String[] tt = fieldContext.getInstructionTextTokens();

        // A location token is required. Without it, a config flag chooses between a bold error
        // inline and an empty result.
        if (tt.length < 2 || tt[1].trim().length() == 0) {
            getLog().error(
                    "Missing location in field '"
                            + fieldContext.getInstructionTextSnippet(30) + "'");

            if (fieldContext.getRTF2FOConfig().isShowMissingIncFilename()) {
                Inline msg = new Inline("ERROR! Missing filename for field "
                        + fieldContext.getInstructionText());
                msg.getFont().setWeight(FontSupport.WEIGHT_BOLD);
                fieldContext.insert(msg);
            } else {
                fieldContext.insertEmptyResult();
            }
            return;
        }

        String fileName = tt[1].trim();

        fileName = Strings.decodeEscapedHexChars(fileName, '%');

        File file = fieldContext.findFile(fileName);

        if (file == null) {
            JFOConfig.instance().getLogger().error(
                    "Cannot include RTF file " + fileName + " because file was not found.");
            if (fieldContext.getRTF2FOConfig().isShowInvalidIncFiles()) {
                Inline msg = new Inline("ERROR! File " + fileName + " not found");
                msg.getFont().setWeight(FontSupport.WEIGHT_BOLD);
                fieldContext.insert(msg);
            } else {
                fieldContext.insertEmptyResult();
            }
            return;
        }

        // A copy of the current importer performs the nested import of the included file.
        RTFImporter i = fieldContext.getImporterContext().importer.copy();

        IncludeTextListener itl = null;
        // An optional non-blank third token names a bookmark; the listener then collects only the
        // text within that bookmark.
        if (tt.length > 2 && tt[2].trim().length() > 0) {
            String bookmark = tt[2];

            itl = (bookmark != null ? new IncludeTextListener(bookmark) : null);
            i.addImportListener(itl);
        }

        try {
            Document d = i.importDocument(file.getAbsolutePath());
            // Without a bookmark the whole imported document is inserted.
            if (itl == null) {
                fieldContext.insertDocumentContent(d);
                return;
            }
            // A set start marker means the bookmark's start was seen; insertText still returns
            // without inserting if the end marker or the document is missing.
            if (itl.start != null) {
                itl.insertText(fieldContext);
                return;
            }

            // The bookmark never started in the included file: a config flag chooses between a
            // bold error inline and an empty result.
            if (fieldContext.getRTF2FOConfig().isShowInvalidIncBookmarks()) {
                Inline msg = new Inline("ERROR! Bookmark \"" + itl.forBookmark
                        + "\" not defined.");
                msg.getFont().setWeight(FontSupport.WEIGHT_BOLD);
                fieldContext.insert(msg);
            } else {
                fieldContext.insertEmptyResult();
            }
            return;
        } catch (Exception e) {
            getLog().error(
                    "Exception while importing document for field '"
                            + fieldContext.getInstructionTextSnippet(30) + "'", e);
            e.printStackTrace();
            fieldContext.insertEmptyResult();
            return;
        }
    }

    protected void processSymbol()
    {
        // SYMBOL needs a character code token; a code that is not a decimal number ends the
        // handler with nothing inserted.
        if (fieldContext.getInstructionTextTokens().length < 2) {
            return;
        }

        String code = fieldContext.getInstructionTextTokens()[1];
        long c = -1;
        Float fontsize;

        try {
            c = Long.parseLong(code);
            fontsize = null;
        } catch (Exception e) {
            return;
        }

        try {
            // A missing or non-numeric \s value leaves fontsize null, so the font size of the
            // first instruction token is used below.
            fontsize = new Float(fieldContext.getNextInstructionTokenText("\\s"));
        } catch (Exception e) {
        }

        TextProperties textProps = fieldContext.getInstructionTokens()[0]
                .getProperties().text;
        // Without a \f switch the font of the first instruction token is used.
        String fontname = fieldContext.getNextInstructionTokenText("\\f");
        if (fontname == null) {
            fontname = textProps.getFontName();
        }

        if (fontsize == null) {
            fontsize = new Float((float) textProps.getFontSize().getPoints());
        }
        // The code is narrowed to a 16-bit char, so for example 65 gives "A".
        String text = String.valueOf((char) (int) c);

        Inline i = new Inline();
        i.getFont().setSize(fontsize.doubleValue());
        // With a font name, the family is mapped and the text is transcoded for that font.
        if (fontname != null) {
            i.getFont().setFamily(fieldContext.getMappedFont(fontname));
            text = fieldContext.transcodeString(fontname, text);
        }

        i.add(text);

        // Merge-format is switched off only for this insert, and the previous setting is restored
        // afterwards.
        boolean mergeFormat = fieldContext.isMergeFormat();
        fieldContext.setMergeFormat(false);
        fieldContext.insert(i);
        fieldContext.setMergeFormat(mergeFormat);
    }

    private Log getLog()
    {
        return fieldContext.getLogger();
    }

    /**
     * A file found by the context wins. Otherwise only http, https and ftp locations are accepted
     * as URLs, and every other case is logged and returns null.
     */
    private URL toURL(String path, FieldContext ctx)
    {
        File file = ctx.findFile(path);
        if (file != null) {
            try {
                return file.toURL();
            } catch (MalformedURLException ex1) {
                return null;
            }
        }

        if (path.toLowerCase().startsWith("http:") || path.toLowerCase().startsWith("https:")
                || path.toLowerCase().startsWith("ftp:")) {
            try {
                return new URL(path);
            } catch (MalformedURLException ex) {
                JFOConfig.instance().getLogger().error(
                    "Malformed URL in field " + ctx.getInstructionText());
                return null;
            }
        } else {
            JFOConfig.instance().getLogger().error(
                "File referenced by field '" + ctx.getInstructionText() + "' not found.");
            return null;
        }
    }

    private boolean insertDocInfo(String key, FieldContext ctx)
    {
        // A missing key, such as DOCPROPERTY without a name, inserts nothing. Lookup keys are
        // lowercased, so "Title" becomes "title"; an unknown key also inserts nothing.
        if (key == null) {
            return false;
        }

        String value = fieldContext.getImporterContext().definitions.docInfo.getInfo(key
                .toLowerCase());

        if (value == null) {
            return false;
        }

        ctx.insert(value);
        return true;
    }

    /**
     * Registered on the nested importer. At the named bookmark's start and end it drops a Wrapper
     * with a unique ID into the current paragraph, and it keeps the imported document seen at the
     * start.
     */
    private class IncludeTextListener implements ImportListener
    {
        private String forBookmark;
        private Wrapper start;
        private Wrapper end;
        private de.vc.jfo.Document doc;

        public IncludeTextListener(String forBookmark)
        {
            this.forBookmark = forBookmark;
        }

        public void onBookmarkEnd(String bookmark, DocumentContext ctx)
        {
            // Bookmark names are compared without regard to case.
            if (forBookmark.equalsIgnoreCase(bookmark)) {
                end = new Wrapper();
                end.createUniqueID();
                ctx.getDataMerger().insertIntoParagraph(new Object[] { end }, null);
            }
        }

        public void onBookmarkStart(String bookmark, DocumentContext ctx)
        {
            if (forBookmark.equalsIgnoreCase(bookmark)) {
                start = new Wrapper();
                start.createUniqueID();
                ctx.getDataMerger().insertIntoParagraph(new Object[] { start }, null);
                doc = ctx.getDocument();
            }
        }

        public String onInsertText(String text)
        {
            return text;
        }

        public void insertText(FieldContext ctx)
        {
            if (start == null || end == null || doc == null) {
                return;
            }

            // Each marker's enclosing Block is located, so the slice can be taken from a common
            // container.
            Block p1 = (Block) start.getParent(Block.class);
            Block p2 = (Block) end.getParent(Block.class);

            // If either marker is outside a Block, or the two Blocks have different parents, the
            // document is cropped and inserted whole.
            if (p1 == null || p2 == null || p1.getParent() != p2.getParent()) {
                cropBookmark();
                ctx.insertDocumentContent(doc);
                return;
            }
            // The container is captured before cropBookmark removes the markers from the tree.
            FormattingObject container = p1.getParentFO();

            cropBookmark();

            ReferenceRebuilder refMaster = new ReferenceRebuilder();

            refMaster.addAttribute("id");
            refMaster.addAttribute("internal-destination");
            refMaster.addAttribute("ref-id");

            // References held in id, internal-destination and ref-id are remapped across the
            // container before its elements are inserted.
            refMaster.addAutoMapping(doc);

            refMaster.rebuild(container); // rebuild all dependencies here...
            FormattingObject[] preparedResult = DataMerger.makeResultArray(container
                    .getElements());
            ctx.insert(preparedResult);
        }

        public void cropBookmark()
        {
            // Everything before the start marker and after the end marker is removed at each
            // ancestor level, and then the markers themselves are removed.
            if (start != null) {
                cropBefore(start);
                start.getParent().removeElement(start);
            }
            if (end != null) {
                cropAfter(end);
                end.getParent().removeElement(end);
            }
        }

        public void cropBefore(FormattingObject fo)
        {
            Node parent = fo.getParent();
            // The walk stops at a parent that is not a FormattingObject or at a PageSequence.
            if (parent == null || !(parent instanceof FormattingObject)) {
                return;
            }
            if (fo instanceof de.vc.jfo.pagination.PageSequence) {
                return;
            }

            FormattingObject pfo = (FormattingObject) parent;
            // Table parents are left intact, and cropping continues at the level above them.
            if (pfo instanceof Table) {
                cropBefore(pfo);
                return;
            }

            int idx = pfo.indexOf(fo);
            // Removing the first element idx times deletes every preceding sibling; for example
            // [a, b, start, c] becomes [start, c].
            for (int i = 0; i < idx; i++) {
                pfo.removeElement(0);
            }

            cropBefore(pfo);
        }

        public void cropAfter(FormattingObject fo)
        {
            Node parent = fo.getParent();
            if (parent == null || !(parent instanceof FormattingObject)) {
                return;
            }
            if (fo instanceof de.vc.jfo.pagination.PageSequence) {
                return;
            }

            FormattingObject pfo = (FormattingObject) parent;
            if (pfo instanceof Table) {
                cropAfter(pfo);
                return;
            }

            int size = pfo.elementCount();
            int idx = pfo.indexOf(fo);
            // Removing at idx + 1 repeatedly deletes every later sibling; for example [a, end, b,
            // c] with size 4 and idx 1 becomes [a, end].
            for (int i = idx + 1; i < size; i++) {
                pfo.removeElement(idx + 1);
            }
            cropAfter(pfo);
        }
    }
}
