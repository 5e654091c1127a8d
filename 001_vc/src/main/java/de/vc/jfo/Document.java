package de.vc.jfo;

import de.vc.jfo.env.JFOConfig;
import de.vc.jfo.pagination.Declarations;
import de.vc.jfo.pagination.LayoutMasterSet;
import de.vc.jfo.pagination.PageMaster;
import de.vc.jfo.pagination.PageSequence;
import de.vc.jfo.pagination.SimplePageMaster;
import de.vc.jfo.renderer.OutputFormat;
import de.vc.jfo.renderer.Renderer;
import de.vc.jfo.renderer.RendererFactory;
import de.vc.jfo.tools.DocumentAppender;
import de.vc.xml.Node;
import de.vc.xml.NodeUtilities;
import de.vc.xml.XML2ObjectTransformer;
import de.vc.xml.XMLWriter;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xml.sax.SAXException;

/**
 * This class represent the main container for formating objects. Instances of
 * this class can be rendered using one of the renderer implementations
 *
 */
public class Document extends FormattingObject {
    /** contained layout masters */
    private LayoutMasterSet layoutMaster;

    /** list of page sequence including mixed sequences (not only PageSequence) */
    private List<Node> pageSequencesMixed;

    /** declrations block */
    private Declarations declarations;

    /** base url for resolving relative url */
    private String baseURL;

    /**
     * default constructur
     */
    public Document() {
        // The root is created with the XSL-FO namespace and an empty layout master set, so
        // getLayoutMasterSet never returns null after construction.
        super("fo:root");
        setAttribute("xmlns:fo", "http://www.w3.org/1999/XSL/Format");
        layoutMaster = new LayoutMasterSet(this);
        pageSequencesMixed = new ArrayList<>(1);
    }

    /**
     * Simple constructer taking a PageDescription. An enclosing PageMaster and
     * PageSequence is created for this page description. PageSequence and
     * PageMaster can be retrieved from the document for further customisation.
     *
     * @param pageDesc
     *            description of htr page (Format, NumberedPages, etc)
     */
    public Document(final SimplePageMaster.PageDescription pageDesc) {
        this(new SimplePageMaster(pageDesc));
    }

    /**
     * Simple constructer taking a PageMaster. An enclosing PageSequence is
     * created for this page master. The sequence can be retrieved from the
     * document for further customisation.
     *
     * @param pageMaster
     *            the page master to use
     */
    public Document(final PageMaster pageMaster) {
        this();
        getLayoutMasterSet().add(pageMaster);
        // The PageSequence constructor is given this document; the sequence is not added here
        // explicitly.
        new PageSequence(this, pageMaster);
    }

    /**
     * clone this document
     */
    public Object clone() throws CloneNotSupportedException {
        final Document clone = (Document) super.clone();

        // clone all kids
        clone.declarations = (Declarations) cloned(declarations, clone);
        clone.layoutMaster = (LayoutMasterSet) cloned(layoutMaster, clone);
        clone.pageSequencesMixed = clonedList(pageSequencesMixed, clone);

        return clone;
    }

    public Document copy() {
        try {
            // If cloning fails the trace is printed and this same instance is returned, so callers
            // may get back the original rather than a copy.
            return (Document) clone();
        } catch (final CloneNotSupportedException e) {
            e.printStackTrace();
            return this;
        }
    }

    public LayoutMasterSet getLayoutMasterSet() {
        return layoutMaster;
    }

    public List<PageSequence> getPageSequences() {
        final List<PageSequence> rc = new ArrayList<>(pageSequencesMixed.size());
        for (final Node node : pageSequencesMixed) {

            // List entries may be wrapper nodes, so the first PageSequence is searched in each
            // entry; an entry without one adds null to the list.
            rc.add((PageSequence) NodeUtilities.getFirstChildByType(node, PageSequence.class, true));
        }
        // The returned list is a read-only snapshot; changes must go through add, replaceElement
        // or removeElement.
        return Collections.unmodifiableList(rc);
    }

    public List getElements() {
        // Children are returned in document order: layout master set, optional declarations, then
        // page sequences.
        final List l = new ArrayList(5);
        l.add(layoutMaster);
        if (declarations != null) {
            l.add(declarations);
        }
        l.addAll(pageSequencesMixed);
        return l;
    }

    /**
     * Add a page sequence to the end of this document. If PageSequence has a
     * PageMaster associated (getMaster) it is added to the list of page master.
     * Additionally, if the PageSequence has a MasterRefernece, parent links are
     * set if referenced master does exist in the document.
     *
     * @param ps
     *            page sequence to add.
     */
    public void add(final PageSequence ps) {
        // Adding the same sequence twice leaves two entries in the list.
        pageSequencesMixed.add(ps);
        ps.setParent(this);

        // add layout master to set if it does not already exist
        if (ps.getPageMaster() != null) {
            // A sequence carrying its own master adds it to the set; otherwise a named reference
            // is resolved against the masters already present.
            getLayoutMasterSet().add(ps.getPageMaster());
        } else if (ps.getMasterReference() != null) {
            final PageMaster pm = getLayoutMasterSet().getMaster(ps.getMasterReference());
            // An unknown master reference is left unresolved without error.
            if (pm != null) {
                ps.setPageMaster(pm);
            }
        }
    }

    /**
     * removes a node from the page sequence list. Be careful using this
     * <b>always</b> make shure, the new input data is a valid fomatting object
     * regarding the dtd of XSL/FO!
     *
     * @return true if node has been found else false
     */
    public boolean removeElement(final Object o) {
        // Only page-sequence entries are searched; the layout master set and declarations are
        // never removed here.
        return pageSequencesMixed.remove(o);
    }

    /**
     * replace a page sequence by another. Be careful using this <b>always</b>
     * make shure, the new input data is a valid fomatting object regarding the
     * dtd of XSL/FO!
     *
     * @return true if node has been found and replaced else false
     * @throws IllegalArgumentException
     *             if newElement is no node
     * @see Node
     */
    public boolean replaceElement(final Object oldElement, final Object newElement) {
        if (!(newElement instanceof Node)) {
            throw new IllegalArgumentException("New element must be an instance of Node");
        }

        final int idx = pageSequencesMixed.indexOf(oldElement);
        if (idx >= 0) {
            // The replacement keeps the old position, so sequence order stays the same.
            pageSequencesMixed.set(idx, (Node) newElement);
            ((Node) newElement).setParent(this);
            return true;
        }

        return false;
    }

    /**
     * sets the declaration element. Make sure this is a valid declaration
     * document
     */
    public void setDeclaration(final Declarations declarations) {
        this.declarations = declarations;
    }

    /**
     * Get the declaration element. Returns null if non is set
     */
    public Declarations getDeclarations() {
        return declarations;
    }

    public PageSequence getLastPageSequence() {
        // On an empty document a new sequence is added first, so the getters below always have an
        // entry to read.
        if (pageSequencesMixed.isEmpty()) {
            add(new PageSequence());
        }
        return (PageSequence) NodeUtilities.getFirstChildByType(pageSequencesMixed.get(pageSequencesMixed.size() - 1), PageSequence.class, true);
    }

    public PageSequence getFirstPageSequence() {
        if (pageSequencesMixed.isEmpty()) {
            add(new PageSequence());
        }
        return (PageSequence) NodeUtilities.getFirstChildByType(pageSequencesMixed.get(0), PageSequence.class, true);
    }

    public void append(final Document doc) {
        // Appending by default restarts page numbering for the appended content.
        append(doc, true);
    }

    public void append(final Document doc, final boolean pageNumberingRestart) {
        final DocumentAppender appender = new DocumentAppender(this);
        appender.setRestartPageNumbering(pageNumberingRestart);
        appender.append(doc);
    }

    public void appendContent(final Document doc) {
        final DocumentAppender appender = new DocumentAppender(this);
        // The appended content is added without starting a new sequence.
        appender.setStartNewSequence(false);
        appender.append(doc);
    }

    /**
     * save to render document using given renderer to output stream
     */
    public boolean render(final Renderer renderer, final OutputFormat outputFormat, final OutputStream os) {
        try {
            // Any exception is logged and turned into false; the caller's stream is left open.
            renderer.render(this, os, outputFormat);
            return true;
        } catch (final Exception e) {
            JFOConfig.instance().getLogger().error("Exception while rendering document", e);
            return false;
        }
    }

    /**
     * save to render document using given renderer to output file
     */
    public boolean render(final Renderer renderer, final OutputFormat outputFormat, final File out) {
        try {
            final OutputStream os = new BufferedOutputStream(new FileOutputStream(out));
            // The stream is closed whether rendering succeeds or throws an exception.
            try {
                renderer.render(this, os, outputFormat);
            } finally {
                os.close();
            }
            return true;
        } catch (final Exception e) {
            JFOConfig.instance().getLogger().error("Exception while rendering document", e);
            return false;
        }
    }

    /**
     * save to render document using default renderer to output file
     */
    public boolean render(final OutputFormat outputFormat, final File out) {
        final Renderer r = RendererFactory.instance().getRenderer(outputFormat);
        // Returns false and logs when no renderer is registered for the format.
        if (r == null) {
            getLogger().error("No renderer found for " + outputFormat.getShortName() + ".");
            return false;
        }
        return render(r, outputFormat, out);
    }

    /**
     * save to render document using default renderer to output stream
     */
    public boolean render(final OutputFormat outputFormat, final OutputStream out) {
        final Renderer r = RendererFactory.instance().getRenderer(outputFormat);
        if (r == null) {
            getLogger().error("No renderer found for " + outputFormat.getShortName() + ".");
            return false;
        }
        return render(r, outputFormat, out);
    }

    /**
     * write document to xml stream
     */
    public void writeTo(final XMLWriter writer) {
        if (JFOConfig.instance().isFormatXMLOutput()) {
            writer.setFormatOutput(true);
            // Blocks are not indented since added whitespace would change the rendered text.
            writer.excludeFromFormat("fo:block"); // do not format block, as
            // white space would be important
        }
        super.writeTo(writer);
    }

    public void setBaseURL(final String baseURL) {
        this.baseURL = baseURL;
    }

    public String getBaseURL() {
        return baseURL;
    }

    /**
     * write document to xml stream
     */
    public void writeTo(final OutputStream os) throws IOException {
        final XMLWriter w = new XMLWriter(os, JFOConfig.instance().getXmlEncoding());
        writeTo(w);
        w.close();
    }

    /**
     * adds an element to this document only LayoutMasterSet, Declarations or a
     * PageSequence (directly) is accepted
     *
     * @param child
     *            add child to apropriate node
     * @return true if child is compatible to parent
     */
    public boolean addUnsafe(final Object child) {
        // The layout master set and declarations replace existing ones; a page sequence is
        // appended.
        if (child instanceof LayoutMasterSet) {
            layoutMaster = (LayoutMasterSet) child;
        } else if (child instanceof Declarations) {
            declarations = (Declarations) child;
        } else if (child instanceof PageSequence) {
            add((PageSequence) child);
        } else {
            return false;
        }
        return true;
    }

    public static class Factory {
        /**
         * create document from xml input
         */
        public static final Document createFrom(final InputStream is) throws IOException {
            long time = System.currentTimeMillis();

            final XML2ObjectTransformer reader = new XML2ObjectTransformer();
            reader.register(new XMLFOFactory());

            Object[] objects = null;
            try {
                objects = reader.parse(is);
            } catch (final SAXException ex) {
                JFOConfig.instance().getLogger().fatal(ex.toString(), ex);
                throw new IOException("SAX Exception encountered during parsing");
            }
            // The input stream is closed only after a successful parse.
            is.close();

            time = System.currentTimeMillis() - time;
            JFOConfig.instance().getLogger().info("Document was created from stream in " + time + "ms");

            // The first parsed object is taken as the document; a different root type fails the
            // cast.
            return (Document) objects[0];
        }
    }
}
