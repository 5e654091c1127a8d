package de.vc.report.sources.xml;

import de.vc.report.DataSource;
import de.vc.report.ReportData;
import de.vc.report.ReportException;
import de.vc.util.log.LogUtil;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.apache.commons.logging.Log;
import org.xml.sax.SAXException;

/**
 * Datasource which parses an XML document.
 * Between <code>report-data</code>, <code>report-table</code>, <code>report-table-row</code>
 * and <code>report-value</code>, only whitespace is accepted as "characters".
 * Other non-tag content and unknown elements are logged as errors unless
 * {@link #setIgnoreForeignNodes(boolean) ignoreForeignNodes} is set.<br>
 * <br>
 * The following tags are delivered:
 * <table>
 * <tr><td><code>report-data</code></td><td>defines a set of data. Important: no value can be delivered outside of one of those. Attributes:</td></tr>
 * <tr><td><li><code>id</li></td><td>assigns an <code>id</code> to the currently running set of data</td></tr>
 * <tr><td><code>report-data-set</code></td><td>surrounds several <code>report-data</code> elements - optional one of {<code>report-data</code>, <code>report-data-set</code>}</td></tr>
 * <tr><td><code>report-value</code></td><td>defines a value. Required attributes: <li><code>name</code> identifies the value <li><code>value</code> provides the value content associated with <code>name</code></td></tr>
 * <tr><td><code>report-table</code></td><td>begins a table index (array)</td></tr>
 * <tr><td><code>report-table-row</code></td><td>begins one table row</td></tr>
 * </table>
 */
public class XMLDataSource extends DataSource {

  private InputStream source;
  private boolean ignoreForeignNodes = false;

  public XMLDataSource(InputStream source) {
    this.source = source;
  }

  public XMLDataSource(String xmlFile) throws IOException {
    // Opening the file here means a missing file fails at construction, not at delivery time.
    this.source = new BufferedInputStream(new FileInputStream(xmlFile));
  }

  /**
   * Overridden so the handler in this package can deliver data
   */
  protected void deliver(ReportData data) throws ReportException {
    super.deliver(data);
  }

  /**
   * Configuration and IO errors are only logged, so a broken source delivers no data without
   * failing the run.
   */
  protected void deliverData() throws ReportException {
    try {
      SAXParserFactory factory = SAXParserFactory.newInstance();
      // external entities are not resolved
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      // The handler calls back into deliver for each finished report-data element, so reports are
      // produced while parsing.
      factory.newSAXParser().parse(source, new XMLDataSourceHandler(this));
    } catch (FactoryConfigurationError err) {
      LogUtil.logError(getLogger(), "FactoryConfigurationError while delivering data", err);
    } catch (ParserConfigurationException e) {
      LogUtil.logError(getLogger(), "ParserConfigurationException while delivering data", e);
    } catch (SAXException e) {
      // A ReportException raised while delivering data arrives wrapped in a SAXException and is
      // unwrapped here so callers see the original.
      if (e.getException() instanceof ReportException) {
         throw (ReportException)e.getException();
      }
      LogUtil.logError(getLogger(), "SAXException while delivering data", e);
    } catch (IOException e) {
      LogUtil.logError(getLogger(), "IOException while delivering data", e);
    }
  }

  protected Log getLogger() {
    return super.getLogger();
  }
  public boolean isIgnoreForeignNodes() {
    return ignoreForeignNodes;
  }

  /**
   * When set to <code>true</code> any other node besides the ones the handler
   * handles will be ignored. Otherwise an error is logged.
   * By default this setting is <code>false</code>
   * @param ignoreForeignNodes
   */
  public void setIgnoreForeignNodes(boolean ignoreForeignNodes) {
    this.ignoreForeignNodes = ignoreForeignNodes;
  }
}
