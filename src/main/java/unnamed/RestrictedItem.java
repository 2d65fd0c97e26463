/*
 * Extends Item with unlock requirements checked against the player held by the App singleton. The
 * item needs a minimum level plus either a required value or a required index in the skill book,
 * depending on listMode.
 */
package unnamed;

public final class RestrictedItem extends Item
{
  private byte listMode;
  private byte modeValue;
  private int minLevel;
  private byte stat;
  private byte requiredTag;
  private byte requiredItem;
  public int count = 0;

  public final void setRequiredTag(byte paramByte) {
    this.requiredTag = paramByte;
  }
  public final void setRequiredItem(byte paramByte) {
    this.requiredItem = paramByte;
  }

  public final boolean isAvailable()
  {

    App localTickContext = App.getInstance();

    // The level test comes first, so below minLevel the item is unavailable whatever else matches.
    if (localTickContext.getPlayer().getLevel() < this.minLevel) {

      return false;
    }


    int count;
        // listMode 0 looks for requiredItem among the skill book's values. Any other mode looks
        // for requiredTag among its indices.
        if (this.listMode == 0) {
      int[] items = localTickContext.getSkillBook()
          .getValues();

      boolean hasItem = false;

      for (count = 0; count < items.length; count++) {
        if (this.requiredItem == items[count]) {
          hasItem = true;
          break;
        }
      }

      if (hasItem) {
        return true;
      }

          return false;


    }
    // Outside listMode 0, a requiredTag of 3 passes without looking at the skill book.
    if (this.requiredTag == 3) {
      return true;
    }

    int[] tags = localTickContext.getSkillBook().getIndices();
    boolean hasTag = false;

    for (count = 0; count < tags.length; count++) {
      if (this.requiredTag == tags[count]) {
        hasTag = true;
        break;
      }
    }

    if (hasTag) {
      return true;
    }

    return false;
  }

  public final void setMinLevel(int paramInt)
  {
    this.minLevel = paramInt;
  }

  public final byte getStat()
  {
    return this.stat;
  }

  public final void setStat(byte paramByte)
  {
    this.stat = paramByte;
  }

  public final byte getModeValue() {
    return this.modeValue;
  }

  public final void setModeValue(byte paramByte) {
    this.modeValue = paramByte;
  }

  public final byte getListMode() {
    return this.listMode;
  }

  public final void setListMode(byte paramByte) {
    this.listMode = paramByte;
  }
}
