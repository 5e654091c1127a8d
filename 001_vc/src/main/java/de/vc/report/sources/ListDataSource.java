package de.vc.report.sources;

import de.vc.report.DataSource;
import de.vc.report.ReportData;
import de.vc.report.ReportException;

import java.util.ArrayList;
import java.util.List;

/**
 * Delivers report data held in a list, in the order it was added.
 */
public class ListDataSource extends DataSource {

  private List<ReportData> list = new ArrayList<ReportData>();

  public void add(ReportData data) {
    list.add(data);
  }

  protected void deliverData() throws ReportException {
    // Each deliver returns only after its report is stored, so reports follow list order.
    for (ReportData data : list) {
      deliver(data);
    }
  }

  protected int getDataCount() {
    // Known in advance, so every context carries the real number of reports.
    return list.size();
  }
}
