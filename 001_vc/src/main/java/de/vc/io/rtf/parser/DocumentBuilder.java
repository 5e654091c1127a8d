package de.vc.io.rtf.parser;

import de.vc.util.log.LogUtil;

import org.apache.commons.logging.Log;

/**
 * Document builder allows to build a representation of the RTF document. This
 * class abstracts from the back-end target by providing methods to build all
 * constructs used in RTF. The target could be any representation e.g. a DOM,
 * a super-format like TXT or HTML. The client must call the document methods in
 * the correct order so that the target can be represented correctly.
 * Implementations may skip some methods to build more simple representations of
 * a RTF.
 */
public abstract class DocumentBuilder
{
  /**
   * The current innermost container. Pushing and popping keep it pointing at the top of a chain
   * linked through parent contexts.
   */
  private ContainerContext context;
  /**
   * Header or footer applied to all pages.
   */
  protected final static int HEADER_FOOTER_TYPE_ALL = 0;
  /**
   * Header or footer applied to left page only.
   */
  protected final static int HEADER_FOOTER_TYPE_LEFT = 1;
  /**
   * Header or footer applied to right page only.
   */
  protected final static int HEADER_FOOTER_TYPE_RIGHT = 2;
  /**
   * Header or footer applied to first page only.
   */
  protected final static int HEADER_FOOTER_TYPE_FIRST = 3;

  /**
   * Autotext for page number.
   */
  public final static int AUTOTEXT_PAGE_NUMBER = 0;
  /**
   * Autotext for current section number.
   */
  public final static int AUTOTEXT_SECTION_NUMBER = 1;

  private final Log logger;
  private int language;

  private boolean allowPositionedTables = false;

  /**
   * Creates a document builder.
   */
  public DocumentBuilder(ContainerContext cc, Log log)
  {
    this.context = cc;
    this.logger = log;
  }

  public ContainerContext getContext() {
    return context;
  }

  /**
   * Pushes a new context and changes the current context to the new context.
   *
   * @param containerType the type of the new container
   * @param keepTableLevel passed on to the child context
   * @return the new context
   */
  public final ContainerContext pushContext(int containerType, boolean keepTableLevel)
  {
    // The new child becomes current at once, so every later getContext call in a handler works on
    // the container just opened.
    this.context = this.context.childContext(containerType, keepTableLevel);
    if (logger.isTraceEnabled())
      logger.trace("Push context " + context);
    return this.context;
  }

  /**
   * Goes upward one context, unless the root context is reached.
   */
  public final void popContext()
  {
    if (logger.isTraceEnabled())
      logger.trace("Pop context " + context + ", current is " + context.getParentContext());
    // The root context is never popped, so an unbalanced end call stays at the root and does not
    // leave the context null.
    if (this.context.getParentContext() != null)
      this.context = this.context.getParentContext();
  }

  /**
   * Start a note ("foot note", "end note").
   *
   * @param type the type of note. Can be ignored by implementations.
   */
  protected abstract void startFootnote(String type);

  /**
   * Called at the end of a note.
   */
  protected abstract void endFootnote();

  /**
   * Called if text is to be inserted in the document. This may be <b>Section</b>,
   * <b>Header</b>, <b>Footer</b>, <b>Footnote</b>, <b>table-cell</b> or
   * <b>TEXT::Default</b>.
   *
   * @param s the text
   */
  protected abstract void insertText(String s);

  /**
   * Called when an automatic text field is to be inserted.
   * @param autoTextType Auto text type, e.g. AUTOTEXT_PAGE_NUMBER
   */
  protected abstract void insertAutoText(int autoTextType);

  /**
   * Called at a paragraph break.
   */
  protected abstract void paragraphBreak();

  /**
   * Return to beginning of line.
   */
  protected abstract void lineBreak();

  /**
   * Called at very end of document.
   */
  protected abstract void endDocument();

  /**
   * Called before start of header.
   * @param headerFooterType HEADER_FOOTER_TYPE_ALL, HEADER_FOOTER_TYPE_RIGHT, HEADER_FOOTER_TYPE_LEFT, HEADER_FOOTER_TYPE_FIRST
   */
  protected abstract void startHeader(int headerFooterType);

  /**
   * Called at the end of a header.
   */
  protected abstract void endHeader();

  /**
   * Called before start of footer.
   * @param headerFooterType HEADER_FOOTER_TYPE_ALL, HEADER_FOOTER_TYPE_RIGHT, HEADER_FOOTER_TYPE_LEFT, HEADER_FOOTER_TYPE_FIRST
   */
  protected abstract void startFooter(int headerFooterType);

  /**
   * Called at the end of a footer.
   */
  protected abstract void endFooter();

  /**
   * Called before any text belongs to a section.
   */
  protected abstract void startSection();

  /**
   * Called after an section, before next section, header, footer or document
   * end. Can be used to close element targets (e.g. XSL:fo XML).
   *
   * @param lastSection true if no further section nor header nor footer follows
   */
  protected abstract void endSection(boolean lastSection);

  /**
   * Called if the tab character is to be inserted.
   */
  protected abstract void tabulator();

  /**
   * Called if the page break is to be inserted.
   */
  protected abstract void pageBreak();

  /**
   * Called if the column break is to be inserted.
   */
  protected abstract void columnBreak();

  /**
   * Called if a new field starts. Fields are like hyperlinks. First the field
   * instructions follow as text. Later the field result text follows and
   * terminate this field.
   */
  protected abstract void enterField();

  /**
   * Called if a new picture that is inside a shape is encountered.
   */
  protected abstract void enterShapePicture();

  /**
   * Called if a new picture starts.
   */
  protected abstract void enterPicture();

  /**
   * Called if a new shape group is encountered.
   */
  protected abstract void enterShapeGroup();

  /**
   * Called if a new shape is encountered.
   */
  protected abstract void enterShape();

  /**
   * Called if a new drawing object is encountered.
   */
  protected abstract void enterDrawingObject();

  /**
   * Called at the start of a table.
   */
  protected abstract void startTable();

  /**
   * Called at the end of a table.
   */
  protected abstract void endTable();

  /**
   * Called at the start of a table-row.
   */
  protected abstract void startTableRow();

  /**
   * Called at the end of a table-row.
   */
  protected abstract void endTableRow();

  /**
   * Called at the start of a table-cell.
   */
  protected abstract void startTableCell();

  /**
   * Called at the end of a table-cell.
   */
  protected abstract void endTableCell();
  /**
   * Called at the start of a bookmark.
   * @param name The bookmark name
   */
  protected abstract void startBookmark(String name);
  /**
   * Called at the end of a bookmark.
   * @param name The bookmark name
   */
  protected abstract void endBookmark(String name);

  /**
   * Called for start a positioned container. The container root can be any
   * contained paragraph.
   */
  protected abstract void startPositionFrame();

  /**
   * Called for end a position frame. The container root can be any
   * contained paragraph.
   */
  protected abstract void endPositionFrame();

  /**
   * Called for start a border frame. The container root can be any
   * contained paragraph.
   */
  protected abstract void startBorderFrame();

  /**
   * Called for end a border frame. The container root can be any
   * contained paragraph.
   */
  protected abstract void endBorderFrame();

  /**
   * Called when an optional hyphen is to be inserted.
   */
  protected void insertOptionalHyphen()
  {

  }

  protected final Log getLogger()
  {
    return this.logger;
  }

  /**
   * Get the currently active language ID.
   *
   * @return the current language.
   */
  protected int getLanguage()
  {
    return language;
  }

  public boolean isAllowPositionedTables() {
    return allowPositionedTables;
  }

  /**
   * Directs an optional hyphen to the document builder.
   * @param props The current properties
   */
  public void handleOptionalHyphen(RTFProperties props)
  {
    checkParaAutoContainers(props.getParagraph());
    insertOptionalHyphen();
  }

  public void handleText(String text, RTFProperties props)
  {
    prepareForText(props);
    insertText(text);
  }

  public void handleAutoText(int autoTextType, RTFProperties props)
  {
    prepareForText(props);
    insertAutoText(autoTextType);
  }

  /**
   * Every text insertion first closes containers that no longer match the paragraph and opens the
   * ones it needs, so text always lands in the right table, cell or frame.
   */
  private final void prepareForText(RTFProperties props)
  {
    checkParaAutoContainers(props.getParagraph());
    // The language is tracked for getLanguage only and is updated before insertText, so subclasses
    // see the language of the text being inserted.
    if (this.language != props.text.getLanguage())
    {
      this.language = props.text.getLanguage();
    }
  }

  public final void checkParaAutoContainers(ParagraphProperties p)
  {
    // Closing runs before opening, so a paragraph that leaves one frame or table level and enters
    // another ends the old container before the new one starts.
    closeInvalidNonTargetContainers(p);
    openNonTargetContainers(p);
  }

  /**
   * Closes auto generated containers that do not fit the given paragraph.
   */
  public final void closeInvalidNonTargetContainers(ParagraphProperties p)
  {
    // Checks from the innermost container outward and stops at the first one that is still valid
    // or was not auto generated. A cell, row and table that all need closing are ended in that
    // order.
    boolean cont = true;
    while (cont)
    {
      if (getContext() == null)
        return; // Root was reached.
      if (!getContext().isAutoGeneratedContainer())
        break;
      cont = false;
      switch (getContext().getType())
      {
        case ContainerContext.TYPE_TABLE:
          // A paragraph at a lower table level than the container means the paragraph lies outside
          // this table, so the container is ended.
          if (p.tableLevel < getContext().getTableLevel())
          {
            handleEndTable();
            cont = true; // Next one must be checked also.
          }
          break;
        case ContainerContext.TYPE_TABLE_ROW:
          if (p.tableLevel < getContext().getTableLevel())
          {
            handleEndTableRow(true);
            cont = true; // Next one must be checked also.
          }
          break;
        case ContainerContext.TYPE_TABLE_CELL:
          if (p.tableLevel < getContext().getTableLevel())
          {
            handleEndTableCell();
            cont = true; // Next one must be checked also.
          }
          break;
        case ContainerContext.TYPE_POSITION_FRAME:
          // A frame stays open only while the paragraph belongs to the same frame as the paragraph
          // that opened it.
          if (!getContext().getFrameInitializeProperties().isInSameFrame(p))
          {
            handleEndPositionFrame();
            cont = true; // Next one must be checked also.
          }
          break;
        case ContainerContext.TYPE_BORDER_FRAME:
          if (!getContext().getFrameInitializeProperties().isInSameFrame(p))
          {
            handleEndBorderFrame();
            cont = true; // Next one must be checked also.
          }
          break;
        default:
          // Only types 1, 2, 3, 6 and 7 may be auto generated; any other type here is treated as
          // an error in the program.
          throw new RuntimeException("Not implemented: " + getContext().getContainerTypeName());
      }
    }
  }

  /**
   * Closes all auto generated containers up to the first container that is
   * not auto generated.
   */
  public final void endAllAutoContainers()
  {
    // Unlike closeInvalidNonTargetContainers, this does not test for a null context. Each handler
    // pops one level, so the loop ends once a container that was not auto generated is reached.
    while (getContext().isAutoGeneratedContainer())
    {
      switch (getContext().getType())
      {
        case ContainerContext.TYPE_TABLE:
          handleEndTable();
          break;
        case ContainerContext.TYPE_TABLE_ROW:
          handleEndTableRow(true);
          break;
        case ContainerContext.TYPE_TABLE_CELL:
          handleEndTableCell();
          break;
        case ContainerContext.TYPE_POSITION_FRAME:
          handleEndPositionFrame();
          break;
        case ContainerContext.TYPE_BORDER_FRAME:
          handleEndBorderFrame();
          break;
        default:
          throw new RuntimeException("Not implemented: " + getContext().getContainerTypeName());
      }
    }
  }

  /**
   * Checks, if new containers are to open that is not affected by a paragraph
   * propertie (opening not disallowed). Remember, that the portion of a
   * paragraph text can be splitted (e.g. field, nested paragraphs).
   *
   * @param p the properties of the current paragraph
   */
  public final void openNonTargetContainers(ParagraphProperties p)
  {
    PositionProperties pos = getContext().getFramePosition();
    // A frame is needed only when the paragraph has a position that differs from the frame already
    // open. Equal positions mean the paragraph continues that frame.
    boolean positionedFrame = (p.getPosition() != null) &&
                              ((pos == null) || (!pos.equals(p.getPosition())));

    // Positioned frames inside tables are opened only when isAllowPositionedTables is true;
    // otherwise they are opened only when neither the context nor the paragraph is in a table.
    if (positionedFrame
        && (isAllowPositionedTables()
            || (getContext().getTableLevel() == 0 && p.tableLevel == 0)))
    {
      handleStartPositionFrame(p);
    }

    // Open a missing row and cell in the current table.
    if (getContext().getType() == ContainerContext.TYPE_TABLE)
      handleStartTableRow(getContext().getTableLevel());
    if (getContext().getType() == ContainerContext.TYPE_TABLE_ROW)
      handleStartTableCell(getContext().getTableLevel());

    // Opens one nested table for each missing level, for example three tables when going from
    // level 0 to level 3. Each new table also opens a row and a cell.
    while (p.tableLevel > getContext().getTableLevel())
      handleStartTable(getContext().getTableLevel() + 1);

    // A border frame is not opened while a positioned frame is being opened for the same
    // paragraph.
    if (!positionedFrame)
    {
      RTFBorder border = getContext().getFrameBorder();
      if ((p.getBorder() != null) &&
          ((border == null) || (!border.equals(p.getBorder()))))
      {
        handleStartBorderFrame(p);
      }
    }
  }

  /**
   * Inner cell and row are closed first so that the builder always receives end events in nesting
   * order.
   */
  private void handleEndTable()
  {
    if (getContext().getType() == ContainerContext.TYPE_TABLE_CELL)
      handleEndTableCell();
    if (getContext().getType() == ContainerContext.TYPE_TABLE_ROW)
      handleEndTableRow(true);
    if (getContext().getType() == ContainerContext.TYPE_TABLE)
    {
      if (logger.isDebugEnabled())
        logger.debug("End table in level " + getContext().getTableLevel());
      endTable();
      popContext();
    }
    else
      LogUtil.logError(logger, "Cannot end table; current container is " + getContext().getContainerTypeName());
  }


  void handleStartTable(int levelOfTable)
  {
    // A new table always comes with its first row and cell, so text can follow at once.
    pushContext(ContainerContext.TYPE_TABLE, true);
    getContext().setTableLevel(levelOfTable);
    if (logger.isDebugEnabled())
      logger.debug("Start table in level " + levelOfTable);
    startTable();
    handleStartTableRow(levelOfTable);
  }

  private void handleStartTableRow(int levelOfTable)
  {
    pushContext(ContainerContext.TYPE_TABLE_ROW, true);
    if (logger.isTraceEnabled())
      logger.trace("Start table-row in level " + levelOfTable);
    startTableRow();
    handleStartTableCell(levelOfTable);
  }

  private void handleStartTableCell(int levelOfTable)
  {
    pushContext(ContainerContext.TYPE_TABLE_CELL, true);
    if (logger.isTraceEnabled())
      logger.trace("Start table-cell in level " + levelOfTable);
    startTableCell();
  }

  void handleEndTableCell()
  {
    // A frame left open in the cell must be ended first, or the cell check below would find a
    // frame and fail.
    if (getContext().getType() == ContainerContext.TYPE_BORDER_FRAME)
      handleEndBorderFrame();
    else if (getContext().getType() == ContainerContext.TYPE_POSITION_FRAME)
      handleEndPositionFrame();
    if (getContext().getType() == ContainerContext.TYPE_TABLE_CELL)
    {
      if (logger.isTraceEnabled())
        logger.trace("End table-cell in level " + getContext().getTableLevel());
      endTableCell();
      popContext();
    }
    else
      LogUtil.logError(logger, "Cannot end table cell; current container is " + getContext().getContainerTypeName());
  }


  void handleEndTableRow(boolean lastRow)
  {
    if (getContext().getType() == ContainerContext.TYPE_TABLE_CELL)
    {
      // The row end came while a cell was still open, so the cell is closed here with a warning
      // rather than rejected.
      LogUtil.logWarning(logger,"Missing /cell or /nestcell in a table row.");
      handleEndTableCell();
    }
    if (getContext().getType() == ContainerContext.TYPE_TABLE_ROW)
    {
      if (logger.isTraceEnabled())
        logger.trace("End table-row in level " + getContext().getTableLevel());
      endTableRow();
      popContext();
      // lastRow true also ends the enclosing table. Callers that expect more rows pass false to
      // keep the table open for the next row.
      if (lastRow)
        handleEndTable();
    }
    else
      LogUtil.logError(logger, "Cannot end table row; current container is " + getContext().getContainerTypeName());
  }


  private void handleStartPositionFrame(ParagraphProperties p)
  {
    pushContext(ContainerContext.TYPE_POSITION_FRAME, true);
    // The opening paragraph is stored as the frame root; isInSameFrame and
    // getFramePosition/getFrameBorder compare later paragraphs against it.
    getContext().setFrameRoot(p);
    if (logger.isDebugEnabled())
      logger.debug("Start frame with position " + p.getPosition());
    startPositionFrame();
  }

  private void handleEndPositionFrame()
  {
    if (getContext().getType() == ContainerContext.TYPE_POSITION_FRAME)
    {
      if (logger.isDebugEnabled())
        logger.debug("End frame with position " + getContext().getFramePosition());
      endPositionFrame();
      popContext();
    }
    else
      LogUtil.logError(logger, "Cannot end position-frame; current container is " + getContext().getContainerTypeName());
  }


  private void handleStartBorderFrame(ParagraphProperties p)
  {
    // The border frame is pushed like the position frame, so it must be ended by
    // handleEndBorderFrame before any enclosing cell can close.
    pushContext(ContainerContext.TYPE_BORDER_FRAME, true);
    getContext().setFrameRoot(p);
    if (logger.isDebugEnabled())
      logger.debug("Start border-frame");
    startBorderFrame();
  }

  private void handleEndBorderFrame()
  {
    if (getContext().getType() == ContainerContext.TYPE_BORDER_FRAME)
    {
      if (logger.isDebugEnabled())
        logger.debug("End border-frame");
      endBorderFrame();
      popContext();
    }
    else
      LogUtil.logError(logger, "Cannot end border-frame; current container is " + getContext().getContainerTypeName());
  }

  /**
   * @param allowPositionedTables allows/disallows to open position frames
   * inside tables.
   */
  public void setAllowPositionedTables(boolean allowPositionedTables)
  {
    this.allowPositionedTables = allowPositionedTables;
  }
}
