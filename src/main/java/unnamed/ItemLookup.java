/*
 * Collects ids and status codes for a name by combining two sources: map widgets whose name
 * matches, and the player's route-group task entries whose template portrait matches. It can also
 * remove a template id, together with its data byte, from every map widget.
 */
package unnamed;

import java.util.Vector;

public final class ItemLookup
{
    private static ItemLookup instance;
    static {
        ItemLookup.instance = new ItemLookup();
    }
    
    /**
     * Result order: indexes of valid matching templates, then the slots of the first widget with
     * the name, then indexes of templates that failed isValid.
     */
    public static int[] findItemIds(final String s) {
        final ItemData[] items = App.getInstance().getMap().widgets;
        int[] ids = new int[0];
        // Only the first widget with a matching name contributes; with no match, ids stays empty.
        for (int i = 0; items != null && i < items.length; ++i) {
            if (items[i].name.equals(s)) {
                ids = items[i].slots;
                break;
            }
        }
        // Defaults.spacing is used only as the starting capacity of the vectors.
        final Vector vector = new Vector<Object>(Defaults.spacing);
        final Vector vector2 = new Vector<Object>(Defaults.spacing);
        final Vector routeGroups = App.getInstance().getPlayer().routeGroups;
        for (int j = 0; j < routeGroups.size(); ++j) {
            final ItemList3 list3 = (ItemList3)routeGroups.elementAt(j);
            if (list3 != null) {
                for (int k = 0; k < list3.size(); ++k) {
                    final TaskEntity slot = list3.get(k);
                    if (slot != null) {
                        final UnitInfo unitInfo = slot.getTemplate();
                        if (unitInfo != null && unitInfo.getPortrait().equals(s)) {
                            if (slot.isValid(unitInfo)) {
                                vector2.addElement(unitInfo);
                            }
                            else {
                                vector.addElement(unitInfo);
                            }
                        }
                    }
                }
            }
        }
        final int[] array = new int[vector2.size() + vector.size() + ids.length];
        for (int l = 0; l < vector2.size(); ++l) {
            array[l] = ((UnitInfo)vector2.elementAt(l)).index;
        }
        // Copies the widget's slot ids into the new array, so the returned array is separate from
        // the widget's own array.
        System.arraycopy(ids, 0, array, vector2.size(), ids.length);
        for (int n = 0; n < vector.size(); ++n) {
            array[n + vector2.size() + ids.length] = ((UnitInfo)vector.elementAt(n)).index;
        }
        return array;
    }
    
    /**
     * Returns a code from 0 to 6. A valid template with element 0 returns 4 at once. Another valid
     * template gives 6, which skips the widget check. A failing template gives 2. Otherwise the
     * first matching widget decides the result.
     */
    public static int getItemStatus(final String s) {
        final ItemData[] items = App.getInstance().getMap().widgets;
        int n = 0;
        final Vector routeGroups = App.getInstance().getPlayer().routeGroups;
        for (int i = 0; i < routeGroups.size(); ++i) {
            final ItemList3 list3 = (ItemList3)routeGroups.elementAt(i);
            if (list3 != null) {
                for (int j = 0; j < list3.size(); ++j) {
                    final TaskEntity slot = list3.get(j);
                    if (slot != null) {
                        final UnitInfo unitInfo = slot.getTemplate();
                        if (unitInfo != null && unitInfo.getPortrait().equals(s)) {
                            if (slot.isValid(unitInfo)) {
                                if (unitInfo.getElement() == 0) {
                                    return 4;
                                }
                                n = 6;
                            }
                            else if (n < 3) {
                                n = 2;
                            }
                        }
                    }
                }
            }
        }
        // The first widget with a matching name returns here, so at most one widget is checked.
        if (n != 6) {
            for (int k = 0; items != null && k < items.length; ++k) {
                if (items[k].name.equals(s)) {
                    // When slots or data is empty, the result is 1 if the widget has costs and
                    // nothing was found before; otherwise the earlier code stands.
                    if (items[k].slots.length <= 0 || items[k].data.length <= 0) {
                        if (items[k].costs.length > 0 && n == 0) {
                            n = 1;
                        }
                        return n;
                    }
                    int n2 = 0;
                    // Any zero data byte gives 3; otherwise 5, which replaces an earlier 2.
                    for (int l = 0; l < items[k].data.length; ++l) {
                        if (items[k].data[l] == 0) {
                            n2 = 3;
                            break;
                        }
                        n2 = 5;
                    }
                    return n2;
                }
            }
        }
        return n;
    }
    
    /**
     * Changes widgets only when n is 1. In each widget it removes only the first slot equal to the
     * template id.
     */
    public static void removeEntry(final TaskEntity slot2, final int n) {
        final ItemData[] items = App.getInstance().getMap().widgets;
        for (int i = 0; items != null && i < items.length; ++i) {
            int j = 0;
            while (j < items[i].slots.length) {
                if (items[i].slots[j] == slot2.getTemplateId() && n == 1) {
                    // Shrinks slots by one around position j; for example, slots {4, 7, 9} with 7
                    // at j 1 become {4, 9}.
                    final int[] ids = new int[items[i].slots.length - 1];
                    System.arraycopy(items[i].slots, 0, ids, 0, j);
                    System.arraycopy(items[i].slots, j + 1, ids, j, ids.length - j);
                    items[i].slots = ids;
                    // Removes the data byte at the same position so data stays aligned with slots.
                    final byte[] counts = new byte[items[i].data.length - 1];
                    System.arraycopy(items[i].data, 0, counts, 0, j);
                    System.arraycopy(items[i].data, j + 1, counts, j, counts.length - j);
                    items[i].data = counts;
                    break;
                }
                else {
                    ++j;
                }
            }
        }
    }
}
