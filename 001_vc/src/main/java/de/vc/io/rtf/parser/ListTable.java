/*
 * Keeps the parsed lists keyed by id; each \list token installs a new RTFList, given this table,
 * as the handler of the current parser state.
 */
package de.vc.io.rtf.parser;

import java.util.HashMap;

public class ListTable extends DefaultTokenHandler {
  /**
   * Keys are Long objects, so put and getList must both box the id as Long; an Integer key would
   * never be equal to them.
   */
  private HashMap listMap = new HashMap();
  private static final int CLOSE_LEVEL = 1;

  ListTable(Definitions defs, TokenInput parser) {
    super(defs, parser);
  }

  public RTFList getList(int id)
  {
    return (RTFList) listMap.get(new Long(id));
  }

  void put(int id, RTFList list){
    listMap.put(new Long(id), list);
  }

  private void ctrl_list(Token t){
    super.getParserState().handler = new RTFList(this);
  }
}
