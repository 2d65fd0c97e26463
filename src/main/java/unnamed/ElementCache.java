/*
 * Keeps one lazily created cache of UnitInfo objects keyed by their index. find returns a cached
 * entry directly. On the first miss for an id, it asks the application's callback sink to supply
 * that id and records the id in missing, so later misses return null without asking again. clear
 * empties both maps, which allows new requests.
 */
package unnamed;

public final class ElementCache 
{
   private static ElementCache instance = null;

   /**
    * Index to UnitInfo, filled only through register.
    */
   private LongHashMap byId = new LongHashMap();
   private LongHashMap missing = new LongHashMap();
  public ItemStats[] items;
  public int count = 0;

   public static ElementCache getInstance() 
   {
      if (instance == null) 
      {
         instance = new ElementCache();
      }

      return instance;
   }

   public final void register(UnitInfo s) 
   {
      byId.put(s.getIndex(), s);
   }

   public final UnitInfo find(int sid) 
   {
      UnitInfo st;

      if ((st = (UnitInfo)byId.get(sid)) != null) 
      {
         return st;
      }
      else if (!missing.containsKey(sid)) 
      {
         // request the unknown entry only once
         CallbackSink cb = App.getInstance().callbacks;
         
         if (cb != null) 
         {
            cb.onIndex(sid);
         }

         // Recorded even when no callback sink exists, so that id is not requested again until
         // clear().
         missing.put(sid, null);
      }

      return st;
   }

   public final void clear() 
   {
      byId.clear();
      missing.clear();
   }
}
