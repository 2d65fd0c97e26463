package unnamed;

public final class ProximitySelector {
   private int maxDx;
   private int maxDy;

   public ProximitySelector(int maxDx, int maxDy) {
      this.maxDy = maxDy;
      this.maxDx = maxDx;
   }

   public final PriorityHeap selectCandidates(App app, boolean peacefulOnly) {
      Pursuit player = app.getPlayer();
      PriorityHeap result = new PriorityHeap(new TargetComparator(this, player));
      if(!player.isBusy()) {
         LinkedRing objects;
         for(ListNode node = (objects = app.getObjects().getFirst()).getValue(); node != null; node = objects.getNext(node)) {
            WorldObject object;
            // type 1 objects of kind 9 only count when available, those of kind 10 never count
            if(((object = (WorldObject)node.getElement()).getType() != 1 || object.getKind() != 9 || object.isAvailable())
                  && (object.getType() != 1 || object.getKind() != 10)
                  && (!peacefulOnly || !object.isDead() && player.relationToObject(object) == 0)
                  && this.isInRange(player, object)) {
               object.distanceSq = squaredDistance(player, object);
               object.category = object.isDead() ? 3 : 1;
               result.add(object);
            }
         }
      }

      LinkedRing characters;
      for(ListNode node = (characters = app.getCharacters().getFirst()).getValue(); node != null; node = characters.getNext(node)) {
         Pursuit other = (Pursuit)node.getElement();
         if((!peacefulOnly || !other.isDead() && player.relationTo(other) == 0) && this.isInRange(player, other)) {
            other.distanceSq = squaredDistance(player, other);
            switch(player.relationTo(other)) {
            case 0:
               other.category = 0;
               break;
            case 2:
               other.category = 2;
               break;
            default:
               other.category = 4;
               break;
            }
            result.add(other);
         }
      }

      return result;
   }

   public final PriorityHeap selectEnemies(Pursuit player, LinkedRing candidates) {
      PriorityHeap result = new PriorityHeap(new EnemyComparator(this));
      for(ListNode node = candidates.getValue(); node != null; node = candidates.getNext(node)) {
         Pursuit other;
         if(!(other = (Pursuit)node.getElement()).isDead() && other.getTeam() != player.getTeam() && (other.tracked || this.isInRange(player, other))) {
            other.distanceSq = squaredDistance(player, other);
            result.add(other);
         }
      }

      return result;
   }

   public final PriorityHeap selectNeutralObjects(Pursuit player, LinkedRing candidates) {
      PriorityHeap result = new PriorityHeap(new NeutralComparator(this));
      for(ListNode node = candidates.getValue(); node != null; node = candidates.getNext(node)) {
         Object element;
         if((element = node.getElement()) instanceof WorldObject && player.relationToObject((WorldObject)element) == 0 && !((WorldObject)element).isDead() && this.isInRange(player, (Locatable)element)) {
            ((Locatable)element).distanceSq = squaredDistance(player, (Locatable)element);
            result.add(element);
         }
      }

      return result;
   }

   public final PriorityHeap selectInteractiveObjects(Pursuit player, LinkedRing candidates) {
      PriorityHeap result = new PriorityHeap(new InteractiveObjectComparator(this));
      if(player.isBusy()) {
         return result;
      }

      for(ListNode node = candidates.getValue(); node != null; node = candidates.getNext(node)) {
         WorldObject object;
         if(!(object = (WorldObject)node.getElement()).isDead() && object.getType() == 1) {
            object.distanceSq = squaredDistance(player, object);
            result.add(object);
         }
      }

      return result;
   }

   // The range check is a box of maxDx by maxDy around the player, not a circle
   private boolean isInRange(Pursuit player, Locatable target) {
      int dx;
      if((dx = player.getMapX() - target.getMapX()) < 0) {
         dx = -dx;
      }

      int dy;
      if((dy = player.getMapY() - target.getMapY()) < 0) {
         dy = -dy;
      }

      if(dx < this.maxDx && dy < this.maxDy) {
         return true;
      }
      return false;
   }

   private static int squaredDistance(Locatable first, Locatable second) {
      int dx = first.getMapX() - second.getMapX();
      int dy = first.getMapY() - second.getMapY();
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
