/*
 * Collects game objects near the player into priority heaps for four uses: targeting candidates,
 * enemies, neutral objects and interactive objects. Each selector walks a LinkedRing, filters by
 * state, camp, interaction result and a rectangular tile range, and writes the squared tile
 * distance into moveStep before pushing. The ordering itself comes from the comparator given to
 * each heap. moveStep and moveDelay live on the shared objects, so each selection overwrites the
 * values left by an earlier one.
 */
package unnamed;

public final class ProximitySelector {
   /**
    * Exclusive bounds, in tiles, on the horizontal and vertical distance that isInRange accepts.
    */
   private int maxDx;
   private int maxDy;

   public ProximitySelector(int maxDx, int maxDy) {
      this.maxDy = maxDy;
      this.maxDx = maxDx;
   }

   /**
    * Creatures are scanned only while the player is out of battle, but buildings are scanned
    * either way. With peacefulOnly set, an object passes only if it is alive and its interact
    * result is 0.
    */
   public final PriorityHeap selectCandidates(App app, boolean peacefulOnly) {
      Pursuit player = app.getPlayer();
      PriorityHeap result = new PriorityHeap(new TargetComparator(this, player));
      if(!player.isInBattle()) {
         LinkedRing objects;
         for(ListNode node = (objects = app.getCreatures().getList()).getFirst(); node != null; node = objects.getNext(node)) {
            SoundEntry object;
            // type 1 objects of kind 9 only count when available, those of kind 10 never count
            if(((object = (SoundEntry)node.getValue()).getType() != 1 || object.getSubtype() != 9 || object.isAvailable())
                  && (object.getType() != 1 || object.getSubtype() != 10)
                  && (!peacefulOnly || !object.isDead() && player.interact(object) == 0)
                  && this.isInRange(player, object)) {
               object.moveStep = squaredDistance(player, object);
               // Dead creatures get category 3 and live ones 1, next to the building categories 0,
               // 2 and 4 set below.
               object.moveDelay = object.isDead() ? 3 : 1;
               result.push(object);
            }
         }
      }

      LinkedRing characters;
      for(ListNode node = (characters = app.getBuildings().getList()).getFirst(); node != null; node = characters.getNext(node)) {
         Pursuit other = (Pursuit)node.getValue();
         if((!peacefulOnly || !other.isDead() && player.interact(other) == 0) && this.isInRange(player, other)) {
            other.moveStep = squaredDistance(player, other);
            // Each building's category follows a fresh interact result: 0 gives 0, 2 gives 2, and
            // any other value gives 4.
            switch(player.interact(other)) {
            case 0:
               other.moveDelay = 0;
               break;
            case 2:
               other.moveDelay = 2;
               break;
            default:
               other.moveDelay = 4;
               break;
            }
            result.push(other);
         }
      }

      return result;
   }

   /**
    * An enemy must be alive and in a different camp from the player. An object with finished set
    * is taken even when it is out of range.
    */
   public final PriorityHeap selectEnemies(Pursuit player, LinkedRing candidates) {
      PriorityHeap result = new PriorityHeap(new UnitComparator(this));
      for(ListNode node = candidates.getFirst(); node != null; node = candidates.getNext(node)) {
         Pursuit other;
         if(!(other = (Pursuit)node.getValue()).isDead() && other.getCamp() != player.getCamp() && (other.finished || this.isInRange(player, other))) {
            other.moveStep = squaredDistance(player, other);
            result.push(other);
         }
      }

      return result;
   }

   public final PriorityHeap selectNeutralObjects(Pursuit player, LinkedRing candidates) {
      PriorityHeap result = new PriorityHeap(new IndexComparator(this));
      for(ListNode node = candidates.getFirst(); node != null; node = candidates.getNext(node)) {
         Object element;
         if((element = node.getValue()) instanceof SoundEntry && player.interact((SoundEntry)element) == 0 && !((SoundEntry)element).isDead() && this.isInRange(player, (MovingSprite)element)) {
            ((MovingSprite)element).moveStep = squaredDistance(player, (MovingSprite)element);
            result.push(element);
         }
      }

      return result;
   }

   /**
    * Returns an empty heap while the player is in battle. Otherwise it takes every live type 1
    * object, with no range check.
    */
   public final PriorityHeap selectInteractiveObjects(Pursuit player, LinkedRing candidates) {
      PriorityHeap result = new PriorityHeap(new AltIndexComparator(this));
      if(player.isInBattle()) {
         return result;
      }

      for(ListNode node = candidates.getFirst(); node != null; node = candidates.getNext(node)) {
         SoundEntry object;
         if(!(object = (SoundEntry)node.getValue()).isDead() && object.getType() == 1) {
            object.moveStep = squaredDistance(player, object);
            result.push(object);
         }
      }

      return result;
   }

   // The range check is a box of maxDx by maxDy around the player, not a circle
   private boolean isInRange(Pursuit player, MovingSprite target) {
      int dx;
      if((dx = player.getTileX() - target.getTileX()) < 0) {
         dx = -dx;
      }

      int dy;
      if((dy = player.getTileY() - target.getTileY()) < 0) {
         dy = -dy;
      }

      // Both comparisons are strict: with maxDx 5, a dx of 4 passes and a dx of 5 fails.
      if(dx < this.maxDx && dy < this.maxDy) {
         return true;
      }
      return false;
   }

   /**
    * Example: tiles differing by 3 and -4 give 9 + 16 = 25. No square root is taken, and the order
    * of distances stays the same.
    */
   private static int squaredDistance(MovingSprite first, MovingSprite second) {
      int dx = first.getTileX() - second.getTileX();
      int dy = first.getTileY() - second.getTileY();
      return dx * dx + dy * dy;
   }

   static int compare(ProximitySelector selector, int first, int second) {
      int right = second;
      int left = first;
      if(first < right) {
         return -1;
      }
      if(left > right) {
         return 1;
      }
      return 0;
   }
}
