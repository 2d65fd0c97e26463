/*
 * A mutable holder for a title, which starts null, and an array of ListTile entries, which starts
 * empty rather than null.
 */
package unnamed;

public final class ItemList2 implements ItemSource {
  private String title;
  private ListTile[] items = new ListTile[0];

  public final ListTile[] getItems() {
    return items;
  }

  public final void setItems(ListTile[] items) {
    this.items = items;
  }

  public final String getTitle() {
    return this.title;
  }

  public final void setTitle(String title) {
    this.title = title;
  }
}
