/*
 * Maps ls numbers to ListOverride objects; each \listoverride token installs a new override as the
 * handler of the current parser state, and that override enters itself into the map when it reads
 * its \ls number.
 */
package de.vc.io.rtf.parser;

import java.util.HashMap;
import java.util.Map;

public class ListOverrideTable extends DefaultTokenHandler {

  private Map lsToOverride = new HashMap();
  
  public ListOverrideTable(Definitions defs, TokenInput parser) {
    super(defs, parser);
  }

  /**
   * Returns null for an ls number that no override registered.
   */
  public ListOverride getOverride(int lsIdx){
    return (ListOverride)lsToOverride.get(new Integer(lsIdx));
  }
  
  public boolean hasOverride(int lsIdx){
    return lsToOverride.containsKey(new Integer(lsIdx));
  }
  
  void put(int lsIdx, ListOverride override){
    lsToOverride.put(new Integer(lsIdx), override);
  }

  private void ctrl_listoverride(Token t){
    super.getParserState().handler = new ListOverride(this);
  }

}
