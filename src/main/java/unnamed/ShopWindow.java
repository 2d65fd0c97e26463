/*
 * Builds a two-pane trade dialog. The upper grid shows the shop's offers for buying, the lower
 * grid shows the player's send buffer for selling, and a coin display sits at the bottom. Both
 * grids call back into this object: getLabel and getValue describe entries, accepts flags
 * restricted ones, and onEvent turns a chosen command label into a packet sent through the
 * GameScreen. Buying a bound item opens a quantity dialog. Its confirmation arrives in onResize as
 * action 0 and uses the slot saved in pendingSlot.
 */
package unnamed;

public final class ShopWindow extends ButtonDialog implements ActionHandler
{
  private GameScreen display3;
  public ItemList2 store = null;
  public ItemGridView buyMenu = null;
  private ItemGridView sellMenu = null;
  /**
   * Slot of the offer waiting for a quantity. onEvent sets it when the dialog opens, and onResize
   * reads it when the dialog is confirmed.
   */
  private int pendingSlot = 0;

  public ShopWindow(
    Pursuit me,
    ItemList2 items,
    GameScreen display,
    SizeListener parent)
  {
    super(items.getTitle());

    this.store=items;
    this.display3=display;
    this.title=items.getTitle();
    this.name="ShopWindow";

    Checkbox coinList;
    (coinList = new Checkbox(me, true,true,true)).setX(15);
    coinList.setY(getHeight() - 8 - bottomBarHeight - 2 - coinList.getHeight());
    addChild(coinList);
    // Height left for both panes above the coin row. For example, an inner height of 300 with a 20
    // pixel coin row gives 278, and the buy pane takes half of it, 139.
    int remainingHeight=(getInnerHeight()-coinList.getHeight())-2;

    Widget2 header=new Widget2("Что я могу получить героя");
    header.focusable=true;
    Container buyPanel=new Container(8,buttonHeight,getInnerWidth()-8,remainingHeight/2);
    int yOffset=0;
    header.setY(0);
    header.setX((buyPanel.getInnerWidth()-header.getWidth())/2);
    buyPanel.addChild(header);
    yOffset+=header.getHeight();
    buyMenu=new ItemGridView(items,new String[]{"Купить","Открыть"},this);
    buyMenu.setWidth(buyPanel.getWidth()-6);
    buyMenu.setHeight(buyPanel.getHeight()-yOffset);
    buyMenu.setY(yOffset);
    buyPanel.addChild(buyMenu);

    addChild(buyPanel);

    yOffset=buyPanel.getHeight();

    sellMenu=new ItemGridView(me.getSendBuffer(),new String[]{"Продается","Открыть","Отделка"},this);

    // The separator bar sits directly below the buy pane, at buttonHeight plus the pane height.
    TiledImageBar sellHeader=new TiledImageBar(buttonHeight+yOffset,getWidth());

    addChild(sellHeader);
    // the sell panel sits 8 pixels below the separator bar
    int remaining=remainingHeight-yOffset-8;
    yOffset=8+yOffset;

    Container sellPanel = new Container(
      8,
      buttonHeight + yOffset,
      getInnerWidth() - 8,
      remaining);
    sellMenu.setWidth(sellPanel.getWidth()-6);
    sellMenu.setHeight(sellPanel.getHeight());
    sellPanel.addChild(sellMenu);

    addChild(sellPanel);

    // Soft key -7 maps to action 55, which either toggles item info or goes back.
    addCommand2(-7, new Button2("", this, 55));
    reset();
    setFocus(buyMenu);
  }

  @Override
  public final void onResize(Widget widget)
  {
    if ((widget instanceof Button2))
    {
      switch (((Button2)widget).getActionId())
      {
        case 0:
          closeDialog();

          try
          {
            // Only quantities from 1 to 99 are sent. Non-numeric text makes parseInt throw, and
            // the catch shows a different alert. The input dialog is already closed at this point,
            // so an error leaves only the alert on screen.
            if ((Integer.parseInt(GraphicsUtil.optionList.getText())<= 99) && (Integer.parseInt(GraphicsUtil.optionList.getText())> 0))
            {
              this.display3.send(PacketBuilder
                      .writeTextMessage(store.getTitle(),pendingSlot,
                              Integer.parseInt(GraphicsUtil.optionList.getText())), false);
            }
            else
            {
              openDialog(new Alert2("Количество ошибок ввода", true));
              return;
            }
          }
          catch (Exception e)
          {
            openDialog(new Alert2("Ошибка при вводе данных", true));
          }
          break;

        case 51:
          closeDialog();
          return;

        case 55:
          // In menu mode 1 the key toggles the info view of whichever grid has focus, and in any
          // other mode it leaves the window.
          if (menu.getMode() == 1)
          {
            if (this.getFocus() == this.sellMenu)
            {
              this.sellMenu.toggleInfo();
            }
            else
            {
              this.buyMenu.toggleInfo();
            }

            return;
          }
          else
          {
            back();
          }
          return;

        default:
          break;
      }
    }
  }

  public final String getLabel(EntryRecord paramAM)
  {
    Item i = Registry.instance.get(paramAM.id);
    // Entries with no registry item, or with id -1, get no label.
    if ((i == null) || (paramAM.id == -1L)) {
      return null;
    }
    String str;
    if ((paramAM instanceof ListTile))
    {
      ListTile me = (ListTile)paramAM;
      str = i.getDisplayName() + "\n";
      // The tile's x selects what follows the name: 0 gives the gold price from y, 1 and 2 give
      // the width and height fields as ingot prices, and 3 gives the icon name. Any other x adds
      // nothing.
      if(me.getX()==0)
      {
        str = str + "Цена" +  me.getY() + "Золото";
      }
      else if (me.getX() == 1)
      {
        str = str + "Цена" +  me.getWidth() + "Слиток";
      }
      else if (me.getX() == 2)
      {
        str = str + "Цена" +  me.getHeight() + "Привязка слитка";
      }
      else if (me.getX()==3)
      {
        str = str + me.getIconName();
      }
      if (me.isHighlighted()) {
        str = str + "\n" + me.getTitle() + "Престиж\n" +
        "к"+me.getSubtitle();
      }

      if (me.getDescription() != null) {
        if (me.getDescription().length() > 0) {
          str = str + "\n" + me.getDescription();
        }
      }
    }
    else {
      // Entries that are not a ListTile show the item's quality as the sale price in gold.
      str = i.getDisplayName() + "\nЦена прдажи" + i.getQuality() + "Золото";
    }
    // These notes use the same tests as accepts for restricted and level-gated items.
    if ((i instanceof RestrictedItem))
    {
      if ((!((RestrictedItem)i).isAvailable()) || (((RestrictedItem)i).getStat() == 0)) {
        str = str + "\nНе может";
      }
    }
    else if (((i instanceof MenuEntry)) &&
      (App.getInstance().getPlayer().getLevel() < ((MenuEntry)i).getValue())) {
      str = str + "\nНет";
    }

    return str;
  }

  public final Object getValue(EntryRecord paramAM)
  {
    Item i = Registry.instance.get(paramAM.id);
    if ((i == null) || (paramAM.id == -1L)) {
      return null;
    }
    // request the item details if they are not cached yet
    if (Popup.cache.get(i)==null) this.display3.send(PacketBuilder.createPacket253(i.getId()), false);
    return i;
  }

  public final void onEvent(ItemSource source,
                            int location,
                            String label,
                            int flags)
  {
    Item data = Registry.instance.get(source.getItems()[location]
                                            .id);

    if (data == null) {
      return;
    }

    if (label.equals("Купить"))
    {
      ListTile cost = (ListTile) source.getItems()[location];

      // An offer that is not visible cannot be bought, and accepts returns true for it.
      if (!cost.isVisible()) {
        openDialog(new Alert2("Не соответствует " +
                                      "условиям покупки", true));
        return;
      }

      boolean purchaseStatus=data.isBound();

      // Bound items ask for a quantity first, and all other items are bought at once with quantity
      // 1.
      if (purchaseStatus)
      {
        // ask for a quantity; the slot is used when the dialog is confirmed
        final int savedIndex=location;
        openDialog(GraphicsUtil.
          createMessageDialog(0,this, "Введите 1-99", this.display3));
        this.pendingSlot=savedIndex;
      }
      else {
        this.display3.send(PacketBuilder.writeTextMessage(store.getTitle(),location,1), false);
      }
    }
    else if (label.equals("Открыть")) {
      if (getFocus() == this.sellMenu)
      {
        this.sellMenu.toggleInfo();
      }
      else
      {
        this.buyMenu.toggleInfo();
      }

      closeDialog();
    }
    else if (label.equals("Отделка")) {
      this.display3.send(PacketBuilder.createPacket245((byte)1), false);
      getMenu().reset();
    }
    else if ((label.equals("Продается")) &&
      (data != null)) {
      this.display3.send(PacketBuilder.writeNameRequest(store.getTitle(),location), false);
      getMenu().reset();
    }
  }

  /**
   * Returns true for a ListTile that is not visible, a RestrictedItem that fails isAvailable or
   * has stat 0, or a MenuEntry whose value is above the player's level. A ListTile never reaches
   * the registry checks.
   */
  public final boolean accepts(EntryRecord paramAM)
  {
    if ((paramAM instanceof ListTile)) {
      if(!((ListTile) paramAM).isVisible())
        return true;
      else
        return false;
    }
    Item localObject = Registry.instance.get(paramAM.id);
    if ((localObject instanceof RestrictedItem))
    {
      if ((!((RestrictedItem)localObject).isAvailable()) || (((RestrictedItem)localObject).getStat() == 0)) {
        return true;
      }
    } else if (((localObject instanceof MenuEntry)) &&
      (App.getInstance().getPlayer().getLevel() < ((MenuEntry)localObject).getValue())) {
      return true;
    }

    return false;
  }
}
