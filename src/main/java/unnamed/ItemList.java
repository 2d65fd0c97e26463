/*
 * Runs MoveSequence animations, delaying newly added ones by lowering their step. tick advances
 * each animation and drops the finished ones.
 */
package unnamed;

import java.util.Vector;

public final class ItemList 
{
   public Vector items;

   public ItemList()
   {
      items = new Vector(Defaults.spacing);  
   }

   public final void add(MoveSequence anim)
   {
      items.addElement(anim);

      // The third item loses 6 from its step and the ninth loses 24; from the tenth on, each loses
      // a flat 30.
      if(items.size() > 1 && items.size() < 10)
         anim.step -= (items.size() - 1) * 3;
      else if(items.size() > 1)
         anim.step -= 30;
   }

   public final void tick()
   {
      MoveSequence anim;

      // Iterating backwards keeps removeElementAt from shifting an unvisited element into the
      // current index.
      for (int i = items.size() - 1; i >= 0; --i) 
      {
         anim = (MoveSequence)items.elementAt(i);

         if (anim.isFinished()) 
         {
            items.removeElementAt(i);
         } 
         else 
         {
            anim.advance();
         }
      }
   }
}
