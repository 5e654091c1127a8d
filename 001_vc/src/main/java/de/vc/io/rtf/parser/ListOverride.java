/*
 * Represents one list override: it names a base list by id, registers itself in its
 * ListOverrideTable under its ls number, and may carry its own levels that take precedence over
 * the base list's levels. increaseAndCreateText advances the counters and builds the numbering
 * text for a level from that level's mask.
 */
package de.vc.io.rtf.parser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ListOverride extends DefaultTokenHandler {

  public int listId;
  public int lsIndex;

  private ListOverrideTable overrideTable;
  /**
   * Override levels in the order their \listlevel tokens appeared; the position in this list is
   * the level number.
   */
  private List<ListLevel> overideLevels = new ArrayList<>(0);

  ListOverride(ListOverrideTable table) {
    super(table.getDefinitions(), table.getTokenInput());
    this.overrideTable = table;
  }

  public RTFList getList(){
    ListTable listTable = getDefinitions().listTable;
    return listTable==null?null:listTable.getList(this.listId);
  }

  /**
   * A level defined in the override wins; otherwise the level of the base list is used.
   */
  public ListLevel getListLevel(int levelNumber){
    ListLevel level = this.getOverrideLevel(levelNumber);
    return level!=null?level:getDefaultLevel(levelNumber);
  }

  public int countLevels(){
    return this.getList().countLevels();
  }

  /**
   * Resets every deeper level, so that numbering restarts below, then advances this level, and
   * finally walks the mask from its second character. A character below 10 names a level whose
   * current number is inserted, other characters are copied, and a ";" as last character is
   * dropped. Example: mask characters [n, 0, '.', 1, ';'] at level 1, with level 0 at 2 and level
   * 1 at 3, gives "2.3"; with inclNumbers false it gives ".".
   */
  public String increaseAndCreateText(int level, boolean inclNumbers){
    ListLevel ll = this.getListLevel(level);
    final int levels = this.countLevels();
    if (ll==null){
      return "?";
    }
    int idx = level+1;
    while (idx<levels){
      this.getListLevel(idx++).reset();
    }
    // Advances the base level and, when present, the override level, so both counters stay in
    // step.
    increaseCounter(level);

    StringBuffer text = new StringBuffer();
    String mask = ll.text;
    // characters below 10 in the mask refer to the level whose number is inserted
    for (idx = 1;idx<mask.length();){
      final char b = mask.charAt(idx++);
      if (idx==mask.length()&&b==';'){
        continue;
      }
      if (b<10){
        ll = this.getListLevel(b);
        if (inclNumbers&&ll!=null){
          text.append(ll.currentAsText());
        }
      }else{
        text.append(b);
      }
    }

    return text.toString();
  }

  /**
   * The clone shares the override table but gets its own list of cloned levels, so counting on the
   * clone leaves the original's counters unchanged.
   */
  public ListOverride cloned(){
    ListOverride clone = new ListOverride(this.overrideTable);
    clone.listId = this.listId;
    clone.lsIndex = this.lsIndex;
    clone.overideLevels = new ArrayList<>(this.overideLevels.size());
    for (Iterator<ListLevel> it=this.overideLevels.iterator();it.hasNext();){
      clone.overideLevels.add(it.next().cloned());
    }
    return clone;
  }

  void increaseCounter(int level){
    this.getDefaultLevel(level).nextValue();
    ListLevel ll = getOverrideLevel(level);
    if (ll!=null){
      ll.nextValue();
    }
  }

  ListLevel getDefaultLevel(int levelNumber){
    return getList().getLevel(levelNumber);
  }

  public ListLevel getOverrideLevel(int levelNumber){
    if (levelNumber<0||levelNumber>=overideLevels.size()){
      return null;
    }
    return overideLevels.get(levelNumber);
  }

  private void ctrl_listid(Token t){
    this.listId = t.controlNr;
  }

  /**
   * Registers this override under its ls number; a later override with the same number replaces it
   * in the table.
   */
  private void ctrl_ls(Token t){
    this.lsIndex = t.controlNr;
    this.overrideTable.put(t.controlNr, this);
  }

  /**
   * Makes the new level the handler of the current parser state, so the following tokens of this
   * group configure that level.
   */
  private void ctrl_listlevel(Token t){
    ListLevel overrideLevel = new ListLevel(getDefinitions(), getTokenInput());
    this.overideLevels.add(overrideLevel);
    this.getParserState().handler = overrideLevel;
  }
}
