/*
 * Turns SAX events from a report XML document into ReportData objects and hands each one to the
 * owning XMLDataSource. A stack of tag ids tracks the open known elements, and the current data,
 * table model, value name and value are shared between the start and end handlers. A report-data
 * element opens a fresh ReportData, report-value elements fill it or the current table row, and a
 * closing report-data delivers it. Unknown elements and stray text are logged unless the data
 * source ignores foreign nodes.
 */
package de.vc.report.sources.xml;

import de.vc.report.ReportData;
import de.vc.report.ReportException;
import de.vc.report.sources.MapTableModel;
import de.vc.util.log.LogUtil;

import java.util.Stack;

import org.apache.commons.logging.Log;
import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

class XMLDataSourceHandler extends DefaultHandler {

  private final static int TAG_ID_ROOT = 0;
  private final static int TAG_ID_DATA_SET = 1;
  private final static int TAG_ID_DATA = 2;
  private final static int TAG_ID_VALUE = 3;
  private final static int TAG_ID_TABLE  = 4;
  private final static int TAG_ID_TABLE_ROW = 5;

  private static final String ATTR_NAME = "name";
  private static final String ATTR_VALUE = "value";
  private static final String TAG_VALUE = "report-value";
  private final static String TAG_DATA = "report-data";
  private final static String TAG_DATA_SET = "report-data-set";
  private final static String TAG_TABLE = "report-table";
  private final static String TAG_TABLE_ROW = "report-table-row";
  private final static String ATTR_ID = "id";

  /**
   * Holds Integer TAG_ID_* values; the ROOT entry from startDocument stays at the bottom, so peek
   * has an entry for top-level text and tags.
   */
  private Stack openElements = new Stack();
  private Locator documentLocator;
  private XMLDataSource dataSource;
  private ReportData currentData;
  private MapTableModel currentTableModel;
  private String currentValueName;
  private String currentValue;

  XMLDataSourceHandler(XMLDataSource dataSource) {
    this.dataSource = dataSource;
  }

  /**
   * SAX may split one text run over several calls, so text inside report-value is appended to
   * currentValue, which may already hold the value attribute.
   */
  public void characters(char[] charArray, int from, int count) throws SAXException {
    String str = new String(charArray, from, count);
    switch (getCurrentTag()) {
      default:
        // Whitespace between elements is allowed; only non-blank text outside report-value is
        // logged.
        if (!dataSource.isIgnoreForeignNodes() && str.trim().length() > 0) {
          LogUtil.logError(getLogger(), "Characters not allowed at " + getCurrentLocation());
        }
        break;
      case TAG_ID_VALUE:
        if (currentValue == null) currentValue = str;
        else currentValue += str;
    }
  }

  public void endDocument() throws SAXException {
  }

  public void endElement(String uri, String name, String qName) throws SAXException {
    int id = getIdOfTag(qName);
    // Unknown elements are never pushed, so their end tags, and end tags that do not match the top
    // of the stack, are ignored here.
    if (id != getCurrentTag()) {
      return;
    }
    // Popping first makes getCurrentTag return the parent element, which endValue uses to choose
    // where the value goes.
    openElements.pop();
    switch (id) {
      case TAG_ID_DATA_SET:
        endDataSet();
        break;
      case TAG_ID_DATA:
         try {
           endData();
         } catch (ReportException e) {
           // The ReportException is wrapped so it can pass through the parser;
           // XMLDataSource.deliverData unwraps and rethrows it.
           throw new SAXException(e.getMessage(), e);
         }
        break;
      case TAG_ID_VALUE:        endValue(); break;
      case TAG_ID_TABLE:        endTable(); break;
      case TAG_ID_TABLE_ROW:    endTableRow(); break;
    }
  }

  public void error(SAXParseException err) throws SAXException {
    LogUtil.logError(getLogger(), toString(err));
  }

  public void fatalError(SAXParseException err) throws SAXException {
    LogUtil.logFatalError(getLogger(), toString(err));
  }

  public void startDocument() throws SAXException {
    // Puts ROOT on the stack as the base entry that getCurrentTag reads before any known element
    // is open.
    push(TAG_ID_ROOT);
  }


  public void startElement(String uri, String name, String qName, Attributes atts) throws SAXException {
    int id = getIdOfTag(qName);
    // An unknown element (-1) is logged but matches no case below, so it is not pushed and its
    // content is read in the enclosing element's context.
    if (id == -1 && !dataSource.isIgnoreForeignNodes())
      LogUtil.logError(getLogger(), "Element '" + qName + "' not allowed/supported at " + getCurrentLocation());

    switch (id) {
      case TAG_ID_DATA_SET: startDataSet(atts); break;
      case TAG_ID_DATA:          startData(atts); break;
      case TAG_ID_VALUE:         startValue(atts); break;
      case TAG_ID_TABLE:         startTable(atts); break;
      case TAG_ID_TABLE_ROW:     startTableRow(atts); break;
    }
  }

  public void warning(SAXParseException err) throws SAXException {
    LogUtil.logWarning(getLogger(), toString(err));
  }

  String toString(SAXParseException err) {
    return err.toString() + " [line "+err.getLineNumber()+" col "+err.getColumnNumber()+"]";
  }

  private void endData() throws ReportException {
    // After delivery a fresh ReportData replaces the delivered one.
    dataSource.deliver(currentData);
    currentData = new ReportData();
  }

  private void endDataSet() {
    /*NOP*/
  }



  private void endTable() {
    currentData.addTableModel(currentTableModel);
  }

  private void endTableRow() {
    currentTableModel.commitRow();
  }


  private void endValue() {
    if (currentValue == null) {
      LogUtil.logError(getLogger(), "Missing attribute 'value' or content of element 'report-value' [" + getCurrentLocation() + "]");
    }
    if (currentValue != null && currentValueName != null) {
      System.out.println(currentValueName + ":" + currentValue);
      // The element is already popped, so this is the parent: directly inside report-data the
      // value goes into the data, inside report-table-row into the current table row, elsewhere it
      // is dropped.
      switch (getCurrentTag()) {
        case TAG_ID_DATA:
          currentData.setValue(currentValueName, currentValue);
          break;

        case TAG_ID_TABLE_ROW:
          this.currentTableModel.setCell(currentValueName, currentValue);
          break;

        default:
          break;
      }
    }
  }

  private void push(int tag) {
    this.openElements.push(new Integer(tag));
  }

  private void startData(Attributes atts) {
    currentData = new ReportData();
    currentData.setId(atts.getValue(ATTR_ID));
    push(TAG_ID_DATA);
  }

  private void startDataSet(Attributes atts) {
    push(TAG_ID_DATA_SET);
  }

  private void startTable(Attributes atts) {
    this.currentTableModel = new MapTableModel();
    push(TAG_ID_TABLE);
  }

  private void startTableRow(Attributes atts) {
    push(TAG_ID_TABLE_ROW);
  }

  private void startValue(Attributes atts) {
    currentValueName =  atts.getValue(ATTR_NAME);
    // Text content added by characters is appended to this attribute value; e.g. value="a" with
    // content "b" gives "ab".
    currentValue = atts.getValue(ATTR_VALUE);
    if (currentValueName == null) LogUtil.logError(getLogger(), "Missing attribute 'name' for element 'report-value' [" + getCurrentLocation() + "]");
    push(TAG_ID_VALUE);
  }

  String getCurrentLocation() {
    // Reads the position from the locator the parser passed to setDocumentLocator.
    return "line " + documentLocator.getLineNumber() + " col "+documentLocator.getColumnNumber();
  }

  Log getLogger() {
    return dataSource.getLogger();
  }


  private int getCurrentTag() {
    return ((Integer)this.openElements.peek()).intValue();

  }


  /**
   * Returns the TAG_ID_* of the tag or -1 if it's  unknown
   * @param tag
   * @return see above
   */
  private int getIdOfTag(String tag) {
    // Lower-casing makes the tag match case-insensitive, so REPORT-DATA and report-data both map
    // to TAG_ID_DATA.
    tag = tag.toLowerCase();
    if (tag.equals(TAG_DATA)       ) return TAG_ID_DATA;
    else if (tag.equals(TAG_DATA_SET) ) return TAG_ID_DATA_SET;
    else if (tag.equals(TAG_VALUE)     ) return TAG_ID_VALUE;
    else if (tag.equals(TAG_TABLE)     ) return TAG_ID_TABLE;
    else if (tag.equals(TAG_TABLE_ROW) ) return TAG_ID_TABLE_ROW;
    else return -1;
  }

  public void setDocumentLocator(Locator locator) {
    super.setDocumentLocator(locator);
    this.documentLocator = locator;
  }
}
