/*
 * Builds an XSL-FO document tree from the callbacks of the inherited RTF parser. Its start/end and
 * insert methods place formatting objects into the container held by the current
 * FOContainerContext. Text goes into a paragraph Block, or a list-item body, that getParagraph
 * opens on demand; finishLastContainerElement finalizes the previous sibling before the next one
 * is added. Each RTF section starts a PageSequence, and endSection either merges it into the
 * previous sequence or attaches the collected headers and footers through page masters. The
 * header/footer fields, lastTabPos and pendingParaChildren carry state across calls, so the
 * parser's call order decides where content lands.
 */
package de.vc.jfo.rtf;

import de.vc.io.rtf.parser.ContainerContext;
import de.vc.io.rtf.parser.Definitions;
import de.vc.io.rtf.parser.ListLevel;
import de.vc.io.rtf.parser.ListOverride;
import de.vc.io.rtf.parser.ParagraphProperties;
import de.vc.io.rtf.parser.ParserState;
import de.vc.io.rtf.parser.RTFList;
import de.vc.io.rtf.parser.RTFProperties;
import de.vc.io.rtf.parser.SectionProperties;
import de.vc.io.rtf.parser.TabulatorProperties;
import de.vc.io.rtf.parser.TokenInput;
import de.vc.jfo.Document;
import de.vc.jfo.FormattingObject;
import de.vc.jfo.attributes.Margin;
import de.vc.jfo.attributes.Values;
import de.vc.jfo.env.Environment;
import de.vc.jfo.env.RTF2FOConfig;
import de.vc.jfo.flow.BasicLink;
import de.vc.jfo.flow.Block;
import de.vc.jfo.flow.BlockContainer;
import de.vc.jfo.flow.ExternalGraphic;
import de.vc.jfo.flow.Flow;
import de.vc.jfo.flow.Footnote;
import de.vc.jfo.flow.FootnoteBody;
import de.vc.jfo.flow.Inline;
import de.vc.jfo.flow.InlineElement;
import de.vc.jfo.flow.Leader;
import de.vc.jfo.flow.ListBlock;
import de.vc.jfo.flow.ListItem;
import de.vc.jfo.flow.PageNumber;
import de.vc.jfo.flow.PageSequenceNumber;
import de.vc.jfo.flow.StaticContent;
import de.vc.jfo.flow.Table;
import de.vc.jfo.flow.TableBody;
import de.vc.jfo.flow.TableCell;
import de.vc.jfo.flow.TableRow;
import de.vc.jfo.pagination.ConditionalPageMasterReference;
import de.vc.jfo.pagination.PageSequence;
import de.vc.jfo.pagination.PageSequenceMaster;
import de.vc.jfo.pagination.RepeatablePageMasterAlternatives;
import de.vc.jfo.pagination.SimplePageMaster;
import de.vc.jfo.tools.Util;
import de.vc.jfo.writing.FlowWriter;
import de.vc.util.Measure;
import de.vc.xml.Node;

import java.awt.Color;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.logging.Log;

/**
 * Parser-side builder that turns RTF events into formatting objects of the Document returned by
 * getDocument.
 */
class DocumentBuilder extends de.vc.io.rtf.parser.DocumentBuilder {

	//TODO: localize warnings/errors

	RTFImporter driver;
	
	/**
	 * Token source shared through the importer context; getCurrentState reads the parser state,
	 * including the current RTF properties, from it.
	 */
	TokenInput parser;

	/**
	 * Root of the output tree; startSection appends page sequences to it and endSection may remove
	 * them again.
	 */
	Document document;

	/**
	 * Twips position of the previous tab stop in the current paragraph, reset by startNewParagraph
	 * to the paragraph's first-line start, so tab() never moves a following tab backwards.
	 */
	private int lastTabPos = 0;

	/**
	 * Largest column count joined into the current page sequence through continuous breaks;
	 * endSection compares it with the new section's column count to decide whether the sections
	 * can merge.
	 */
	int maxColumnsPerSection = 1;
	
	/**
	 * Language code of the section's text properties, recorded only when language support is
	 * enabled.
	 */
	int sectionLanguage = 0;
	
	/**
	 * Header and footer content collected while the current section is parsed; endSection attaches
	 * them to the section's page masters and then replaces them with clones for the next section.
	 */
	StaticContent header, footer, headerLeft, footerLeft, headerRight, footerRight;
	StaticContent headerFirst, footerFirst;

	/**
	 * Block created lazily by getEndOfDocumentMarker and appended to the last flow in endDocument,
	 * giving the end of the content a unique ID.
	 */
	private Block endOfDocumentMarker;
	
	/**
	 * Inline prepared for the next text run; it is kept only until addToParagraphInline decides
	 * whether the run needs its own inline.
	 */
	private Inline nextInline;
	
	/**
	 * Shared importer state: configuration, property mapper, font mapper, definitions and
	 * listeners.
	 */
	private final ImporterContext iContext;

	/**
	 * Compatibility switches read once from the configured mode in the constructor; each is true
	 * only for one specific strategy string.
	 */
	private final boolean
		comp_footer_in_table,
		comp_leading_space_leader,
		comp_leading_space_no_collapse,
		comp_use_softhyphen;
	
	/**
	 * Saved header/footer fields while applyFooterAndHeader fills gaps in non-strict mode;
	 * restoreStrictHeadersAndFooters puts them back and clears this array.
	 */
	private StaticContent[] strictHeadersFootersBackup;
	
	/** 
	 * Elements (e.g. bookmark markers) that must be added to the first Block that 
	 * begins after they occur.
	 */
	private LinkedList pendingParaChildren = new LinkedList(); 
	
	/**
	 * Positioned tables are switched off in the parser base class. The strategy strings are
	 * compared case-insensitively, so any other value leaves the matching switch false.
	 */
	public DocumentBuilder(ImporterContext iContext) {
		super(new FOContainerContext(iContext), iContext.getLogger());
		document = new Document();
		this.iContext = iContext;
		
		this.parser = iContext.tokenInput;
		super.setAllowPositionedTables(false);
		
		this.comp_footer_in_table = "in-table".equalsIgnoreCase(iContext.getCMode().footerStrategy);
		this.comp_leading_space_leader = "leader".equalsIgnoreCase(iContext.getCMode().leadingSpaceStrategy);
		this.comp_leading_space_no_collapse = "no-collapse".equalsIgnoreCase(iContext.getCMode().leadingSpaceStrategy);
		this.comp_use_softhyphen = "soft-hyphen".equalsIgnoreCase(iContext.getCMode().optionalHyphenStrategy);
	}
	
	public Document getDocument() {
		return document;
	}
	
	public RTFProperties getCurrentProperties() {
		return getCurrentState().props;
	}
	
	public ParserState getCurrentState() {
		return (ParserState) parser.getState();
	}
	
	/**
	 * Records a bookmark start as an empty Inline carrying the bookmark name as ID, but only when
	 * bookmarks are enabled. Import listeners are notified in every case, each with a fresh
	 * DocumentContext.
	 */
	@Override
	protected void startBookmark(String bookmark) {
		if ( iContext.importer.configuration.isEnableBookmarks() ) {
			Inline marker = new Inline();
			marker.setID(bookmark);
			addPending2Paragraph( marker );
		}
		List listeners = iContext.importer.importListeners;
		for ( int i = 0; i < listeners.size(); i++ ) {
			((ImportListener) listeners.get(i)).onBookmarkStart(
					bookmark,
					new DocumentContext(iContext, getCurrentProperties(), "Bookmark start " + bookmark ) );
		}
	}
	/**
	 * Mirrors startBookmark; the end marker's ID is the bookmark name plus ":end", which keeps it
	 * distinct from the start marker.
	 */
	@Override
	protected void endBookmark(String bookmark) {
		if ( iContext.importer.configuration.isEnableBookmarks() ) {
			Inline marker = new Inline();
			marker.setID(bookmark + ":end");
			addPending2Paragraph( marker );
		}
		List listeners = iContext.importer.importListeners;
		for ( int i = 0; i < listeners.size(); i++ ) {
			((ImportListener) listeners.get(i)).onBookmarkEnd(
					bookmark,
					new DocumentContext(iContext, getCurrentProperties(), "Bookmark end " + bookmark ) );
		}
	}
	
	/**
	 * Moves every queued element into the given block in queue order and empties the queue, so
	 * each element is added exactly once.
	 */
	private void flushPendingParagraphElements(Block paragraph) {
		paragraph.addElements( pendingParaChildren );
		pendingParaChildren.clear();
	}
	
	/**
	 * Only page-number and section-number auto texts produce output; any other code is ignored.
	 */
	@Override
	protected void insertAutoText(int autoText) {
		switch (autoText) {
		case AUTOTEXT_PAGE_NUMBER :
			addToParagraphInline( new PageNumber() );
			break;
		case AUTOTEXT_SECTION_NUMBER :	
			addToParagraphInline( new PageSequenceNumber() );
			break;
		default:
			break;
		}
	}

	/**
	 * Hidden text returns before getParagraph is called, so skipped text never opens an empty
	 * paragraph.
	 */
	@Override
	protected void insertText(String text) {
		final ImporterContext iCtx = this.iContext; 
		if (isTextSkipped()) {
			if (getLogger().isTraceEnabled()) {
				getLogger().trace("Skipping hidden text '"  + text + "'");
			}
			return;
		}
		// Opens the paragraph before the state is read, because opening a list paragraph can
		// advance the list numbering and consume a pending page break.
		getParagraph();
		final ParserState state = getCurrentState();
		// TODO: determine minimal size for script settings (eg. offset < 50%) 
		//   that are not mappable to \sub,\super 
		text = iCtx.propertyMapper.transcodeText( text, state.props.text );
		if (getLogger().isTraceEnabled()) { 
			getLogger().trace("Insert text '"  + text + "'");
		}
		// Listeners run in list order, and each receives the text returned by the previous one.
		List listeners = iContext.importer.importListeners;
		for ( int i = 0; i < listeners.size(); i++ ) {
			text = ((ImportListener) listeners.get(i)).onInsertText( text );
		}
		// Without a license, and outside context type 8, a random index from 0 to 39 is drawn; if
		// it falls inside the text and the character there is not a space, it becomes an
		// underscore. For example, "Hello" with index 3 becomes "Hel_o", while index 12 leaves it
		// unchanged.
		if (!Environment.instance().isLicensed() && !getContainerContext().isInContext(8, false)) {
			int rnd = (int) (Math.random() * 40);
			if (rnd < text.length()) {
				char[] c = text.toCharArray();
				if (c[rnd] != ' ')
					c[rnd] = '_';
				text = new String(c);
			}
		}		
		addToParagraphInline( text );
	}

	/**
	 * Appends a string or a formatting object to the open paragraph, wrapping it in an Inline only
	 * when the property mapper reports that the run's properties differ from the block's.
	 */
	private void addToParagraphInline(Object o) {
		final ImporterContext iCtx = this.iContext;
		final ParserState state = getCurrentState();
		Block b = getParagraph();
		// A string containing two consecutive spaces switches off white-space collapse for the
		// whole block, so the spacing survives; the block is never switched back.
		if ( o instanceof String && b.isWhiteSpaceCollapse() && o.toString().indexOf("  ") >= 0  )
			b.setWhiteSpaceCollapse( false );
		if (nextInline == null)
			nextInline = new Inline();
		iCtx.propertyMapper.updateFont4Block( state.props, b, false );
		// Passing null instead of the block makes the mapper compare against nothing, which forces
		// the font properties onto the inline.
		boolean needsInline = iCtx.propertyMapper.setAll4Inline( 
					state.props, nextInline, getContainerContext().forceInlineFontProperties ? null : b );
		if (!needsInline)
			b.addElement( o );
		else {
			Object prevElement = b.lastElement();
			// A run whose attributes equal those of the block's last Inline is merged into that
			// Inline instead of opening a new one, so consecutive runs with the same format share
			// one inline.
			if (prevElement == null || !(prevElement instanceof Inline) || !((FormattingObject)prevElement).hasEqualAttrs(nextInline)) {
				b.addElement( nextInline );
				nextInline.addElement( o );
			} else {
				((FormattingObject)prevElement).addElement( o );
			}
			// Cleared after use so the next run starts from a fresh Inline; when no inline is
			// needed the prepared one is kept for the next call.
			nextInline = null;
		}
	}

	/**
	 * Runs after all sections are finished and decorates the last page sequence's flow.
	 */
	@Override
	protected void endDocument() {
		Flow lastFlow = 
			getDocument().getLastPageSequence().getFlow();
		// Without a license, an absolutely positioned 3cm x 1.3cm evaluation notice is placed at
		// the bottom-right corner of the first page master's body area.
		if (!Environment.instance().isLicensed()) {
			SimplePageMaster spm = lastFlow.getPageSequence().getPageMaster().getSimplePageMaster(0);
			Measure posX = spm.getBodyWidth(0).subtract( new Measure("3cm"));
			Measure posY = spm.getBodyHeight(0).subtract( new Measure("1.3cm"));
			BlockContainer bc = new BlockContainer();
			bc.setAttribute("position", "absolute");
			bc.setAbsolutePosition( posX,posY );
			bc.getBorder().setSolid( new Measure("0.5pt"), Color.red);
			bc.getBackground().setColor( new Color(255,224,224) );
			FlowWriter fw = new FlowWriter(bc);
			fw.newParagraph( Values.ALIGNMENT_CENTER );
			fw.write("JFO - Evaluation", 10);
			fw.newParagraph( Values.ALIGNMENT_CENTER );
			fw.getFlowStyle().setForegroundColor( new Color(0,0,128) );
			fw.write("Ver. " + Environment.instance().getVersion() + " [" 
					+ Environment.instance().getReleaseDateAsString() 
					+ "]", 6);
			fw.newParagraph( Values.ALIGNMENT_CENTER );
			Inline i = new Inline("http://www.vendor.example");
			i.getFont().setSize(7.);
			fw.write(new BasicLink(i,"url('http://www.vendor.example')"));
			bc.setSize( new Measure("3cm"), new Measure("1.3cm") );
			lastFlow.add( bc );
		}
		// The marker is appended only when getEndOfDocumentMarker was called during the import.
		if (endOfDocumentMarker != null) { 
			lastFlow.addElement( endOfDocumentMarker ); 
		}
		// Optionally sets the mapper's default font as font-family on the document root.
		if (iContext.config.isDefaultFontOnRoot())
			getDocument().setAttribute("font-family", iContext.getFontMapper().getDefaultFont());
	}

	/**
	 * The footnote mark is the link text at half the current font size, raised to superscript. The
	 * body gets the ID "fn" plus the current footnote counter, and becomes the container for the
	 * following content until endFootnote.
	 */
	@Override
	protected void startFootnote(String link) {
		final Block para = getParagraph();
		Measure fs = getCurrentProperties().text.getFontSize().multiply( .50 );
		Inline mark = new Inline(link);
		mark.getFont().setSize( fs );
		mark.setVerticalAlignment( Values.V_ALIGN_SUPER );
		FootnoteBody body = new FootnoteBody();
		body.setID("fn" + getDefinitions().footnoteCounter);
		Footnote fn = new Footnote(mark, body);
		para.add( fn );
		// The footnote body is the current container until endFootnote.
		getContainerContext().setContainer( body );
	}

	@Override
	protected void endFootnote() {
		// Ensures the footnote body holds at least one paragraph and that an empty last paragraph
		// gets a non-breaking space.
		finishCurrentContainer( true, false, true );
	}

	/**
	 * The new static-content becomes the current container and is stored in the slot for the given
	 * type; for an unknown type it still receives content but is not kept.
	 */
	@Override
	protected void startHeader( int type ) {
		StaticContent header = new StaticContent();
		getContainerContext().setContainer( header );
		switch (type) {
		case HEADER_FOOTER_TYPE_ALL: this.header = header;break;
		case HEADER_FOOTER_TYPE_LEFT: headerLeft = header;break;
		case HEADER_FOOTER_TYPE_RIGHT: headerRight = header;break;
		case HEADER_FOOTER_TYPE_FIRST: headerFirst = header;break;   
		default: break;
		} 
	}
	@Override
	protected void endHeader() {
		// Same finishing rules as a footnote: at least one paragraph, and an empty last paragraph
		// is filled.
		finishCurrentContainer( true, false, true );
	}
	
	/**
	 * Unlike headers, footers can be wrapped in a one-cell fixed-layout table whose width is the
	 * section's content width in twips. The cell aligns its content to the bottom, and the cell,
	 * not the static-content, becomes the container.
	 */
	@Override
	protected void startFooter( int type ) {
		StaticContent footer = new StaticContent();
		FormattingObject flowContainer = footer; 
		if (comp_footer_in_table) {
			Table table = new Table( new Measure[] {
					new Measure(Measure.TWIPS, getCurrentProperties().section.getContentWidth())
				});
			table.setAttribute("table-layout", "fixed");
			TableRow row = new TableRow();
			TableCell cell = new TableCell();
			row.add( cell );
			cell.setDisplayAlign( Values.DISPLAY_ALIGN_AFTER );
			table.addRowToBody( row );
			flowContainer.addElement( table );
			flowContainer = cell;
		}
		getContainerContext().setContainer(flowContainer);
		switch (type) {
		case HEADER_FOOTER_TYPE_ALL: this.footer = footer;break;
		case HEADER_FOOTER_TYPE_LEFT: footerLeft = footer;break;
		case HEADER_FOOTER_TYPE_RIGHT: footerRight = footer;break;
		case HEADER_FOOTER_TYPE_FIRST: footerFirst = footer;break;   
		default: break;
		} 
	}
	
	@Override
	protected void endFooter() {
		// Unlike headers, an empty last footer paragraph is not filled with a non-breaking space.
		finishCurrentContainer( true, false, false );
	}
	
	/**
	 * Each section starts a new page sequence with its own simple page master, and its flow
	 * becomes the container for body text. With language support enabled, hyphenation follows the
	 * auto or force policy; any other policy leaves it unset.
	 */
	@Override
	protected void startSection() {
		getLogger().debug("Start new section");
		final PageSequence ps = new PageSequence();
		final SimplePageMaster spm = new SimplePageMaster();
		ps.setPageMaster( spm );
		document.add( ps );
		getContainerContext().setContainer( ps.getFlow() );
		if (iContext.config.isEnableLanguageSupport()) {
			int hPolicy = iContext.config.getHyphenationPolicy();
			switch (hPolicy) {
			case RTF2FOConfig.HYPHENATION_POLICY_AUTO:
				ps.setHyphenation(getCurrentProperties().document.autoHyphenation);
				break;
			case RTF2FOConfig.HYPHENATION_POLICY_FORCE:
				ps.setHyphenation(true);
				break;
			default:
				break;
			}
			ps.setLanguage( iContext.getLanguage() );
			sectionLanguage = getCurrentProperties().text.getLanguage();
		}
	}
	
	/**
	 * Finalizes the last page sequence with the section's body and sequence properties. For
	 * continuous or column breaks it then merges its content into the previous sequence; for other
	 * breaks it attaches the headers and footers.
	 */
	@Override
	protected void endSection(boolean lastSection) {
		getLogger().debug("Finalizing current section");
		// Consumes a pending page break before anything else, so it cannot carry over into the
		// next section.
		getCurrentProperties().getParagraph().consumePageBreakBefore();
		// The previous sequence is the second-to-last one in the document, or null for the first
		// section.
		final PageSequence 
			previousPS = 
				document.getPageSequences().size() < 2 ? null : 
				(PageSequence) document.getPageSequences().get( document.getPageSequences().size()-2 ),
			currentPS = 
				document.getLastPageSequence();
		RTFProperties props = getCurrentProperties();
		final SimplePageMaster spm = currentPS.getPageMaster().getUsedSimplePageMasters()[0];
		if (props.section.hasVariableColumnWidths())
			getLogger().warn("Section has variable column-widths/spacings. This is not supported by XSL-FO, using average width and spacing instead.");
		iContext.propertyMapper.set4Body( props, spm );
		iContext.propertyMapper.set4Sequence( props, currentPS );
		// An empty last section is removed entirely; any other empty section receives an empty
		// Block so its flow is not empty.
		if (currentPS.getFlow().isEmpty()) {
			if (lastSection) {
				currentPS.getParent().removeElement( currentPS );
				getLogger().info("Last section is empty and is removed.");
				return;
			} 
			currentPS.getFlow().add( new Block() );
		}
		boolean continousSection = false;
		if (previousPS != null) {
			// no-force is the default for the previous sequence; only even and odd breaks override
			// it below.
			previousPS.setAttribute("force-page-count", "no-force");
			switch (props.section.breakType) {
			// A continuous break can merge into the previous sequence only if the page height and
			// width are equal and the column counts fit together; otherwise an error is logged and
			// the section stays a separate page sequence.
			case SectionProperties.SECTION_BREAK_NONE : {
				getLogger().debug("Continous section break");
				final SimplePageMaster[] prevMasters = previousPS.getPageMaster().getUsedSimplePageMasters();
				final SimplePageMaster prevSpm = prevMasters == null || prevMasters.length <= 0 ? null : prevMasters[0];
				boolean equalPageFormat = prevSpm != null 
					&& Measure.equals( spm.getPageHeight(), prevSpm.getPageHeight() )
					&& Measure.equals( spm.getPageWidth(), prevSpm.getPageWidth() );
				if (!equalPageFormat) {
					getLogger().error("Continous section breaks only allowed for sections with equal page settings and no title page. "
									+ "Starting a new page-sequence with layout-master "
									+ currentPS.getMasterReference());
				} else 
				if (spm.getRegionBody().getColumns() > 1 && maxColumnsPerSection > 1 &&
						spm.getRegionBody().getColumns() != maxColumnsPerSection) {
					getLogger().error("Continous sections breaks not allowed for section with different "
							+ "column-counts. Starting new page-sequence with layout-master "
							+ currentPS.getMasterReference());
				} else {
					// When the previous section has several columns, a one-column section spans
					// all of its elements. A multi-column section instead inserts an empty
					// spanning Block into the previous flow.
					if (prevSpm.getRegionBody().getColumns() > 1) {
						if (spm.getRegionBody().getColumns() == 1) {
							// join a 1-column section to an existing multi-column section 
							currentPS.getFlow().spanAllElements();
						} else {
							Block b = new Block();
							b.setAttribute("span", "all");
							previousPS.getFlow().add( b );
						}
					}
					// The first multi-column section following one-column content makes the
					// previous content span all columns and copies the new column count and gap
					// onto the previous master.
					if (spm.getRegionBody().getColumns() > 1 && maxColumnsPerSection == 1) {
						previousPS.getFlow().spanAllElements();
						prevSpm.getRegionBody().setColumns( spm.getRegionBody().getColumns() );
						prevSpm.getRegionBody().setGapSize( spm.getRegionBody().getGapSize() );
					}
					// Margins cannot change within one page sequence, so only a warning is logged
					// when either side differs by more than 1.5 mm; for example, left margins of
					// 25mm and 20mm give -0.5cm.
					Measure leftOffset = spm.getMargin().getMarginLeft().subtract( prevSpm.getMargin().getMarginLeft() );
					Measure rightOffset  = spm.getMargin().getMarginRight().subtract( prevSpm.getMargin().getMarginRight() );
					if (Math.abs( leftOffset.getValue(Measure.MM)) > 1.5 || 
							Math.abs( rightOffset.getValue(Measure.MM)) > 1.5) {
						getLogger().warn(
									"Continuous section break: Page margins of subsequent section differs from margins of previous section. "
									+ "Differences: l=" + leftOffset.toString(Measure.CM,2)
									+ ", r=" + rightOffset.toString(Measure.CM,2)
									+ ". In XSL-FO we must continue the previous page-sequence and cannot respect new margins."
								);
					}
					continousSection = true;
				}
				break;
			}
			// A column break is modelled as an empty Block with break-after=column at the end of
			// the previous flow, followed by a merge.
			case SectionProperties.SECTION_BREAK_COLUMN : {
				getLogger().debug("Column break");
				Block b = new Block();
				b.setBreakAfter(Values.BREAK_COLUMN);
				previousPS.getFlow().add(b);
				continousSection = true;
				break;
			}
			// An even section break must start on an even page, so the previous sequence ends on
			// an odd page; the odd case is the reverse.
			case SectionProperties.SECTION_BREAK_EVEN : 
				getLogger().debug("Even section break");
				previousPS.setAttribute("force-page-count", "end-on-odd");
				break;
			case SectionProperties.SECTION_BREAK_ODD :
				getLogger().debug("Odd section break");
				previousPS.setAttribute("force-page-count", "end-on-even");
				break;
			default:
				break;
			}
		}
		// Merging moves the finished flow elements into the previous sequence, then removes the
		// now empty sequence and its page master.
		if (continousSection) {
			finishLastContainerElement(true);
			previousPS.getFlow().addElements( currentPS.getFlow().getElements() );
			// keep previous paragraph and FO context elements but clear subsequent elements 
			getContainerContext().unsetParagraph();
			maxColumnsPerSection = Math.max(maxColumnsPerSection,spm.getRegionBody().getColumns()); 
			document.removeElement( currentPS );
			document.getLayoutMasterSet().remove(spm);
		} else {
			// Queued bookmark markers are flushed into a paragraph so they are not lost at the end
			// of the section. The clone afterwards keeps the attached static-contents from being
			// shared with later sections.
			if (!pendingParaChildren.isEmpty()) flushPendingParagraphElements( getParagraph() );
			finishCurrentContainer( true, false, true );
			applyFooterAndHeader();
			cloneHeadersFooters();
			maxColumnsPerSection = spm.getRegionBody().getColumns(); 
		}
	}
	
	/**
	 * Opens a paragraph if none exists, so an empty RTF paragraph still yields a block. It then
	 * finishes the block and drops the reference, so the next text opens a new one.
	 */
	@Override
	protected void paragraphBreak() {
		if (isTextSkipped())
			return;
		if (getContainerContext().getParagraph() == null) 
			getParagraph();
		finishLastContainerElement( true );
		getContainerContext().unsetParagraph();
	}
	
	/**
	 * Emulates a line break by ending the current block and starting a sibling with the same
	 * attributes. The text indent and the space before the new block are removed, as is the space
	 * after the old block, so the two read as one paragraph.
	 */
	@Override
	protected void lineBreak() {
		if (isTextSkipped())
			return;
		final Block prevPara = getParagraph();
		finish( prevPara, true );
		Block nextPara = new Block();
		nextPara.setAttributes( prevPara.getAttributeMap() );
		nextPara.setTextIndent( null );
		nextPara.getMargin().setMarginTop( null );
		nextPara.getMargin().setSpaceBefore( null );
		prevPara.getMargin().setMarginBottom( null );
		prevPara.getMargin().setSpaceAfter( null );
		prevPara.getParent().addElement( nextPara ); 
		// With keep-together active, the previous block is kept with the next one, so the two
		// halves stay on one page.
		if (getCurrentProperties().getParagraph().keepTogether) {
			prevPara.setAttribute(
					iContext.propertyMapper.getKeepWithNextAttribute(getCurrentProperties()),
					"always");
		}
		getContainerContext().setParagraph( nextPara );
	}
	
	/**
	 * If tab() fails for lack of AWT classes, tabulators are switched off in the configuration and
	 * tab() runs again; it then only appends a space.
	 */
	@Override
	protected void tabulator() {
		try {
			// tab() may fail if AWT is not available
			tab();
		} catch (java.lang.NoClassDefFoundError error) {
			getLogger().error("NoClassDefFoundError while handling a tabulator. "
					+ "Is AWT available or running in headless mode?",error);
			getLogger().warn("Tabulators are disabled due to an error");
			iContext.config.setEnableTabulators(false);
			tab();
		}
	}
	
	@Override
	protected void pageBreak() {
		insertBreak(Values.BREAK_PAGE);
	}

	@Override
	protected void columnBreak() {
		insertBreak(Values.BREAK_COLUMN);
	}
	
	/**
	 * The handler instance is not kept here; it is created with the importer context and nothing
	 * else is done with it.
	 */
	@Override
	protected void enterField() {
		new FieldHandler( iContext );
	}
	
	@Override
	protected void enterShapePicture() {
		new PicHandler( iContext );
	}
	
	@Override
	protected void enterPicture() {
		new PicHandler( iContext );
	}
	
	@Override
	protected void enterShapeGroup() {
		new ShapeHandler( iContext, true );
	}
	
	@Override
	protected void enterShape() {
		new ShapeHandler( iContext, false );
	}
	
	@Override
	protected void enterDrawingObject() {
		new DrawingObjectHandler( iContext );
	}
	
	/**
	 * The base class's context is always created as an FOContainerContext by the constructor, so
	 * the cast holds.
	 */
	FOContainerContext getContainerContext() {
		return (FOContainerContext) getContext();
	}
	
	/**
	 * Walks from the current context up through parent contexts and returns the first container of
	 * the given type, or null when none matches.
	 */
	FormattingObject getContainer( Class containerType ) {
		for (FOContainerContext ctx = getContainerContext(); ctx != null; ctx = ctx.getParentFOContext() ) {
			FormattingObject container = ctx.getContainer();
			if (container != null && containerType.isInstance(container))
				return container;
		}
		return null;
	}

	/**
	 * Same walk as getContainer, but returns the context itself; the empty loop body stops at the
	 * first match or at null.
	 */
	FOContainerContext getContainerContext( Class containerType ) {
		FOContainerContext ctx;
		for (ctx = getContainerContext(); 
			ctx != null && (ctx.getContainer() == null || !containerType.isInstance(ctx.getContainer())); 
			ctx = ctx.getParentFOContext() ) {
		}
		return ctx;
	}

	/**
	 * Inside a header or footer, absolutely positioned objects are inserted at index 0 of the
	 * enclosing static-content, before its other content. Everywhere else, or when no
	 * static-content is found, they are added to the current container.
	 */
	void addAbsPositionedObject( FormattingObject container ) {
		switch (getContainerContext().getRegion()) {
		case ContainerContext.REGION_HEADER : 
		case ContainerContext.REGION_FOOTER : {
			// header/footer: add to the root static-content
			StaticContent sc = (StaticContent) getContainerContext().getContainer().getParentOrThis(StaticContent.class);
			if (sc == null) {
				getLogger().error("Root (static-content) of header/footer not found");
				addToContainer(container);
			} else {
				sc.addElement(0,container);
			}
			break;
		} 
		default:
			addToContainer(container);
			break;
		}
	}
	
	Object lastContainerElement() {
		return getContainerContext().getContainer().lastElement();
	}

	/**
	 * Finishes the container's previous last element, then appends the object. The flag controls
	 * whether the object itself is finished before the next sibling.
	 */
	void addToContainer(FormattingObject o) {
		addToContainer(o,true);
	}
	
	void addToContainer(FormattingObject object, boolean finishObject) {
		// Adding without a container is a builder bug and is reported as an InternalError.
		if (!getContainerContext().hasContainer())
			throw new InternalError("Container of current context is null");
		finishLastContainerElement( true );
		FormattingObject container = getContainerContext().getContainer();
		container.addElement( object );
		getContainerContext().finishLastElement = finishObject;
	}
	
	/**
	 * Adds to the open paragraph, or queues the element until the next paragraph or list body is
	 * created.
	 */
	protected void addPending2Paragraph( Object o ) {
		if (hasOpenParagraph()) 
			getParagraph().addElement(o);
		else
			pendingParaChildren.add(o);
	}

	/**
	 * Clears the paragraph in the parent context, so text after the table opens a new block
	 * instead of continuing the one before it.
	 */
	@Override
	protected void startTable() {
		getContainerContext().getParentFOContext().unsetParagraph();
		RTFTable table = new RTFTable( getContext().getTableLevel() );
		addToContainer( table );
		getContainerContext().setContainer( table );
		// A pending page break moves onto the table itself and is consumed, so the first cell
		// paragraph does not repeat it.
		if (getCurrentProperties().getParagraph().pageBreakBefore) {
			getCurrentProperties().getParagraph().consumePageBreakBefore();
			table.setBreakBefore(Values.BREAK_PAGE);
		}
	}

	/**
	 * Expects the table to be the current container, as set by startTable.
	 */
	@Override
	protected void endTable() {
		((RTFTable) getContainerContext().getContainer()).finish(iContext);
	}

	/**
	 * Each row becomes the container for the cells that follow until endTableRow.
	 */
	@Override
	protected void startTableRow() {
		RTFTable table = (RTFTable) getContainerContext().getContainer();
		RTFTableRow nextRow = new RTFTableRow();
		table.addRowToBody( nextRow );
		getContainerContext().setContainer( nextRow );		
	}

	/**
	 * A header row found in a body is moved to a table header. If the body already has rows, the
	 * table is closed and a new table is started whose header holds the row; the bottom margin
	 * moves to the new table.
	 */
	@Override
	protected void endTableRow() {
		final RTFTableRow row = (RTFTableRow) getContainerContext().getContainer();
		row.finish(iContext,getCurrentProperties());
		if (getCurrentProperties().tableRow.isHeader && (row.getParent() instanceof TableBody)) {
			Table curTable = row.getTable();
			row.getParent().removeElement(row);
			// Two pops and two pushes leave the context stack as deep as before, with the new
			// table's row context on top, as the caller expects after a row.
			if (curTable.getBody().elementCount() > 0) {
				final int tableLevel = getContainerContext().getTableLevel(); 
				// The row has already been removed from the body above.
				popContext();
				endTable();
				popContext();
				pushContext(ContainerContext.TYPE_TABLE,true);
				getContainerContext().setTableLevel( tableLevel );
				startTable();
				RTFTable newTable = (RTFTable) getContainerContext().getContainer(); 
				newTable.getHeader().add(row);
				newTable.getMargin().setMarginBottom( curTable.getMargin().getMarginBottom() );
				newTable.getMargin().setMarginTop(null);
				curTable.getMargin().setMarginBottom(null);
				pushContext(ContainerContext.TYPE_TABLE_ROW,true);
			} else {
				// With no body rows yet, the row simply joins the current table's header.
				curTable.getHeader().add(row);
			}
		}
	}

	/**
	 * Each cell becomes the container for its paragraphs until endTableCell.
	 */
	@Override
	protected void startTableCell() {
		RTFTableCell nextCell = new RTFTableCell();
		RTFTableRow row = (RTFTableRow) getContainerContext().getContainer();
		row.add( nextCell );
		getContainerContext().setContainer( nextCell );
	}

	/**
	 * An empty cell, or one ending in a Block, always gets a paragraph, so a cell never stays
	 * without a block. A cell ending in another object, such as a nested table, gets none.
	 */
	@Override
	protected void endTableCell() {
		finishCurrentContainer( true, 
			getContainerContext().getContainer().lastElement() == null 
			|| getContainerContext().getContainer().lastElement() instanceof Block, true );
	}

	/**
	 * A frame with a vertical position relative to the paragraph is wrapped in a nearly zero-sized
	 * block-container with absolute-position=auto, so it stays in the flow near its anchor. Other
	 * frames are added as absolutely positioned objects.
	 */
	@Override
	protected void startPositionFrame() {
		ParagraphFrame frame = new ParagraphFrame(iContext,getCurrentProperties(),getContainerContext());
		if (getCurrentProperties().getParagraph().getPosition() != null &&
			getCurrentProperties().getParagraph().getPosition().isRelativeYPos()) {
			BlockContainer bc = new BlockContainer();
			bc.setAttribute("absolute-position", "auto");
			addToContainer( bc );
			bc.setWidth( new Measure("0.0001mm") );
			bc.setHeight( new Measure("0.0001mm") );
			bc.add( frame );
		} else {
			addAbsPositionedObject( frame );
		}
		getContainerContext().setContainer( frame );
	}
	
	@Override
	protected void endPositionFrame() {
		
	}
	
	/**
	 * Border frames stay in the normal flow and become the container for their paragraphs.
	 */
	@Override
	protected void startBorderFrame() {
		ParagraphFrame frame = new ParagraphFrame(iContext,getCurrentProperties(),getContainerContext());
		addToContainer( frame );
		getContainerContext().setContainer(frame);
	}
	
	/**
	 * Moves the first child's space-before and the last child's space-after onto the frame, so the
	 * spacing falls outside the border. This assumes the frame has at least one child.
	 */
	@Override
	protected void endBorderFrame() {
		ParagraphFrame frame = (ParagraphFrame) getContainerContext().getContainer(); 
		FormattingObject first = (FormattingObject) frame.firstElement();
		if (first.getAttribute("space-before") != null) {
			frame.setAttribute("space-before",first.getAttribute("space-before"));
			first.clearValue("space-before");
		}
		FormattingObject last = (FormattingObject) frame.lastElement();
		if (last.getAttribute("space-after")!=null) {
			frame.setAttribute("space-after",last.getAttribute("space-after"));
			last.clearValue("space-after");
		}
	}
	
	/**
	 * Optional hyphens are output as U+00AD only under the soft-hyphen strategy; otherwise they
	 * are dropped.
	 */
	@Override
	protected void insertOptionalHyphen() {
		if (comp_use_softhyphen) {
			insertText("\u00AD");
		}
	}
	
	/**
	 * With ensureParagraph, or when atLeastOnePara is set and the container is empty, a paragraph
	 * is created first. The last element is then finished.
	 */
	void finishCurrentContainer( boolean atLeastOnePara, boolean ensureParagraph, boolean ensureNonEmptyParagraph ) {
		if (!getContainerContext().hasContainer())
			return;
		FormattingObject o = getContainerContext().getContainer();
		if (ensureParagraph || atLeastOnePara && o.isEmpty()) 
			getParagraph();
		finishLastContainerElement( ensureNonEmptyParagraph );
	}
	
	/** 
	 * Finish last created object in a container. If it is the last block of a paragraph, the paragraph is 
	 * finished too. 
	 */
	void finishLastContainerElement(boolean ensureNonEmptyParagraph) {
		// The finally block re-arms finishLastElement even on early return, so a false flag
		// suppresses finishing of only one element.
		try {
			if ( !getContainerContext().hasContainer() || !getContainerContext().finishLastElement )
				return;
			Object last = getContainerContext().getContainer().lastElement();
			if (last == null)
				return;
			// When block margins are supported and the block has a space-after but no bottom
			// margin, its space-after is moved into margin-bottom and space-after is cleared. This
			// keeps the spacing after the last block of a container.
			if (last instanceof Block &&
				iContext.getCMode().supportBlockMargins &&
				((Block) last).getMargin().getSpaceAfter().signum() != 0 &&
				((Block) last).getMargin().getMarginBottom().signum() == 0) {
				((Block) last).getMargin().setMarginBottom(
						((Block) last).getMargin().getSpaceAfter());
				((Block) last).getMargin().setSpaceAfter(null);
			}
			finishContainerElement( last, ensureNonEmptyParagraph );
		} finally {
			getContainerContext().finishLastElement = true;
		}
	}
	
	/**
	 * Descends into frames and plain nodes to their last element until a Block or ListBlock is
	 * reached. Any other formatting object is left unchanged.
	 */
	private void finishContainerElement( Object e, boolean ensureNonEmptyParagraph ) {
		if (e == null)
			return;
		if (e instanceof Block)
			finish((Block) e,ensureNonEmptyParagraph);
		else
		if (e instanceof ListBlock)
			finish((ListBlock) e);
		else 
		if (e instanceof ParagraphFrame)
			finishContainerElement( ((ParagraphFrame) e).lastElement(),ensureNonEmptyParagraph );
		else 
		if (!(e instanceof FormattingObject) && e instanceof Node) {
			Node n = (Node) e;
			if (!n.isEmpty())
				finishContainerElement( n.lastElement(), ensureNonEmptyParagraph );
		} 
	}

	/**
	 * An empty paragraph in an ensure-mode call receives a non-breaking space with preserved white
	 * space, no orphan or widow limits and the current font, so it keeps a line's height. It is
	 * not processed further.
	 */
	void finish( Block para, boolean ensureNonEmptyParagraph ) {
		if (ensureNonEmptyParagraph && para.isEmpty()) {
			para.add("\u00A0");
			para.setWhiteSpaceCollapse(false);
			para.setWhiteSpaceTreatment(Values.WHITE_SPACE_TREATMENT_PRESERVE);
			para.setOrphans(0);
			para.setWidows(0);
			para.setTextAlignment(null);
			iContext.propertyMapper.updateFont4Block( getCurrentProperties(), para, true );
			return;
		}
		// A block that is the only element of its container gets its space-before as margin-top,
		// which, unlike space-before, is not discarded at the container start.
		if ( iContext.getCMode().supportBlockMargins &&
			para.getMargin().getSpaceBefore().signum() != 0 &&
			getContainerContext().getContainer().elementCount() == 1 ) {
			para.getMargin().setMarginTop(para.getMargin().getSpaceBefore());
			para.getMargin().setSpaceBefore(null);
		}
		// Leading spaces are kept outside field contexts: through a zero-length leader, by
		// disabling collapse, or by preserving white space, depending on the configured strategy.
		switch ( getContainerContext().getType() ) {
			case ContainerContext.TYPE_FIELD_INSTRUCTION:
			case ContainerContext.TYPE_FIELD_RESULT:
				break;
			default:
				if (hasLeadingSpace(para)) {
					if (comp_leading_space_leader) 
						para.add(0, new Leader( Measure.Factory.nullValue() ));
					else
					if (comp_leading_space_no_collapse)
						para.setWhiteSpaceCollapse(false);
					else
						para.setWhiteSpaceTreatment(Values.WHITE_SPACE_TREATMENT_PRESERVE);
				} 
				break;
		}
		// A trailing space-pattern leader is removed, so a final tab adds no empty leader at the
		// end of the line.
		Object last = para.lastElement();
		if (last != null && last instanceof Leader && 
				( ((Leader) last).getPattern().equals(Values.PATTERN_SPACE) ) ) 
			para.removeLast();
		Object first = para.firstElement();
		// A block starting with a graphic gets font size 0, so the line height follows the image.
		if (first != null && first instanceof ExternalGraphic) {
			para.getFont().setSize(0.);
		}
	}
	
	/**
	 * Finishes the body of the list's last item; the item is searched for below the last element,
	 * and nothing happens without an item.
	 */
	void finish( ListBlock listBlock ) {
		Node lastElement = (Node) listBlock.lastElement();
		ListItem last = (ListItem) Util.deepSearchNode(lastElement, ListItem.class);
		if (last == null)
			return;
		if (last.getBody().lastElement() != null && last.getBody().lastElement() instanceof Block)
			finish( (Block) last.getBody().lastElement(), true );
	}

	/**
	 * Opens a new paragraph when the context has none; an IllegalStateException signals that none
	 * could be created.
	 */
	Block getParagraph() {
		final FOContainerContext cc = getContainerContext();
		if (cc.getParagraph() == null)  {
			startNewParagraph(false);
			if (cc.getParagraph() == null)
				throw new IllegalStateException();
		}
		return cc.getParagraph();
	}
	
	boolean hasOpenParagraph() {
		return getContainerContext().getParagraph() != null;
	}

	/**
	 * Resolves the list level through the override table, the override's list and the level index;
	 * a missing link at any step logs a warning and creates a plain Block.
	 */
	private void startNewParagraph(boolean softLinebreak) {
		final ParserState state = getCurrentState();
		final Definitions defs = getDefinitions(); 
		final Log log = getLogger();
		ParagraphProperties pp = state.props.getParagraph();
		// For example, left indent 720 and hanging indent -360 start tab tracking at 360 twips.
		lastTabPos = pp.hangingIndent + pp.leftIndent;
		ListLevel level = null;
		if (pp.ls >= 0) {
			if (defs.listOverrideTable == null)
				log.warn("Paragraph has list-override index " + pp.ls + ", but RTF has no list-override table");
			else {
				ListOverride override = defs.listOverrideTable.getOverride( pp.ls );
				if (override == null) 
					log.warn("Paragraph has list-override index " + pp.ls + ", but list-override table has no such index");
				else {
					RTFList list = override.getList();
					if (list == null) 
						log.warn("Paragraph has list-override index " + pp.ls + ", but override has no reference to a list");
					else {
						level = list.getLevel( pp.listLevel );
						if (level == null)
							log.warn("Paragraph has list-override index " + pp.ls + ", but reference list has no such level " + pp.listLevel);
					}
				}
			}
		}
		if (level == null) { // non-list paragraph
			if (log.isTraceEnabled()) 
				log.trace("New paragraph");
			Block b = new Block();
			iContext.propertyMapper.setAll4Block(	state.props, b, getContext().getFrameInitializeProperties() );
			flushPendingParagraphElements(b);
			addToContainer( b );
			getContainerContext().setParagraph( b );
			return;
		}
		// 
		// Paragraph is a list element
		//
		if (log.isTraceEnabled()) 
			log.trace("New list paragraph");
		// A pending page break before a list item becomes a separate block with break-after=page,
		// since the break is not set on the list item itself.
		if (pp.pageBreakBefore) {
			pp.consumePageBreakBefore();
			Block breakBlock = new Block();
			breakBlock.setBreakAfter(Values.BREAK_PAGE);
			pp.pageBreakBefore = false;
			getContainerContext().getContainer().addElement(breakBlock);
		}
		// Paragraph indents that are non-zero override the list level's indents; zero keeps the
		// level's value.
		int leftIndent = level.properties.getParagraph().leftIndent;
		int hangingIndent = level.properties.getParagraph().hangingIndent;
		int rightIndent = level.properties.getParagraph().rightIndent;
		if (pp.leftIndent != 0) leftIndent = pp.leftIndent;
		if (pp.rightIndent != 0) rightIndent = pp.rightIndent;				
		if (pp.hangingIndent != 0) hangingIndent = pp.hangingIndent;
		// TODO!!!: finish ListBlock if levels changes (lastLevel==null||lastLevel.level==level) or level.level==0
		//    and start a new ListBlock for the new level
		// TODO: how to handle "over 8 levels be like level 8"?
		ListBlock listBlock = 
			new ListBlock( Util.twipsToCM( -hangingIndent) );
		// Margin-left is the left plus the hanging indent, and the provisional label distance is
		// the negated hanging indent. For example, left 720 and hanging -360 give 360 twips of
		// margin and a 360-twip label distance.
		listBlock.getMargin().setMarginLeft( Util.twipsToCM(leftIndent + hangingIndent) );
		listBlock.getMargin().setMarginRight( Util.twipsToCM(rightIndent) );
		// A following list paragraph with equal left and right margins is appended to the previous
		// ListBlock, so consecutive items share one list.
		final Object last = lastContainerElement();
		if ( last != null && last instanceof ListBlock &&
			 ((ListBlock) last).getMargin().getMarginLeft().equals(listBlock.getMargin().getMarginLeft()) &&
			 ((ListBlock) last).getMargin().getMarginRight().equals(listBlock.getMargin().getMarginRight()) ) { 
				listBlock = (ListBlock) last;
		} else {
			addToContainer(listBlock);
		}
		// The item body, not the list block, becomes the paragraph that receives the text,
		// together with any queued markers.
		final Block body = new Block();
		iContext.propertyMapper.setAll4ListBody( state.props, body );
		flushPendingParagraphElements(body);
		ListItem item = new ListItem(
				createNextListLabel(state.props),
				body );
		iContext.propertyMapper.setMargins4ListItem( state.props, item );
		listBlock.add( item );
		if (pp.keepTogether) {
			item.setAttribute(
					iContext.propertyMapper.getKeepTogetherAttribute(getCurrentProperties()),
					"always");
		}
		if (pp.keepWithNext) {
			item.setAttribute(
					iContext.propertyMapper.getKeepWithNextAttribute(getCurrentProperties()),
					"always");
		}
		getContainerContext().setParagraph( body );
	}

	/**
	 * Without a resolvable list level the label is an empty Block. Numbered labels advance the
	 * override's counter, so each call for a numbered level consumes one number.
	 */
	Block createNextListLabel( RTFProperties properties ) {
		ParagraphProperties pp = properties.getParagraph();
		ListOverride override = getDefinitions().listOverrideTable != null ? getDefinitions().listOverrideTable.getOverride( pp.ls ) : null;
		RTFList list = override != null ? override.getList() : null;
		ListLevel level = list != null ? list.getLevel( pp.listLevel ) : null;
		Block labelBlock = new Block();
		if (level == null)
			return labelBlock;
		else {
			RTFProperties labelProps = properties.copy();
			labelProps.getParagraph().apply(level.properties.getParagraph(),true);
			labelProps.text.apply(level.properties.text,true);
			// Forced symbol bullets use the factory dot inline. The label block's font comes from
			// the font mapper's output font for the dot's font, and the dot's own font attributes
			// are cleared so the block settings apply.
			if (level.isBullet() && iContext.config.isForceSymbolBullet()) {
				iContext.propertyMapper.updateFont4Block( labelProps, labelBlock, true );
				Inline dot = Inline.Factory.dot();
				String dotFont = dot.getAttrAsString("font-family");
				// ensure that the bullet char is using a sensful symbol font instead of the
				// label-font from the RTF-Stylesheet 
				if (dotFont != null) labelBlock.setAttribute("font-family",iContext.getFontMapper().getMappingRule(dotFont).getOutputFont());
				dot.setAttribute("font-size",null);
				dot.setAttribute("font-family",null);
				labelBlock.add( dot );
			} else {
				Inline label = new Inline();
				labelBlock.add( label );
				// The second argument is true only for non-bullet levels, so bullet labels do not
				// advance the counter.
				String labelText = override.increaseAndCreateText(pp.listLevel, !level.isBullet());
				labelText = iContext.propertyMapper.transcodeText(labelText,labelProps.text);
				label.add( labelText );
				iContext.propertyMapper.updateFont4Block( labelProps, labelBlock, true );
				iContext.propertyMapper.setAll4Inline( labelProps, label, labelBlock );
				label.setUnderline(false);
			}
			return labelBlock;
		}
	}
	
	/**
	 * Approximates a tab with a leader from the estimated current position to the next tab stop.
	 * All positions are in twips.
	 */
	void tab() {
		final Block paragraph = getParagraph();
		// With tabulators disabled, a tab becomes one space, and only when the paragraph already
		// has content.
		if (!iContext.config.isEnableTabulators()) {
			if (!paragraph.isEmpty())
				paragraph.add(" ");
			return;
		}
		iContext.logWarningOnce("RTF file contains tabulators, but there is no equivalent for tabulators in XSL-FO. "
				+ "JFO provides only a minimal workaround with <fo:leader>. Please use borderless tables for positioning instead.");
		ParagraphProperties p = getCurrentProperties().getParagraph();
		SectionProperties sp = getCurrentProperties().section;
		// The estimated paragraph width stands in for the horizontal position.
		long width = (long) iContext.estimator.estimateWidth(paragraph).getValue(Measure.TWIPS);
		long currentPos = width; 
		int areaSize = sp.getContentWidth();
		// Beyond the first line, the overflow is wrapped onto full lines. For example, area 9000
		// with left 720 gives line width 8280, so position 9000 becomes 720, then 1440 after
		// adding the indents.
		int lineWidth = areaSize - (p.leftIndent + p.hangingIndent) - p.rightIndent;
		// TODO: what if current position is larger than areaSize?
		if (currentPos > lineWidth) {
			// the current position is behind the next line or there are tabulators
			// in neighbour lines
			currentPos -= lineWidth;
			lineWidth = areaSize - p.leftIndent -p.rightIndent; 
			currentPos = currentPos % lineWidth; 
		} 
		currentPos += (p.leftIndent + p.hangingIndent);
		// A position behind the previous tab is moved one twip past it, so tabs on the same line
		// advance.
		if (currentPos < lastTabPos)
			currentPos = lastTabPos+1;
		// The configured default tab width wins over the RTF document's default.
		Measure tabWidth = 
			iContext.config.getDefaultTabWidth() == null ? 
					getDefinitions().getDefaultTabSize() :
					iContext.config.getDefaultTabWidth();
		TabulatorProperties nextTab = p.nextTab((int) currentPos,tabWidth); 
		int leaderWidth = nextTab.position - (int) currentPos;
		int leaderKind = nextTab.kind, 
			leaderPattern = nextTab.leader;
		if (getLogger().isDebugEnabled())
			getLogger().debug( 
					"Tab: IPD Pos:" + currentPos + ", Next Tab Pos:" + nextTab.position + ", Tab type:" + nextTab.getTypeText() + ", Body width:" + areaSize 
					+ ", Left indent:" + p.leftIndent + ", Right indent:" + p.rightIndent + ", Line width:" + lineWidth);
		// A position before the indent start, followed by a positive stop, becomes a plain leader
		// that only moves back to the indent.
		if (currentPos < 0 && nextTab.position > 0) {
			leaderWidth = (int) -currentPos;
			leaderKind = TabulatorProperties.TAB_KIND_DEFAULT;
			leaderPattern = TabulatorProperties.LEADER_NONE;
		}
		if (leaderWidth > 0) {
			Leader l = new Leader( new Measure(Measure.TWIPS,leaderWidth) );
			paragraph.add(l);
			int paraWidth = sp.pageWidth - sp.pageMarginLeft - sp.pageMarginRight - p.rightIndent;
			// A right tab at or within 100 twips of the paragraph's right edge becomes an
			// unbounded leader with a justified last line, so the following text is pushed to the
			// right edge.
			if (leaderKind == TabulatorProperties.TAB_KIND_RIGHT && 
					(nextTab.position >= paraWidth || paraWidth - nextTab.position < 100) ) {
				// simulate the tab by setting an undefined leader length and justified text alignment
				l.setLength(null);
				l.setAttribute("leader-length.maximum", "100%");
				paragraph.setTextAlignmentLast(Values.ALIGNMENT_JUSTIFY);
			}

			// Dots use the dots pattern; hyphen, underline, thick-line and equal-sign leaders
			// repeat one character as content. Other patterns leave the leader's default.
			switch (leaderPattern) {
			case TabulatorProperties.LEADER_DOTS:
				l.setPattern( Values.PATTERN_DOTS );
				break;
			case TabulatorProperties.LEADER_HYPHENS:
				l.setPattern( Values.PATTERN_USE_CONTENT );
				l.add("-");
				break;
			case TabulatorProperties.LEADER_UNDERLINE:
			case TabulatorProperties.LEADER_THICK_LINE: 
				l.setPattern( Values.PATTERN_USE_CONTENT );
				l.add("_");
				break;
			case TabulatorProperties.LEADER_EQUAL_SIGN:
				l.setPattern( Values.PATTERN_USE_CONTENT );
				l.add("=");
				break;
			default:
				break;
			}
		}
		// Stored even when no leader was added, so the next tab starts from this stop.
		lastTabPos = nextTab.position;
	}
	
	/**
	 * Breaks are ignored in tables, footnotes, headers and footers. The break block is added
	 * without being finished, so it is not filled with a non-breaking space later.
	 */
	private void insertBreak( Values.Break breakType ) {
		// TODO: throw away breakBlock if container is empty (for example after a page-break 
		//       before the next flow element) 
		if ( getContext().getTableLevel() > 0 
			|| getContext().isInFootnote()
			|| getContext().getRegion() != ContainerContext.REGION_BODY)
			return;
		Block b = new Block();
		b.setBreakBefore( breakType );
		addToContainer(b,false);
	}

	/**
	 * Pushes a context of the given type and makes the container its current container; the pushed
	 * context is returned.
	 */
	FOContainerContext pushContext( FormattingObject container, int type, boolean keepTableLevel ) {
		FOContainerContext rc = (FOContainerContext) pushContext( type, keepTableLevel );
		getContainerContext().setContainer( container );
		return rc;
	}
	
	Definitions getDefinitions() {
		return iContext.definitions;
	}
	
	/**
	 * Contexts marked forceAsVisibleText show hidden text regardless of the configuration;
	 * otherwise hidden text is skipped with a one-time warning.
	 */
	private boolean isTextSkipped() {
		if (getContainerContext().forceAsVisibleText)
			return false;
		if ( getCurrentState().props.text.isHiddenText() &&
			!iContext.config.isProcessHiddenText() ) {
			iContext.logWarningOnce("RTF file contains hidden text that is skipped. If you want to process hidden text, "
					+	"change the configuration.");
			return true;
		}
		return false;
	}

	/**
	 * Gives the next section its own copies of the header/footer objects, since the current ones
	 * are already attached to the finished page sequence.
	 */
	void cloneHeadersFooters() {
		try {
			if ( footer != null ) footer = (StaticContent) footer.clone(); 
			if ( footerLeft != null ) footerLeft = (StaticContent) footerLeft.clone();
			if ( footerRight != null ) footerRight = (StaticContent) footerRight.clone();
			if ( footerFirst != null ) footerFirst = (StaticContent) footerFirst.clone();
			if ( header != null ) header = (StaticContent) header.clone();
			if ( headerLeft != null ) headerLeft = (StaticContent) headerLeft.clone();
			if ( headerRight != null ) headerRight = (StaticContent) headerRight.clone();
			if ( headerFirst != null ) headerFirst = (StaticContent) headerFirst.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Without title or facing pages, the headers and footers go straight onto the main master.
	 * Otherwise a page-sequence-master chooses among cloned masters for the first, odd and even
	 * pages.
	 */
	private void applyFooterAndHeader() {
		final PageSequence ps = document.getLastPageSequence();
		SectionProperties sectionProps = getCurrentProperties().section;
		if ( !(ps.getPageMaster() instanceof SimplePageMaster) )
			// Headers/Footers are only applied to a simple-page-master 
			return;

		// Non-strict mode temporarily fills missing variants from the others; the finally block
		// restores the original fields.
		if (!iContext.config.isStrictHeaderFooterHandling()) 
			equipNonstrictHeadersAndFooters( sectionProps );
		try {

			// Already checked to be a SimplePageMaster
			final SimplePageMaster mainMaster = (SimplePageMaster) ps.getPageMaster();
			boolean facingPages = sectionProps.facingPages;
			boolean titlePage = sectionProps.titlePage;
						
			// - If both facingPages or titlePages are false, we can just add
			//   the headers/footers to the main page-master:
			if (!titlePage && !facingPages) {
				// Each attached static-content also gets its region extent and properties from the
				// mapper.
				if (header!=null) {
					ps.addStaticContent(Values.REGION_BEFORE,header);
					iContext.propertyMapper.set4Header( getCurrentProperties(), mainMaster, header );
				}
				if (footer!=null) {
					ps.addStaticContent(Values.REGION_AFTER,footer);
					iContext.propertyMapper.set4Footer( getCurrentProperties(), mainMaster, footer );
				}
				return;
			}
			
			//  - If either titlePage or facingPages are true, we have to create
			//    a PageSequenceMaster with RepeatablePageMasterAlternatives. 
			PageSequenceMaster pageMaster = new PageSequenceMaster();
			// The sequence now refers to a page-sequence-master instead of the simple master; the
			// simple master is kept as the clone template.
			RepeatablePageMasterAlternatives pageMasterAlternatives = new RepeatablePageMasterAlternatives();
			pageMaster.add(pageMasterAlternatives);
			ps.setPageMaster(pageMaster);

			//  - First, we check for a single title-page and set-up a 
			//    ConditionalPageMasterReference:
			if (titlePage) {
				// The first-page master's regions are renamed to first-header and first-footer, or
				// removed if there is no matching content, so the other variants do not show on
				// the title page.
				SimplePageMaster firstPageMaster =
					mainMaster.cloned();

				firstPageMaster.setMasterName( mainMaster.getMasterName()+"-first" );
				pageMasterAlternatives.add( 
						new ConditionalPageMasterReference(
								firstPageMaster, 
								Values.PAGE_POSITION_FIRST ) );
				if ( headerFirst != null ) {
					firstPageMaster.getRegionBefore().setRegionName("first-header");
					ps.addStaticContent("first-header", headerFirst);
					iContext.propertyMapper.set4Header( getCurrentProperties(), firstPageMaster, headerFirst );
				} else {
					firstPageMaster.removeRegionBefore();	
				}
				if ( footerFirst != null ) {
					firstPageMaster.getRegionAfter().setRegionName("first-footer");
					ps.addStaticContent("first-footer", footerFirst);
					iContext.propertyMapper.set4Footer( getCurrentProperties(), firstPageMaster, footerFirst );
				} else {
					firstPageMaster.removeRegionAfter();
				}					
				ps.getDocument().getLayoutMasterSet().add(firstPageMaster);					
			}
			
			//  - Then we check for facing pages and set-up two 
			//    ConditionalPageMasterReferences for even and odd pages:
			if (facingPages) {
				// odd (right) pages:
				SimplePageMaster oddPageMaster =
					mainMaster.cloned();

				// Odd pages use the right header and footer, with regions named odd-header and
				// odd-footer.
				oddPageMaster.setMasterName( mainMaster.getMasterName()+"-odd" );
				pageMasterAlternatives.add(
						new ConditionalPageMasterReference(
								oddPageMaster, 
								Values.ODD));
				if ( headerRight!=null ) {
					oddPageMaster.getRegionBefore().setRegionName("odd-header");
					ps.addStaticContent("odd-header",headerRight);
					iContext.propertyMapper.set4Header( getCurrentProperties(), oddPageMaster, headerRight );
				} else {
					oddPageMaster.removeRegionBefore();	
				}
				if ( footerRight != null ) {
					oddPageMaster.getRegionAfter().setRegionName("odd-footer");
					ps.addStaticContent("odd-footer", footerRight);
					iContext.propertyMapper.set4Footer( getCurrentProperties(), oddPageMaster, footerRight );
				} else {
					oddPageMaster.removeRegionAfter();
				}					
				ps.getDocument().getLayoutMasterSet().add(oddPageMaster);
					
				// even (left) pages:
				SimplePageMaster evenPageMaster =
					mainMaster.cloned();						

				evenPageMaster.setMasterName( mainMaster.getMasterName()+"-even" );
				// With mirrored margins, only the even master swaps its left and right margins.
				if ( sectionProps.marginMirror ) {
					Margin mirrored = evenPageMaster.getMargin().copy();
					mirrored.flipLeftAndRight(); 
					evenPageMaster.setMargin( mirrored );
				}
				pageMasterAlternatives.add(
						new ConditionalPageMasterReference(
								evenPageMaster, 
								Values.EVEN));
				if ( headerLeft != null ) {
					evenPageMaster.getRegionBefore().setRegionName("even-header");
					ps.addStaticContent("even-header",headerLeft);
					iContext.propertyMapper.set4Header( getCurrentProperties(), evenPageMaster, headerLeft );
				} else {
					evenPageMaster.removeRegionBefore();	
				}
				if ( footerLeft != null ) {
					evenPageMaster.getRegionAfter().setRegionName("even-footer");
					ps.addStaticContent("even-footer",footerLeft);
					iContext.propertyMapper.set4Footer( getCurrentProperties(), evenPageMaster, footerLeft );
				} else {
					evenPageMaster.removeRegionAfter();
				}					
				ps.getDocument().getLayoutMasterSet().add(evenPageMaster);
			} else {
				// A title page without facing pages falls back to the main master for every other
				// page position.
				pageMasterAlternatives.add(
						new ConditionalPageMasterReference(
								mainMaster, 
								Values.PAGE_POSITION_ANY));					
				if ( header != null ) {
					ps.addStaticContent(Values.REGION_BEFORE,header);
					iContext.propertyMapper.set4Header( getCurrentProperties(), mainMaster, header );
				}
				if ( footer != null ) {
					ps.addStaticContent(Values.REGION_AFTER,footer);
					iContext.propertyMapper.set4Footer( getCurrentProperties(), mainMaster, footer );
				}
			}
			
		} finally {
			// Runs also after an early return, so the filled-in clones never outlive this call.
			if (!iContext.config.isStrictHeaderFooterHandling())
				restoreStrictHeadersAndFooters();
		}
	}
	
	/**
	 * Looks at the first child only, descending through inline elements. For example, a block
	 * whose first child is an inline starting with " x" counts, while an empty first string does
	 * not.
	 */
	public boolean hasLeadingSpace(FormattingObject o) {
		Object first = o.firstElement();
		if (first==null)
			return false;
		if (first instanceof String) {
			String s = first.toString();
			return s.length() > 0 && s.charAt(0) == ' ';
		}
		if ( first instanceof InlineElement ) 
			return hasLeadingSpace(((FormattingObject) first));
		return false;
	}
	
	/**
	 * Saves all eight fields first. With facing pages, missing left/right variants are cloned from
	 * the general header and footer; without them, a missing general one is taken from the right
	 * variant, then from the left.
	 */
	private void equipNonstrictHeadersAndFooters(SectionProperties sp) {
		strictHeadersFootersBackup = new StaticContent[] {
					header,
					footer,
					headerFirst,
					footerFirst,
					headerLeft,
					footerLeft,
					headerRight,
					footerRight
				};
		boolean 
			emptyHeaderLeft = headerLeft == null,
			emptyHeaderRight = headerRight == null,
			emptyFooterLeft = footerLeft == null,
			emptyFooterRight = footerRight == null;  
		try {
			if (sp.facingPages) {
				if (emptyHeaderLeft && header != null) headerLeft = (StaticContent) header.clone();
				if (emptyHeaderRight && header != null) headerRight = (StaticContent) header.clone();
				if (emptyFooterLeft && footer != null) footerLeft = (StaticContent) footer.clone();
				if (emptyFooterRight && footer != null) footerRight = (StaticContent) footer.clone();
			} else {
				if ( header == null && !emptyHeaderRight ) header = (StaticContent) headerRight.clone();
				if ( header == null && !emptyHeaderLeft ) header = (StaticContent) headerLeft.clone();
				if ( footer == null && !emptyFooterRight ) footer = (StaticContent) footerRight.clone();
				if ( footer == null && !emptyFooterLeft ) footer = (StaticContent) footerLeft.clone();
			}
		} catch (CloneNotSupportedException ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Requires a backup from equipNonstrictHeadersAndFooters; the array is dropped afterwards.
	 */
	private void restoreStrictHeadersAndFooters() {
		header = strictHeadersFootersBackup[0];
		footer = strictHeadersFootersBackup[1];
		headerFirst = strictHeadersFootersBackup[2];
		footerFirst = strictHeadersFootersBackup[3];
		headerLeft = strictHeadersFootersBackup[4];
		footerLeft = strictHeadersFootersBackup[5];
		headerRight = strictHeadersFootersBackup[6];
		footerRight = strictHeadersFootersBackup[7];
		strictHeadersFootersBackup = null;
	}
	
	/**
	 * Empty means null, without children, or a single Block that has no children or one child
	 * whose text, with non-breaking spaces counted as spaces, is blank.
	 */
	private boolean isEmpty( StaticContent content ) {
		if (content == null || content.isEmpty())
			return true;
		if (content.elementCount() > 1 || !(content.firstElement() instanceof Block))
			return false;
		Block first = (Block) content.firstElement();
		return 
			first.elementCount() == 0 ||  
			first.elementCount() == 1 &&  
			first.getContentText(true).replace('\u00A0',' ').trim().length() == 0;
	}

	/**
	 * Created once with a unique ID; later calls return the same block, which endDocument then
	 * appends to the last flow.
	 */
	public Block getEndOfDocumentMarker() {
		if (endOfDocumentMarker == null) {
			endOfDocumentMarker = new Block();
			endOfDocumentMarker.createUniqueID();
		}
		return endOfDocumentMarker;
	}
	
}
