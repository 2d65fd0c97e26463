/*
 * Keeps a collection of MovingSprite objects in a LinkedRing, with no two entries equal. Every
 * lookup walks the ring from its first node and skips nodes that hold null. add, contains and
 * remove compare entries by equals, while findById and hasId compare the id field. count rises on
 * each successful add, falls on each remove and is reset by clear.
 */
package unnamed;

import java.util.Vector;

public final class EntryList
{
  private LinkedRing list = new LinkedRing();

  private int count = 0;

  public final LinkedRing getList()
  {
    return this.list;
  }

  public final Vector toVector()
  {
    // Copies only non-null values, in ring order; Defaults.spacing is only the initial capacity.
    Vector vector = new Vector(Defaults.spacing);

    for (ListNode node= this.list
            .getFirst(); node != null; node = this.list.getNext(node))
    {
      if (node.getValue()== null) {
        continue;
      }

      vector.addElement(node.getValue());
    }

    return vector;
  }

  /**
   * Returns the first sprite whose id matches, or null when none does. ActionItem uses that null
   * to skip zone members that have no sprite here.
   */
  public final MovingSprite findById(long id)
  {
    ListNode localLinkedElement;

    for (localLinkedElement = this.list.getFirst();
            localLinkedElement != null; localLinkedElement = this.list
            .getNext(localLinkedElement))
    {
      MovingSprite i;
      if ((i = (MovingSprite)localLinkedElement.getValue()) == null) {
        continue;
      }

      if (i.id == id) {
        return i;
      }
    }

    return null;
  }

  public final boolean contains(MovingSprite i)
  {
    ListNode localLinkedElement;
    for (localLinkedElement = this.list.getFirst();
            localLinkedElement != null; localLinkedElement = this.list
            .getNext(localLinkedElement))
    {
      // The argument is the receiver of equals, so a null argument throws instead of returning
      // false.
      if (i.equals(localLinkedElement
              .getValue())) {
        return true;
      }
    }

    return false;
  }

  public final boolean hasId(long paramLong) {
    ListNode localLinkedElement;
    for (localLinkedElement = this.list.getFirst();
            localLinkedElement != null; localLinkedElement = this.list
            .getNext(localLinkedElement))
    {
      MovingSprite localAi;
      if ((localAi =
              (MovingSprite)localLinkedElement.getValue()) == null) {
        continue;
      }

      if (localAi.id == paramLong) {
        return true;
      }
    }

    return false;
  }

  public final void add(MovingSprite i)
  {
    // An entry already present by equals is ignored, so count is not raised twice for it.
    if (!contains(i))
    {
      this.list.addLast(i);
      this.count += 1;
    }
  }

  public final void remove(MovingSprite paramAI)
  {
    // Only the first equal node is removed, and the method returns right after unlinking it.
    for (ListNode localLinkedElement = this.list.getFirst(); localLinkedElement != null; localLinkedElement = this.list.getNext(localLinkedElement)){

      if (paramAI.equals(localLinkedElement.getValue())) {
        this.list.remove(localLinkedElement);
        this.count -= 1;

        return;
      }
    }
  }

  public final void clear()
  {
    this.list.clear();
    this.count = 0;
  }
}
