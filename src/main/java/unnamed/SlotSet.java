/*
 * Keeps six slots of chosen item indices, with -1 marking an empty one, and mirrors them in an
 * Inventory of the same size. assignSlot puts an item into the first empty slot, marks that entry
 * of the given Inventory active, and records its id and rarity in slotTable at the same position.
 */
package unnamed;

public final class SlotSet
{
    public String name = "";
    public String title = "";
    public String sender = "";
    public String hint = "";
    public int level = 0;
    public int count = 0;
    public int rank = 0;
    //已选的卡牌索引
    public int[] slots = new int[6];
    //已选的卡牌显示
    public Inventory slotTable;

    public SlotSet()
    {
        //卡牌索引，默认都是-1代表没有
        for(int index = 0; index < slots.length; ++index)
        {
            slots[index] = -1;
        }

        //初始化容量
        slotTable = new Inventory();
        slotTable.resize(slots.length);
        slotTable.clearAll();
    }

    //分配到第一个空槽位（获得的卡牌，卡牌对应的数组下标，稀有）
    public final void assignSlot(Inventory targetItemList, int item, int rarity)
    {
        //槽位数量
        for (int i = 0; i < this.slots.length; ++i) {
            //-1代表为空，没有放卡牌
            if (this.slots[i] != -1) {
                continue;
            }

            //设置卡牌已分配
            targetItemList.getItems()[item].active = true;
            this.slots[i] = item;
            this.slotTable.setSlot(i, targetItemList.getItems()[item].id, (short) rarity);
            // Only one slot is filled per call; with all six slots taken, the call changes
            // nothing, not even the active flag.
            return;
        }
    }
}
