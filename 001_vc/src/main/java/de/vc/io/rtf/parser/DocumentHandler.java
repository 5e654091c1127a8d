/*
 * Translates the RTF body stream into calls on a DocumentBuilder: text goes through handleText,
 * which applies the capitals setting, and the ctrl_ methods turn control tokens into breaks,
 * sections, footnotes, headers, footers, table rows and cells, shapes, bookmarks and auto text.
 * Groups that open a builder context (the \rtf group, footnotes, headers and footers) push that
 * context and register this object on the current parser state under a close code. When that group
 * ends, stateClosed receives the code, ends the matching builder element and pops the context, so
 * pushes and pops stay paired with the group nesting. setDocumentBuilder must be called before any
 * token is handled, because every handler uses the builder without a null check. The track-changes
 * policy decides whether deleted and revised text is skipped, marked or passed through.
 */
package de.vc.io.rtf.parser;

import de.vc.util.Measure;
import de.vc.util.log.LogUtil;

import java.io.IOException;

import org.apache.commons.logging.Log;

public class DocumentHandler extends DefaultTokenHandler implements StateLeavedListener{

  /**
   * Close codes handed to setStateLeavedListener and given back to stateClosed, where they select
   * which group has just ended.
   */
  private static final int CLOSE_RTF = 1;
  private static final int CLOSE_RESTORE_TABLE_DEFINITION = 4;
  private static final int CLOSE_FOOTNOTE = 5;
  private static final int CLOSE_HEADER = 6;
  private static final int CLOSE_FOOTER = 7;
  /**
   * Values for trackChangesPolicy; only ctrl_deleted and ctrl_revised read them.
   */
  public static final int TRACK_CHANGES_SHOW_ORIGINAL = 0;
  public static final int TRACK_CHANGES_SHOW_CHANGES = 1;
  public static final int TRACK_CHANGES_SHOW_FINAL = 2;
  DocumentBuilder docBuilder;
  /**
   * Set by the first \rtf so that a later \rtf cannot push a second flow context.
   */
  private boolean rtfDetected = false;
  /**
   * Single slot holding the row definition saved by ctrl_nesttableprops; a second save before the
   * first group closes overwrites it.
   */
  private TableRowProperties rowPropertiesBackup;
  private Log logger;
  private int trackChangesPolicy = TRACK_CHANGES_SHOW_CHANGES;


  public DocumentHandler(Definitions definitions, TokenInput input, Log logger) {
    super(definitions, input);
    this.logger = logger;
  }

  public void setDocumentBuilder(DocumentBuilder db){
    this.docBuilder = db;
  }

  public DocumentBuilder getDocumentBuilder(){
    return this.docBuilder;
  }

  /**
   * Called when a group registered by one of the ctrl_ methods ends; codes without a case,
   * including the 0 default, are ignored.
   */
  public void stateClosed(final ParserState state, final int code) {
    switch (code){
      case CLOSE_RTF:{
        // Automatic containers are ended before the section, and the section before the document;
        // endSection gets true here because this is the last section, and the pop undoes the push
        // made in ctrl_rtf.
        this.docBuilder.endAllAutoContainers();
        this.docBuilder.endSection(true);
        this.docBuilder.endDocument();
        this.docBuilder.popContext();
        break;
      }
      case CLOSE_RESTORE_TABLE_DEFINITION:{
        // Puts the copy saved in ctrl_nesttableprops back as the current row properties.
        getCurrentProperties().tableRow = this.rowPropertiesBackup;
        break;
      }
      case CLOSE_FOOTNOTE:{
        // Uses the paragraph properties of the enclosing state, the ones in effect once the
        // footnote is left, before ending the footnote and popping the footnote context.
        this.docBuilder.closeInvalidNonTargetContainers(state.getParentProperties().getParagraph());
        this.docBuilder.endFootnote();
        this.docBuilder.popContext();
        break;
      }
      case CLOSE_HEADER:{
        this.docBuilder.endAllAutoContainers();
        this.docBuilder.endHeader();
        this.docBuilder.popContext();
        break;
      }
      case CLOSE_FOOTER:{
        this.docBuilder.endAllAutoContainers();
        this.docBuilder.endFooter();
        this.docBuilder.popContext();
        break;
      }
    }
  }

  /**
   * Text at parser level 0 lies outside every group and is logged and rejected with false.
   * Otherwise the capitals setting picks the output: CAPITALS_NORMAL upper-cases the whole text,
   * CAPITALS_SMALL upper-cases it at 80 percent of the font size, and any other value passes it
   * unchanged.
   */
  @Override
  public boolean handleText(String text, ParserState state) {
    if (state.level==0){
      LogUtil.logError(getLogger(), "Text outside of RTF \""+text+"\"");
      return false;
    }
    switch (getCurrentProperties().text.getCapitals()){
      case RTFProperties.CAPITALS_NORMAL:{
        text = text.toUpperCase();
        this.docBuilder.handleText(text, state.props);
        break;
      }
      case RTFProperties.CAPITALS_SMALL:{
        // small caps: upper case text in a reduced font size
        text = text.toUpperCase();
        // The old size is kept and written back after output because state.props also applies to
        // the text that follows; for example 12pt becomes 9.6pt for this call only.
        Measure oldFS = state.props.text.getFontSize();
        state.props.text.setFontSize(oldFS.multiply(0.8));
        this.docBuilder.handleText(text, state.props);
        state.props.text.setFontSize(oldFS);

        break;
      }
      default:{
        this.docBuilder.handleText(text, state.props);
      }
    }
    return true;
  }

  protected Log getLogger() {
    return this.logger;
  }

  @Override
  protected void handleOptionalHyphen(Token t) {
    this.docBuilder.handleOptionalHyphen(((ParserState)t.state).props);
  }

  /**
   * Only the first \rtf starts the document: it pushes the flow context, opens the first section
   * and registers CLOSE_RTF so the end of the \rtf group finishes the document. A repeated \rtf is
   * only logged.
   */
  private void ctrl_rtf(Token t){
    if (rtfDetected){
      LogUtil.logWarning(getLogger(), "Unexpected control \\rtf found. A RTF document must have exactly one \\rtf control at start.");
      return;
    }else{
      this.docBuilder.pushContext(ContainerContext.TYPE_FLOW, false);
    }
    this.docBuilder.startSection();
    rtfDetected = true;
    this.getParserState().setStateLeavedListener(this, CLOSE_RTF);
  }

  /**
   * Section breaks inside a footnote, header or footer are ignored. Otherwise the current section
   * is closed as not-last, its flow context is swapped for a fresh one, the section properties are
   * reset and the next section is opened; containers must end before endSection.
   */
  private void ctrl_sect(Token t){
    if (this.docBuilder.getContext().isInFootnote()||this.docBuilder.getContext().getRegion()!=ContainerContext.REGION_BODY){
      this.logger.info("Ignoring section break outside of flow");
      return;
    }
    this.docBuilder.endAllAutoContainers();
    this.docBuilder.endSection(false);

    this.docBuilder.popContext();
    this.docBuilder.pushContext(ContainerContext.TYPE_FLOW, false);
    this.getCurrentProperties().section.resetAfterSectionBreak();
    this.docBuilder.startSection();
  }

  private void ctrl_par(Token t){
    // Like most handlers below, first lets the builder fit its automatic containers to the current
    // paragraph properties, then emits the break.
    this.docBuilder.checkParaAutoContainers(getCurrentProperties().getParagraph());
    this.docBuilder.paragraphBreak();
  }

  private void ctrl_line(Token t){
    this.docBuilder.checkParaAutoContainers(getCurrentProperties().getParagraph());
    this.docBuilder.lineBreak();
  }

  private void ctrl_tab(Token t){
    this.docBuilder.checkParaAutoContainers(getCurrentProperties().getParagraph());
    this.docBuilder.tabulator();
  }

  private void ctrl_page(Token t){
    this.docBuilder.checkParaAutoContainers(getCurrentProperties().getParagraph());
    this.docBuilder.pageBreak();
  }

  private void ctrl_column(Token t){
    this.docBuilder.checkParaAutoContainers(getCurrentProperties().getParagraph());
    this.docBuilder.columnBreak();
  }

  /**
   * The shared footnoteCounter is incremented before use, so the first footnote is numbered "1"
   * and the second "2". The footnote text starts with the default font, and CLOSE_FOOTNOTE ends
   * the footnote when its group closes.
   */
  private void ctrl_footnote(Token t){
    this.docBuilder.checkParaAutoContainers(getCurrentProperties().getParagraph());
    this.docBuilder.pushContext(ContainerContext.TYPE_FOOTNOTE, false);
    this.docBuilder.startFootnote(String.valueOf(++getDefinitions().footnoteCounter));
    getDefinitions().applyDefaultFontName(getCurrentProperties().text);
    this.getParserState().setStateLeavedListener(this, CLOSE_FOOTNOTE);

  }

  /**
   * Outside a footnote the token is ignored. Inside one it emits the counter that ctrl_footnote
   * has already raised, so it is this footnote's own number, and it goes through handleText, so
   * the capitals rules apply.
   */
  private void ctrl_chftn(Token t){
    if (this.docBuilder.getContext().isInFootnote()){
      String number = String.valueOf(getDefinitions().footnoteCounter);
      handleText(number, (ParserState)t.state);
    }
  }

  private void ctrl_field(Token t){
    this.docBuilder.checkParaAutoContainers(getCurrentProperties().getParagraph());
    this.docBuilder.enterField();
  }

  private void ctrl_shppict(Token t){
    this.docBuilder.checkParaAutoContainers(getCurrentProperties().getParagraph());
    this.docBuilder.enterShapePicture();
  }

  private void ctrl_pict(Token t){
    this.docBuilder.checkParaAutoContainers(getCurrentProperties().getParagraph());
    this.docBuilder.enterPicture();
  }

  /**
   * Ends the row with the last row definition and drops back to the top table level 0, whereas
   * ctrl_nestrow lowers the level by one, for example from 2 to 1.
   */
  private void ctrl_row(Token t){
    RTFProperties p = this.getCurrentProperties();
    this.docBuilder.handleEndTableRow(p.getParagraph().lastTableRow);
    this.getCurrentProperties().getParagraph().tableLevel = 0;
  }

  private void ctrl_nestrow(Token t){
    RTFProperties p = this.getCurrentProperties();
    this.docBuilder.handleEndTableRow(p.getParagraph().lastTableRow);
    p.getParagraph().tableLevel--;
  }

  /**
   * Registers a restore on group close and saves a copy rather than a reference, so row settings
   * changed inside the group do not alter the backup.
   */
  private void ctrl_nesttableprops(Token t){
    super.getParserState().setStateLeavedListener(this, CLOSE_RESTORE_TABLE_DEFINITION);
    this.rowPropertiesBackup = getCurrentProperties().tableRow.copy();
  }

  /**
   * Skips the rest of the current group; a read error stops the skip without any report.
   */
  private void ctrl_nonesttables(Token t){
    try {
      skipCurrentLevel();
    } catch (IOException ex) {
    }
  }

  private void ctrl_cell(Token t){
    this.docBuilder.checkParaAutoContainers(getCurrentProperties().getParagraph());
    this.docBuilder.handleEndTableCell();
  }

  private void ctrl_nestcell(Token t){
    this.docBuilder.checkParaAutoContainers(getCurrentProperties().getParagraph());
    // A builder table level below 2 means the cell is not in a nested table, so the token is
    // logged and ignored.
    if (this.docBuilder.getContext().getTableLevel()<2){
      LogUtil.logError(getLogger(), "\\nextcell outside of nested table cell");
      return;
    }
    this.docBuilder.handleEndTableCell();
  }

  /**
   * Pushes a header/footer context marked as header region, which also makes ctrl_sect ignore
   * section breaks inside it; the three variants below differ only in the header type passed to
   * startHeader.
   */
  private void ctrl_header(Token t){
    this.docBuilder.pushContext(ContainerContext.TYPE_HEADER_FOOTER, false);
    this.docBuilder.getContext().setRegion(ContainerContext.REGION_HEADER);
    this.docBuilder.startHeader(DocumentBuilder.HEADER_FOOTER_TYPE_ALL);
    this.getParserState().setStateLeavedListener(this, CLOSE_HEADER);
  }

  private void ctrl_headerf(Token t){
    this.docBuilder.pushContext(ContainerContext.TYPE_HEADER_FOOTER, false);
    this.docBuilder.getContext().setRegion(ContainerContext.REGION_HEADER);
    this.docBuilder.startHeader(DocumentBuilder.HEADER_FOOTER_TYPE_FIRST);
    this.getParserState().setStateLeavedListener(this, CLOSE_HEADER);
  }

  private void ctrl_headerl(Token t){
    this.docBuilder.pushContext(ContainerContext.TYPE_HEADER_FOOTER, false);
    this.docBuilder.getContext().setRegion(ContainerContext.REGION_HEADER);
    this.docBuilder.startHeader(DocumentBuilder.HEADER_FOOTER_TYPE_LEFT);
    this.getParserState().setStateLeavedListener(this, CLOSE_HEADER);
  }

  private void ctrl_headerr(Token t){
    this.docBuilder.pushContext(ContainerContext.TYPE_HEADER_FOOTER, false);
    this.docBuilder.getContext().setRegion(ContainerContext.REGION_HEADER);
    this.docBuilder.startHeader(DocumentBuilder.HEADER_FOOTER_TYPE_RIGHT);
    this.getParserState().setStateLeavedListener(this, CLOSE_HEADER);
  }

  /**
   * Same pattern as the headers but with the footer region, startFooter and CLOSE_FOOTER; the
   * variants below differ only in the footer type.
   */
  private void ctrl_footer(Token t){
    this.docBuilder.pushContext(ContainerContext.TYPE_HEADER_FOOTER, false);
    this.docBuilder.getContext().setRegion(ContainerContext.REGION_FOOTER);
    this.docBuilder.startFooter(DocumentBuilder.HEADER_FOOTER_TYPE_ALL);
    this.getParserState().setStateLeavedListener(this, CLOSE_FOOTER);
  }

  private void ctrl_footerf(Token t){
    this.docBuilder.pushContext(ContainerContext.TYPE_HEADER_FOOTER, false);
    this.docBuilder.getContext().setRegion(ContainerContext.REGION_FOOTER);
    this.docBuilder.startFooter(DocumentBuilder.HEADER_FOOTER_TYPE_FIRST);
    this.getParserState().setStateLeavedListener(this, CLOSE_FOOTER);
  }

  private void ctrl_footerl(Token t){
    this.docBuilder.pushContext(ContainerContext.TYPE_HEADER_FOOTER, false);
    this.docBuilder.getContext().setRegion(ContainerContext.REGION_FOOTER);
    this.docBuilder.startFooter(DocumentBuilder.HEADER_FOOTER_TYPE_LEFT);
    this.getParserState().setStateLeavedListener(this, CLOSE_FOOTER);
  }

  private void ctrl_footerr(Token t){
    this.docBuilder.pushContext(ContainerContext.TYPE_HEADER_FOOTER, false);
    this.docBuilder.getContext().setRegion(ContainerContext.REGION_FOOTER);
    this.docBuilder.startFooter(DocumentBuilder.HEADER_FOOTER_TYPE_RIGHT);
    this.getParserState().setStateLeavedListener(this, CLOSE_FOOTER);
  }

  private void ctrl_shpgrp(Token t){
    this.docBuilder.checkParaAutoContainers(getCurrentProperties().getParagraph());
    this.docBuilder.enterShapeGroup();
  }

  private void ctrl_shp(Token t){
    this.docBuilder.checkParaAutoContainers(getCurrentProperties().getParagraph());
    this.docBuilder.enterShape();
  }

  private void ctrl_do(Token t){
    this.docBuilder.checkParaAutoContainers(getCurrentProperties().getParagraph());
    this.docBuilder.enterDrawingObject();
  }

  /**
   * Reads the text that follows as the bookmark name and trims it; an empty name is ignored, and a
   * read error leaves the bookmark unstarted without a report.
   */
  private void ctrl_bkmkstart(Token t){
    this.docBuilder.checkParaAutoContainers(getCurrentProperties().getParagraph());
    try {
      String bookmark = this.readTextOnly(false, getDefaultEncoding()).trim();
      if (bookmark.length()==0){
        return;
      }
      this.docBuilder.startBookmark(bookmark);
    } catch (IOException ex) {
    }
  }

  private void ctrl_bkmkend(Token t){
    this.docBuilder.checkParaAutoContainers(getCurrentProperties().getParagraph());
    try {
      String bookmark = this.readTextOnly(false, getDefaultEncoding()).trim();
      if (bookmark.length()==0){
        return;
      }
      this.docBuilder.endBookmark(bookmark);
    } catch (IOException ex) {
    }
  }
  
  /**
   * SHOW_FINAL skips the deleted group and SHOW_CHANGES marks its text as TC_DELETED.
   * SHOW_ORIGINAL has no case, so deleted text is output like normal text.
   */
  private void ctrl_deleted(Token t){
    switch (this.trackChangesPolicy){
      case TRACK_CHANGES_SHOW_FINAL:{
        try {
          getLogger().debug("Skipping deleted text");
          new TokenInputUtilities(getTokenInput()).skipCurrentDestination();
        } catch (IOException e) {
          getLogger().error(e);
        }
        break;
      }
      case TRACK_CHANGES_SHOW_CHANGES:{
        getCurrentProperties().text.setTrackChangesState(TextProperties.TC_DELETED);
        break;
      }
    }
  }
  
  /**
   * SHOW_ORIGINAL skips the revised group, SHOW_FINAL outputs it unmarked and SHOW_CHANGES marks
   * it as TC_REVISED.
   */
  private void ctrl_revised(Token t){
    switch (this.trackChangesPolicy){
      case TRACK_CHANGES_SHOW_ORIGINAL:{
        try {
          getLogger().debug("Skipping deleted text");
          new TokenInputUtilities(getTokenInput()).skipCurrentDestination();
        } catch (IOException e) {
          getLogger().error(e);
        }
        break;
      }
      case TRACK_CHANGES_SHOW_FINAL:{
        break;
      }
      case TRACK_CHANGES_SHOW_CHANGES:{
        getCurrentProperties().text.setTrackChangesState(TextProperties.TC_REVISED);
        break;
      }
    }
  }
  
  /**
   * Page and section numbers are passed as auto text with the token state's properties, so the
   * builder can fill in the value.
   */
  private void ctrl_chpgn(Token t){
    this.docBuilder.handleAutoText(DocumentBuilder.AUTOTEXT_PAGE_NUMBER, ((ParserState)t.state).props);
  }

  private void ctrl_sectnum(Token t){
    this.docBuilder.handleAutoText(DocumentBuilder.AUTOTEXT_SECTION_NUMBER, ((ParserState)t.state).props);
  }
  
  public int getTrackChangesPolicy() {
    return trackChangesPolicy;
  }

  /**
   * Any int is accepted; a value other than the three constants matches no case in either switch,
   * so deleted and revised text is output unmarked.
   */
  public void setTrackChangesPolicy(int trackChangesPolicy) {
    this.trackChangesPolicy = trackChangesPolicy;
  }
}
