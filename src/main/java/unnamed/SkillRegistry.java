package unnamed;

import java.util.Vector;

/** Equipment registry and skill lookup.
 * Keeps the equipment by tier ID and provides index-based skill lookup.
 */
public final class SkillRegistry {
  /** Tier-ID → equipment instance map. */
  private static LongHashMap registry = new LongHashMap();
  /** Collected BasicAttack instances. */
  private static Vector skillList = new Vector(Defaults.spacing);
  /** Index-to-id mapping used by findSkill. */
  private static int[] idTable = null;

  public static void setIdTable(int[] t) {
    idTable = t;
  }

  public static void register(Equipment[] cards) {
    for (int i = 0; i < cards.length; i++) {
      Equipment card = cards[i];
      registry.put(card.getTier(), card);
      
      if (card instanceof BasicAttack) {
        skillList.addElement(card);
      }
    }
  }

  /** Index→BasicAttack lookup.
    * @see #idTable
    * @see #getById */
  public static BasicAttack findSkill(byte idx) {
    Equipment card;
    if (idTable != null && idTable.length > idx && (card = getById(idTable[idx])) instanceof BasicAttack) {
      return (BasicAttack)card;
    }

    // the message is built but never shown
    new StringBuffer().append("\u0412\u0438\u0434\u043e\u0432 \u043e\u0440\u0443\u0436\u0438\u044f\u3010").append(idx)
        .append("\u3011\u0421\u043e\u043e\u0442\u0432\u0435\u0442\u0441\u0442\u0432\u0443\u044e\u044e\u0449\u0438\u0445 \u043d\u0430\u0432\u044b\u043a\u043e\u0432 \u043d\u0435\u0442\uff01")
        .toString();
    return null;
  }
  
  public static void clear() {
    registry.clear();
    skillList.removeAllElements();
  }

  /** Equipment by tier ID, or null. */
  public static Equipment getById(int id) {
    return (Equipment)registry.get(id);
  }
}
