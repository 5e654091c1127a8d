/*
 * A table of namespace prefixes and URIs whose rows are stored in the user session under the
 * namespaces domain. Prefixes entered once are offered again as key suggestions, and their
 * namespaces are filled in when a prefix is reused.
 */
package de.vc.jfo.gui.xsl;

import de.vc.jfo.env.UserSession;
import de.vc.jfo.gui.Resources;
import de.vc.swing.KeyValueTable;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class NamespacesPanel extends KeyValueTable {
  private static final String SESSION_DOMAIN = "namespaces";

  public NamespacesPanel() {
    super(
            Resources.getResource("sw.prefix"),
            Resources.getResource("sw.namespace"),
            true);
    jbInit();
  }

  @Override
  protected void onSetKey(int row, String key) {
    // Typing a known prefix fills in its stored namespace before the row is checked, so a valid
    // row is written back to the session at once.
    String ns = UserSession.instance().getProperty(SESSION_DOMAIN, key);
    if (ns != null) {
      setValue(row, ns);
    }
    if (isValid(row)) {
      UserSession.instance().setProperty(SESSION_DOMAIN, key, getValue(row));
    }
  }

  @Override
  protected void onSetValue(int row, String value) {
    // Rows that fail isValid are not stored.
    if (isValid(row)) {
      UserSession.instance().setProperty(SESSION_DOMAIN, getKey(row), value);
    }
  }

  @Override
  protected String[] getKeySuggestions() {
    return UserSession.instance().listPropertyKeys(SESSION_DOMAIN);
  }

  private void jbInit() {
    getAddButton().setToolTipText(Resources.getResource("sw.namespaces.tt.new"));
    getRemoveButton().setToolTipText(Resources.getResource("sw.namespaces.tt.remove"));

    EtchedBorder etchedBorder = new EtchedBorder(EtchedBorder.RAISED, Color.white, new Color(148, 145, 140));
    setBorder(new TitledBorder(etchedBorder, Resources.getResource("sw.namespaces")));
    setPreferredSize(new Dimension(800, 150));
  }
}
