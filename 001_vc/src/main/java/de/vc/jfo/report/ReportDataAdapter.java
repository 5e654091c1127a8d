/*
 * Adapts report data to the data source used during RTF import, so that merge fields in the
 * template resolve to report values. The constructor reads every table model once into a
 * ReportTableAdapter and indexes that adapter by each of its normalized column names. insertResult
 * then resolves a keyword in a fixed order: automatic keywords first, then single report values,
 * then table columns. The report context supplies the number shown for the report-count keyword.
 */
package de.vc.jfo.report;

import de.vc.jfo.rtf.FieldContext;
import de.vc.jfo.rtf.listeners.AbstractDataSource;
import de.vc.report.ReportContext;
import de.vc.report.ReportData;
import de.vc.report.ReportException;
import de.vc.report.ReportTableModel;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Wraps the report data in such a way that it can be used as a data source.
 */
class ReportDataAdapter extends AbstractDataSource {
    private static final String KEYWORD_DATA_ROW_INDEX_OLD = "jfo_row_idx";
    private static final String KEYWORD_DATA_ROW_INDEX = "data-row-index";
    private static final String KEYWORD_REPORT_COUNT = "report-count";
    private static final String KEYWORD_REPORT_COUNT_OLD = "total-number";
    /**
     * Old and new spellings of the two automatic keywords are all accepted; grouping the four here
     * lets hasValue and isEmptyValue treat them alike.
     */
    private static final Set AUTO_KEYWORDS = new HashSet(Arrays.asList(new String[] {
            KEYWORD_DATA_ROW_INDEX, KEYWORD_DATA_ROW_INDEX_OLD,
            KEYWORD_REPORT_COUNT, KEYWORD_REPORT_COUNT_OLD})); 
    
    private ReportData reportData;
    private ReportContext context;
    /**
     * Maps a normalized column name to the adapter of the table holding it; if two tables share a
     * column name, the table iterated later wins.
     */
    private Map keyword2tableAdapter = new HashMap();
    
    ReportDataAdapter(ReportData reportData, ReportContext context) 
    throws ReportException {
        if (reportData == null) {
            throw new NullPointerException("Report data is null");
        }
        this.reportData = reportData;
        this.context = context;
        // dig into the tables and collect all column names
        for (Iterator it = reportData.getTableModels().iterator(); it.hasNext(); ) {
            ReportTableModel tm = (ReportTableModel) it.next();
            // Building the adapter reads all rows of the model and then disposes its data, so each
            // table model is consumed here, once.
            ReportTableAdapter adapter = new ReportTableAdapter(tm);
            for (Iterator colNames = adapter.getColumnNames().iterator(); 
                colNames.hasNext();) {
                String colName = (String) colNames.next();
                keyword2tableAdapter.put(colName, adapter);
            }
        }
    }
    
    public boolean hasValue(String keyword) {
        return AUTO_KEYWORDS.contains(keyword) ||
            this.reportData.hasValue(keyword) ||
            this.reportData.getTableModelByColName(keyword) != null;
    }

    /**
     * Only a plain report value can count as empty: it must exist and be null or blank after
     * trimming, e.g. "  " is empty, while automatic keywords and table columns never are.
     */
    public boolean isEmptyValue(String keyword) {
        return !AUTO_KEYWORDS.contains(keyword) && reportData.hasValue(keyword) && 
            (reportData.getValue(keyword) == null || 
            reportData.getValue(keyword).toString().trim().length() == 0);
    }
    /**
     * Inserts the value for the keyword: an automatic value, a single report
     * value or the cells of a table column.
     */
    protected boolean insertResult(FieldContext ctx, String normalizedKeyword) {
        if (normalizedKeyword.equals(KEYWORD_DATA_ROW_INDEX) || 
                normalizedKeyword.equals(KEYWORD_DATA_ROW_INDEX_OLD)) {
            // The row index is handed to the field context as an automatic value, starting from 0.
            ctx.insertAutoValue(0);
            return true;
        } else if (normalizedKeyword.equals(KEYWORD_REPORT_COUNT) || 
                normalizedKeyword.equals(KEYWORD_REPORT_COUNT_OLD)) {
            // A count of -1 means the number of reports is unknown, so a visible placeholder is
            // inserted instead of a number.
            if (this.context.getNumberOfReports() == -1) {
                ctx.insert("<???>");
            } else {
                ctx.insert(String.valueOf(this.context.getNumberOfReports()));
            }
            return true;
        } else {
            if (this.reportData.hasValue(normalizedKeyword)) {
                Object value = reportData.getValue(normalizedKeyword);
                ctx.insert(value);
                return true;
            } else {
                // Not a plain value, so a table column is tried; the lookup normalizes the key
                // again, so " Name " finds the column "name".
                ReportTableAdapter t = getTableAdapter(normalizedKeyword);
                if (t != null) {
                    Object[] cells = t.getCells(normalizedKeyword);
                    ctx.insertTableColumn(cells);
                }
            }
            // True is returned even when no table has the column, in which case nothing is
            // inserted.
            return true;
        }
    }
    /**
     * Returns the normalized form to be used for data access from the report
     * data (trimmed and changed to lowercase).
     */
    static final String normalizedKey(String keyword) {
        // Column names in ReportTableAdapter are stored through this same method, so both sides of
        // a lookup are trimmed and lowercased alike.
        return keyword.trim().toLowerCase();
    }
    
    private ReportTableAdapter getTableAdapter(String keyword) {
        return (ReportTableAdapter) keyword2tableAdapter.get(normalizedKey(keyword));
    }

}
