/*
 * Lazily created shared battle state: the entry Vector, round and turn counters, a SlotSet and the
 * selected index, whose getter returns null when the index is out of range.
 */
package unnamed;

import java.util.Vector;

public final class BattleData
{
  private static BattleData instance = null;
  public Vector list = new Vector(Defaults.spacing);
  public int round = 0;
  public int turn = 0;
  public int selectedIndex = 0;
  public SlotSet state = new SlotSet();
  
  public static BattleData getInstance()
  {
    if (instance != null)
      return instance;
    else
      return instance = new BattleData();
  }

  public final Attachment getSelected()
  {
    if (selectedIndex >= 0 && selectedIndex < list.size())
      return (Attachment) list.elementAt(selectedIndex);

    return null;
  }
}
