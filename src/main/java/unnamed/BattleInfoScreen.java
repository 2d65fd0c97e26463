/*
 * Shows a battle summary dialog whose three tabs choose between allUnits, allies and enemies,
 * listed as rows of name, kills and side. Tab, button, list and popup events all arrive through
 * onResize with the widget that fired. Picking a row opens a popup whose entries either toggle the
 * details panel or open a PlayerContextMenu for that unit. filterByTab must run before
 * refreshList, which rebuilds the rows from currentList and then shows details for the kept
 * selection.
 */
package unnamed;

import java.util.Vector;

public final class BattleInfoScreen extends ButtonDialog
{
  public String sortKey = "";
  private GameScreen owner;
  private Pursuit navigator;
  public FrameEntry[] allUnits;
  public FrameEntry[] allies;
  public FrameEntry[] enemies;
  private FrameEntry[] currentList;
  private FrameEntry selected;
  private ListMenu list;
  private SelectList tabs;

  public static long lastTick = 0L;

  public BattleInfoScreen(GameScreen owner, Pursuit navigator)
  {
    super("Инф поле боя");
    
    this.navigator = navigator;
    this.owner = owner;
    title = "Подробно о поле боя";
    name = "BattleInfoWindow";
    
    tabs = new SelectList(1, 0, new String[] {"Все", "Собственных", "Враг"});
    tabs.setX(8);
    tabs.setY(buttonHeight);
    tabs.setWidth(getInnerWidth());
    tabs.setListener(this);
    
    int caretRightX = 0;
    int caretY = 0;
    
    // The list fills the space below the tabs with 8-pixel margins and leaves room for the bottom
    // bar.
    list = new ListMenu(false, 3, 8, 8 + tabs.getY() + tabs.getHeight(), owner.getWidth() - 8 - 8, owner.getHeight() - (8 + tabs.getY() + tabs.getHeight()) - (bottomBarHeight + 8 + 8), this);
    list.setScrollOffset(0);
    list.setHandler(this);
    
    // Columns start at 2/6, 4/6 and 5/6 of the content width; with width 240 they are 80, 160 and
    // 200.
    caretRightX = getContentWidth() / 6 << 1;
    caretY = getContentWidth() / 6 << 2;
    int maxVisibleRows = getContentWidth() / 6 * 5;
    list.setColumnX(new int[] {caretRightX, caretY, maxVisibleRows});
    list.setHeaders(new String[] {"Название", "Убийств", "Честь"});
    
    addChild(list);
    addChild(new TiledImageBar(tabs.getY() + tabs.getHeight(), getContentWidth()));
    addChild(new TiledImageBar(list.getY() + list.getHeight(), getContentWidth()));
    addChild(tabs);
    
    // Commands -6 and -7 map to action ids 0 and 55, which onResize handles.
    addCommand2(-6, new Button2("", this, 0));
    addCommand2(-7, new Button2("", this, 55));
    
    leftButton = 13;
    rightButton = 1;
    refocus();
  }
  
  public final void onResize(Widget resized)
  {
    if (resized == tabs)
    {
      filterByTab();
      refreshList();
      return;
    }
    
    if (resized instanceof Button2)
    {
      // Action 0 sends sortKey with 3 through PacketBuilder, but only when a list is shown; 55
      // leaves details mode if it is on and otherwise goes back.
      switch (((Button2) resized).getActionId())
      {
      case 0:
        if (currentList != null)
          owner.send(PacketBuilder.buildStringIntPacket(sortKey, 3), false);
        
        break;
        
      case 53:
        closeDialog();
        break;
      
      case 55:
        if (menu.getMode() == 1)
        {
          ((ButtonDialog) getWindow()).getMenu().setMode(0);
          showDetails(selected);
          break;
        }
        
        back();
        break;
      }
      
      return;
    }
    
    if (resized instanceof ListMenu)
    {
      // Remembers the picked unit for the popup handled in the SelectList branch.
      selected = currentList[list.getSelectedIndex()];
      openDialog(GraphicsUtil.createListScreen(new String[] {"Подробно инфа", "Взаимодействие"}, 0, this, true));
      return;
    }
    
    // The tabs were handled above, so any other SelectList is taken as the popup; nothing happens
    // without a picked unit.
    if (resized instanceof SelectList)
    {
      if (selected == null)
        return;
      
      // This local hides the field, hence this.selected below.
      String selected = ((SelectList) resized).getItem(((SelectList) resized).getSelected());
      
      closeDialog();
      
      if (selected.equals("Подробно инфа"))
      {
        // The details entry toggles the window menu between modes 0 and 1 before showing the unit.
        if (((ButtonDialog) getWindow()).getMenu().getMode() == 1)
          ((ButtonDialog) getWindow()).getMenu().setMode(0);
        else
          ((ButtonDialog) getWindow()).getMenu().setMode(1);
        
        showDetails(this.selected);
        return;
      }
      
      if (selected.equals("Взаимодействие"))
        openDialog(new PlayerContextMenu(owner, this.selected.getId(), this.selected.getName(), this.selected.getContact(), navigator));
    }
  }
  
  protected final void onKeyFire(long keys)
  {
    // Only codes whose upper 32 bits are zero are handled; game action 2 moves to the previous tab
    // and 5 to the next, each clamped at the ends.
    if (keys >> 32 == 0L)
    {
      int selectedTab = tabs.getSelected();
      if (gameAction((int) keys) == 2)
      {
        if (selectedTab > 0)
          --selectedTab;
      }
      else if (gameAction((int) keys) == 5 && selectedTab < tabs.getItems().length - 1)
        ++selectedTab;
      
      tabs.setSelected(selectedTab);
      
      filterByTab();
      if (currentList == null)
        return;
      
      refreshList();
    }
  }
  
  public final void refreshList()
  {
    // Selection and scroll offset are saved before clearing and restored afterwards, so a rebuild
    // keeps the view; if the old row no longer exists the last row is picked, which is -1 for an
    // empty list.
    int selectedRow = list.getSelectedIndex();
    int scrollPos = list.offsetY;
    
    menu.reset();
    list.clear();
    
    for (int i = 0; i < currentList.length; ++i)
    {
      String[] row = new String[3];
      row[0] = currentList[i].getName();
      row[1] = "" + currentList[i].getKills();
      row[2] = "" + currentList[i].getSide();
      
      list.addRow(row);
    }
    
    // Each row is Fonts.lineHeight + 5 pixels high.
    list.setContentHeight(currentList.length * (Fonts.lineHeight + 5), true);
    list.offsetY = scrollPos;
    
    if (selectedRow < list.getRowCount())
      list.selectRow(selectedRow);
    else
      list.selectRow(list.getRowCount() - 1);
    
    if (list.getSelectedIndex() >= 0 && currentList.length > list.getSelectedIndex())
      showDetails(currentList[list.getSelectedIndex()]);
  }
  
  public final void filterByTab()
  {
    // Tab 0 shows allUnits, 1 shows allies and any other index shows enemies; the chosen array may
    // be null if it has not been set.
    if (tabs.getSelected() == 0)
      currentList = allUnits;
    else if (tabs.getSelected() == 1)
      currentList = allies;
    else
      currentList = enemies;
  }
  
  public final void onResult(Component src, Vector userData)
  {
    if (list.getSelectedIndex() >= 0 && currentList.length > list.getSelectedIndex())
      showDetails(currentList[list.getSelectedIndex()]);
  }
  
  /**
   * In mode 0, builds multi-line text of level, killed, kills, damage and healing and lays it out
   * in white over the selected row, shifted down by buttonHeight; in any other mode, hands the
   * unit to the menu as its target.
   */
  private void showDetails(FrameEntry object)
  {
    if (menu.getMode() == 0)
    {
      String details = object.getName() + "Уровень" + object.getLevel() + "\n";
          details += "Убитых:" + object.getKilled() + "\n";
          details += "Убийств:" + object.getKills() + "\n";
          details += "Сумма ущерба:" + object.getDamage() + "\n";
          details += "Исцеление:" + object.getHealing();

      Region bounds = list.getRowRect(list.getSelectedIndex());
      bounds.setY(bounds.getY() + buttonHeight);
      menu.layout(bounds, details, 0xFFFFFF);
      return;
    }
    
    menu.setTarget(object);
  }
}
