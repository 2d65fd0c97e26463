/*
 * Runs an ingot exchange window with three tabs chosen by sliderSelectList: 0 lists market quotes,
 * 1 shows account balances, and 2 lists the player's orders page by page. Server data arrives
 * through setMarket, setBalances and setOffers. Those calls fill the fields that getData, format
 * and drawItem later read when the list and the balance rows paint. Key presses and widget events
 * pass through handleKey and onResize, which build context menus and open buy, sell or withdraw
 * forms. Those forms share the two numeric edit buttons, and their confirm actions (ids 2 and 3)
 * read those buttons and send request packets through owner6.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;

public final class IngotExchangeWindow extends ButtonDialog implements ItemFormatter {


    
    //服务器返回的钱币数据集合
    private long 服务器返回的钱币数据集合1;
    /**
     * Exchange-account balances as set by setBalances: format shows 集合2 as ingots and 集合1 as gold,
     * and the withdraw check compares the entered values against them.
     */
    private long 服务器返回的钱币数据集合2;

    //两种钱币被冻结的数目
    private long 服务器返回的钱币数据集合3;
    /**
     * Frozen amounts from setBalances; format shows 集合4 as frozen ingots and 集合3 as frozen gold.
     */
    private long 服务器返回的钱币数据集合4;


    /**
     * Time of the last market update or request, used by paintSelf to send a packet at most once
     * every 10 seconds while tab 0 is shown; setMarket also resets it.
     */
    private long lastRefreshTime = 0L;



    /**
     * Every request in this window is sent through owner6.sendPacket.
     */
    private GameScreen owner6;
    
    private SelectList sliderSelectList;


    private TiledImageBar tiledImageBar;
    /**
     * Holds the balance rows for tab 1 and covers the same rectangle as listView; the two are
     * swapped in and out of the children by refreshView.
     */
    private Container 容器;
    private ItemListView listView;
    //是否是购买操作
    private boolean buy;
    /**
     * Shared numeric field that holds the price in the trade form and the gold amount in the
     * withdraw form; the confirm handlers read it back as the first value.
     */
    private Button marketOrderQty1Button;
    /**
     * Shared numeric field that holds the quantity in the trade form and the ingot amount in the
     * withdraw form.
     */
    private Button marketOrderQty2Button;

    

    protected final void handleKey(long keyCode) {
        int action;
        int k = (int)keyCode;
        action = gameAction(k);


        //将IngotExchnangeWindow列表翻页
        if (action == 6) {
            if (sliderSelectList.getSelected() == 1) {
          
                int itemHeight = 容器.getHeight()/Fonts.rowHeight;
                    int extra = itemHeight*Fonts.rowHeight;

                this.容器.scrollDown(extra);
            }
        } else if(action == 1){

            if (sliderSelectList.getSelected() == 1) {
                int itemHeight = this.容器.getHeight()/Fonts.rowHeight;
                    int extra = itemHeight*Fonts.rowHeight;


                this.容器.scrollUp(extra);
            }
        }

        
        if(action!= 2 && action!= 5) {
            if (action == 8) {
                // The menu key opens a menu only when the list has focus on tab 0 or 1; on tab 2
                // the order menu is reached through onResize instead.
                if (getFocus() != listView || (sliderSelectList.getSelected() != 0 && sliderSelectList.getSelected() != 1)) return;
                String[] items = buildMenuItems();
                if (items.length > 0) {
                    closeDialog();
                    openDialog(GraphicsUtil.createListScreen(items,0,this,true));
                }
            } else {
                super.handleKey(keyCode);  return;
            }
        } else {
            if (getFocus() == sliderSelectList) {
                int old = sliderSelectList.getSelected();
                if (action == 2) {
                    sliderSelectList.selectPrevious();
                } else if(action == 5) {
                    sliderSelectList.selectNext();
                }
                // The view is rebuilt only when the tab really changed, so a press at either end
                // of the slider does nothing.
                if (old != sliderSelectList.getSelected())refreshView();
            } else if(getFocus() == listView) {
                if (sliderSelectList.getSelected() == 2) {
                    // Paging on the order tab uses the same bounds as buildMenuItems: back only
                    // past the first offset, forward only while offset plus page size is below the
                    // total returned by the server.
                    if (action == 2 && 这是第几页 > 0) {
                        shiftPage(-1);
                    }else if (action == 5 && 这是第几页 + listView.getVisibleCount() < 回包的第三个数据) {
                        shiftPage(1);
                    }
                } else if (sliderSelectList.getSelected() == 0) {
                    // On the market tab, action 5 with the list focused moves on to the balance
                    // tab.
                    if (action == 5) {
                        sliderSelectList.selectNext();
                        refreshView();
                    }
                }
            } else {
                super.handleKey(keyCode);
            }
        }
      
    }


    /**
     * Lays out, from the top down, the tab slider, the image bar and a list that fills what
     * remains above the bottom bar with 8-pixel margins. It also builds the balance container and
     * the two numeric edit buttons, and registers command buttons 51 (close or back) and 1 (open
     * menu). The image bar is not added as a child here; refreshView and 刷新订单 add it when a tab is
     * shown.
     */
    public IngotExchangeWindow(GameScreen g) {
        super("Слиток обмен");
        this.title = "Слиток использован";
        this.name = "YuanbaoExchangeWindow:ybjys";

        this.owner6 = g;



        this.sliderSelectList = new SelectList(1,0,new String[]{"Цена","Счет","Запись"});
        this.sliderSelectList.setX(8);
        this.sliderSelectList.setY(this.buttonHeight);
        this.sliderSelectList.setWidth(this.getInnerWidth());
        this.sliderSelectList.setScrollable(true);
        this.sliderSelectList.setListener(this);


        int startY = this.buttonHeight;
        startY += this.sliderSelectList.getHeight();

        this.tiledImageBar = new TiledImageBar(startY, this.getWidth());
        startY += this.tiledImageBar.getHeight();


        int listX = 8;
        int listWidth = this.getWidth() - listX - 8;
        int listY = startY;
        int listHeight = this.getHeight() - listY - 8 - this.bottomBarHeight;
        
        
        this.listView = new ItemListView(listX,listY,listWidth,listHeight, this);
        this.listView.setListener(this);
        this.listView.setCommandListener((ObjectArrayProvider)this);
        this.listView.setChangeListener((ItemPainter)this);
        this.listView.setHandler((ResultCallback)this);
        this.listView.setHeader(new String[]{"Тип", "Цена за единуцу товара", "Количество"});


        
        this.createTextField("");
        this.addChild(this.sliderSelectList);

        this.addChild(this.listView);
        this.容器 = new Container(this.listView.getX(), this.listView.getY(), this.listView.getWidth(), this.listView.getHeight());
        this.容器.setLayout(new GridLayout(7, 1));
        int counts = 5;
        // The loop runs for j = 0 through 5, so it creates six rows with ids 0 to 5. Each row is
        // given this window, and those ids match the cases in format for account, exchange and
        // frozen balances.
        for (int j = 0; j <= counts; j++) {
            Widget2 buttonText2 = new Widget2(j,false,null,this,this.容器.getInnerWidth() - 10,Fonts.rowHeight);
            buttonText2.setX(buttonText2.getWidth()/2); buttonText2.setY(buttonText2.getHeight()/2);
            this.容器.addChild(buttonText2);
        }
//建立数量和单价的文本编辑框
        this.marketOrderQty1Button = new Button("",9,g);
        this.marketOrderQty2Button = new Button("",9,g);
        // 只允许输入数字
        final int[] constraints = new int[1];
        constraints[0] = TextField.NUMERIC;
        this.marketOrderQty1Button.setConstraints(constraints);
        this.marketOrderQty2Button.setConstraints(constraints);
        this.addCommand2(-7, new Button2("",this,51));
        this.addCommand2(-6, new Button2("",this,1));
        this.setLeftButton(2);
    }
    /**
     * Builds the context menu labels for the current tab: cancel plus previous/next paging on tab
     * 2 (only when orders exist), buy and sell on tab 0, and buy, sell and withdraw on tab 1.
     * Every branch that adds labels first closes any open dialog. The result can be an empty
     * array, for example on tab 2 with no orders, and callers then open nothing. onResize later
     * matches the chosen item by its exact text.
     */
    private String[] buildMenuItems() {
        Vector<String> label = new Vector<>(Defaults.spacing);
        if (this.sliderSelectList.getSelected() == 2 && this.listView.getItemCount() > 0) {
            this.closeDialog();
            label.addElement("Отменить заказ");
            if (这是第几页 > 0) {
                label.addElement("Предыдущая");
            }
            if (这是第几页 + this.listView.getVisibleCount() < 回包的第三个数据) {
                label.addElement("Следующая");
            }
        }
        if (this.sliderSelectList.getSelected() == 0) {
            this.closeDialog();
            label.addElement("Купить слиток");
            label.addElement("Продать слиток");
        } else if (this.sliderSelectList.getSelected() == 1) {
            this.closeDialog();
            label.addElement("Купить слиток");
            label.addElement("Продать слиток");
            label.addElement("Снять деньги");
        }
        // Copies the labels into a plain array in insertion order, which is the order shown on
        // screen.
        String[] result = new String[label.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = label.elementAt(i);
        }
        return result;
    }
    
    /**
     * Clears the popup and, only on tab 2 with a selected order, fills it with that order's
     * quantity, a status line for status 1, 2 or 3 (other values add no line) and its title. The
     * popup is placed at the selected row's screen rectangle. It is called after every view
     * rebuild and on list selection changes.
     */
    private void 刷新交换列表信息() {
        this.getMenu().reset();
        if (this.sliderSelectList.getSelected() != 2) return;
        OrderRow selectedOrder = (OrderRow)this.listView.getSelectedItem();
        if (selectedOrder == null) return;
        Region region = this.listView.getItemScreenRect(this.listView.getSelectedIndex());
        Popup popup = this.getMenu();
        String text;
        {
            OrderRow row = selectedOrder;
            StringBuffer stringBuffer = new StringBuffer(100);
//显示项目描述的
            stringBuffer.append(new StringBuffer().append((Object)"Обьем торгов:").append(row.quantity).append('\n').toString());
            if (row.status == 1) {
                stringBuffer.append("Статус:Отмена\n");
            }
            if (row.status == 2) {
                stringBuffer.append("Статус:Часть сделки\n");
            }
            if (row.status == 3) {
                stringBuffer.append("Статус: все операции\n");
            }
            stringBuffer.append(new StringBuffer().append((Object)"Изменен:").append(row.title).toString());
            text = stringBuffer.toString();
        }
        String string = text;
        popup.layout(region, string, 16777215);
    }

    protected final void paintSelf(Graphics graphics, Window window) {
        super.paintSelf(graphics, window);


        long nowTime = System.currentTimeMillis();

        if (this.sliderSelectList.getSelected() == 0) {
            // Throttles the packet to one per 10000 ms while the market tab is visible; because
            // setMarket also stamps lastRefreshTime, a fresh market reply pushes the next send
            // back by another 10 seconds.
            if((nowTime - this.lastRefreshTime) > 10000L){
                this.lastRefreshTime = nowTime;

                this.owner6.sendPacket(PacketBuilder.writeKeepAlive(),false);

            }

        }



    }


    /**
     * Rebuilds the child list for the chosen tab. Tabs 0 and 1 are rebuilt right away, with the
     * item list or the balance container under the slider and image bar. Tab 2 only resets the
     * offset to 0 and requests the first page; its widgets are rebuilt in 刷新订单 once setOffers
     * delivers the reply.
     */
    private void refreshView() {
        this.closeDialog();
        int i = this.sliderSelectList.getSelected();
        if (i == 1) {
            this.children.removeAllElements();
            this.addChild(this.sliderSelectList);
            this.addChild(this.tiledImageBar);
            this.addChild(this.容器);
            this.setLeftButton(2);
            this.reset();
            this.刷新交换列表信息();
        } else if (i == 0) {
            this.children.removeAllElements();
            this.listView.reloadItems();
            this.listView.showLeftArrow = false;
            this.listView.showRightArrow = false;
            this.addChild(this.sliderSelectList);
            this.addChild(this.tiledImageBar);
            this.addChild(this.listView);
            this.setLeftButton(2);
            this.reset();
            this.刷新交换列表信息();
        } else if (i == 2) {
            这是第几页 = 0;
//请求挂单信息
            this.shiftPage(0);
        }
    }
    
    
    

    
    
    
    
    
    /**
     * Offset of the first order on the current page, in rows rather than pages, as set by
     * shiftPage or by the server in setOffers.
     */
    private int 这是第几页 = 0;
    /**
     * Total number of orders reported by the server, the upper bound for forward paging.
     */
    private int 回包的第三个数据 = 0;
    /**
     * Current page of orders, returned by getData on tab 2 and drawn by OrderRow.draw.
     */
    private OrderRow[] orderRows;
    
    
    /**
     * Moves the order offset by one visible page (-1 back, clamped at 0; 1 forward, with the upper
     * bound left to callers; 0 keeps it). It then requests that page with type 3, the offset and
     * the page size, and shows a 500 ms waiting alert. Example: page size 5 and offset 3, then -1
     * gives -2, which is clamped to 0.
     */
    public final void shiftPage(int i) {
        if (i == -1) {
            this.这是第几页 -= this.listView.getVisibleCount();
            if (this.这是第几页 < 0) {
                this.这是第几页 = 0;
            }
        } else if (i == 1) {
            this.这是第几页 += this.listView.getVisibleCount();
        }
        this.owner6.sendPacket(PacketBuilder.writeFixedTypePair((byte)3, this.这是第几页, this.listView.getVisibleCount()),false);
//0.5秒验证提示


        Alert2 mb;
        (mb = new Alert2("Подождите，проверка...")).setTimeout(500);
        this.openDialog(mb);
    }
    
    
    
    /**
     * Stores the server's page of orders and builds the page indicator. The current page is start
     * / size + 1. The page total is the total count divided by the size, rounded up, but never
     * less than the current page. Example: size 5, start 10, count 12 gives page 3 and 12/5 = 2,
     * rounded up to 3, so "3/3" with only the left arrow. A count of 0 gives "1/1".
     */
    public final void setOffers(int start, int count, OrderRow[] offers) {
        this.这是第几页 = start;
        this.回包的第三个数据 = count;
        this.orderRows = offers;


        int orderCount = this.listView.getVisibleCount();
        //每页可以显示的行数

        int j = 这是第几页/orderCount + 1;

        int k;
        if((k = 回包的第三个数据/orderCount) * orderCount < 回包的第三个数据) {
            k += 1;
        }
        if (k < j) {
            k = j;
        }
        this.setTextFieldText(new StringBuffer().append((Object)"").append(j).append("/").append(k).toString());

        this.listView.showLeftArrow = j > 1;
        this.listView.showRightArrow = j < k;
        // The order widgets are rebuilt only if the user is still on tab 2; otherwise the data is
        // kept for later.
        if (this.sliderSelectList.getSelected() == 2) {
            this.刷新订单(orderRows);
        }
    }
  

    /**
     * Rebuilds the order tab with the page indicator text field added. The left command button is
     * shown only when the page holds at least one order; -1 is passed otherwise.
     */
    private void 刷新订单(OrderRow[] orders) {
        IngotExchangeWindow p = this;
        p.children.removeAllElements();
        p.listView.reloadItems();
        p.addChild(p.sliderSelectList);
        p.addChild(p.tiledImageBar);
        p.addChild(p.listView);
        p.addChild(p.textField);
        p.setLeftButton(orders != null && orders.length > 0 ? 2 : -1);
        p.reset();
        p.刷新交换列表信息();
    }
    
    

    /**
     * Central event handler. It refreshes on a tab change, opens the context menu when the list
     * fires, and runs dialog commands for Button2 ids. It also handles the chosen entry of a menu
     * list, which is matched by its label text.
     */
    public final void onResize(Widget source) {
        if (source == sliderSelectList) {
            refreshView();
        } else if (source == listView) {
            String[] items = buildMenuItems();
            if (items.length > 0) {
                closeDialog();
                openDialog(GraphicsUtil.createListScreen(items,0,this,true));
            }
        }else if(source instanceof Button2) {
            Button2 menuItem = (Button2)source;
            switch (menuItem.getActionId()) {
                case 53:
                case 51:
                    // Commands 51 and 53 close an open dialog first and leave the window only when
                    // no dialog is open.
                    if (dialog != null) {
                        closeDialog();
                    } else {
                        back();
                    }
                    return;
                case 2:
                    boolean buy;
//购买
                    buy = this.buy;
                    int gold = GraphicsUtil.parseIntSafe(this.marketOrderQty1Button.getText());
                    int amount = GraphicsUtil.parseIntSafe(this.marketOrderQty2Button.getText());
                    // Both price and quantity must be positive; otherwise an error shows for 1
                    // second and the form stays open for correction.
                    if (gold <= 0 || amount <= 0) {
                        Alert2 alert = new Alert2("Вы вводите номер или цена ошибка!");
                        alert.setTimeout(1000);
                        this.openDialog(alert);
                        break;
                    }
                        this.closeDialog();
                        owner6.sendPacket(PacketBuilder.writeTypedPair((byte)(buy ? 0 : 1),gold,amount),false);

                    break;
                case 3:
                    int sellGold_fanyi = GraphicsUtil.parseIntSafe(this.marketOrderQty1Button.getText());
                    int sellAmount_fanyi = GraphicsUtil.parseIntSafe(this.marketOrderQty2Button.getText());
                    String 显示内容 = null;
                    // Withdraw form confirm. It rejects the case where both values are zero or
                    // less, then any value above the exchange balance. Each positive amount is
                    // then sent as its own packet, type 0 for gold and type 1 for ingots, so a
                    // withdrawal of only one currency sends one packet.
                    if (sellGold_fanyi <= 0 && sellAmount_fanyi <= 0) {
                        显示内容 = "Введите значение!";
                    } else if (sellGold_fanyi > 服务器返回的钱币数据集合1) {
                        显示内容 = "Ваш торговый счет менее золота!";
                    } else if (sellAmount_fanyi > 服务器返回的钱币数据集合2) {
                        显示内容 = "Ваш торговый счет менее слитка!";
                    }
                    if (显示内容 != null) {
                        Alert2 alert = new Alert2(显示内容);
                        alert.setTimeout(1000);
                        this.openDialog(alert);
                        break;
                    }
                    if (sellGold_fanyi > 0) {
                        this.owner6.sendPacket(PacketBuilder.writeTypedInt((byte) 0, sellGold_fanyi),false);
                    }

                    if (sellAmount_fanyi > 0) {
                        this.owner6.sendPacket(PacketBuilder.writeTypedInt((byte) 1, sellAmount_fanyi),false);
                    }

                    this.closeDialog();
                    break;
//弹出选择框

                case 1:
                    String[] items = buildMenuItems();
                    if (items.length > 0) {
                        closeDialog();
                        openDialog(GraphicsUtil.createListScreen(items, 0, this, true));
                    }
                    break;
             

                    }
            

            }else if(source instanceof SelectList) {
            SelectList selectList = (SelectList)source;
            this.closeDialog();
            // This branch handles the menu list opened from buildMenuItems; the chosen label text
            // selects the action, so it must match those strings exactly.
            String actionText = selectList.getItem(selectList.getSelected());
            if (actionText.equals("Отменить заказ")) {
                OrderRow order = (OrderRow)this.listView.getSelectedItem();
                // The cancel request identifies the order by its amount field; the popup confirms
                // the request was sent, not that the server accepted it.
                this.owner6.sendPacket(PacketBuilder.writeLongRequest(order.amount),false);

                Alert2 alert = new Alert2("Вашзаказ【выдан】для отмены заказа！");
                alert.setTimeout(1000);
                this.openDialog(alert);
            } else if (actionText.equals("Предыдущая")) {
                this.shiftPage(-1);
            } else if (actionText.equals("Следующая")) {
                this.shiftPage(1);
            } else if (actionText.equals("Купить слиток")) {
                this.openDialog(this.buildTradeForm(true));
            } else if (actionText.equals("Продать слиток")) {
                this.openDialog(this.buildTradeForm(false));
            } else if (actionText.equals("Снять деньги")) {
                IngotExchangeWindow p = this;
                // Builds the withdraw form: two rows showing the exchange balances (format ids 2
                // and 3), then an ingot field and a gold field. Both fields are cleared first so
                // values from an earlier trade form do not carry over. Its confirm is command 3
                // and its cancel is command 51.
                ButtonDialog buttonDialog = new ButtonDialog("Снять деньги");
                Container container = new Container(4 * 2, p.buttonHeight, p.getInnerWidth(), p.getInnerHeight());
                container.setLayout(new GridLayout(5, 1));
//设置金额文字
                p.marketOrderQty1Button.setText("");
                p.marketOrderQty2Button.setText("");
                int[] listID = new int[]{2, 3};
                for (int i = 0; i < 2; i++) {
                    container.addChild(new Widget2(listID[i], false, null, p, p.容器.getInnerWidth() - 2, Fonts.rowHeight));
                }
                Widget[][] matrix;
                (matrix = new Widget[2][2])[0][0] = new Widget2("Слиток:");
                matrix[0][1] = p.marketOrderQty2Button;
                matrix[1][0] = new Widget2("Золото:");
                matrix[1][1] = p.marketOrderQty1Button;
                p.marketOrderQty1Button.setY(0);
                p.marketOrderQty2Button.setY(0);
                for (int i = 0; i < matrix.length; i++) {
                    Container container2 = new Container();
                    // Each edit field starts 5 pixels right of its label and stretches to 5 pixels
                    // before the inner right edge.
                    matrix[i][1].setX(matrix[i][0].getWidth() + 5);
                    matrix[i][1].setWidth(p.getInnerWidth() - matrix[i][1].getX() - 5);
                    container2.addChild(matrix[i][0]);
                    container2.addChild(matrix[i][1]);
                    container.addChild(container2);
                }
                buttonDialog.addChild(container);
                buttonDialog.addCommand2(-6, new Button2("",p,3));
                buttonDialog.addCommand2(-7, new Button2("",p,51));
                buttonDialog.reset();
                p.openDialog(buttonDialog);
            }
        }
    }

    
    
    
    

    
    /**
     * Supplies the text for balance and tax rows by numeric id: 0 and 1 read the player's ingots
     * and gold, 2 and 3 the exchange account, 4 and 5 the frozen amounts, and 6 the tax rate. Any
     * other id returns null.
     */
    public final String format(Object obj, int id) {
        // 获取当前的游戏会话实例
        App app = App.getInstance();

        // 根据传入的 id 返回对应的状态或信息字符串
        switch (id) {
            case 0:
                // 返回当前资产中的元宝数量
                return new StringBuffer().append("Счет роль слитка: ").append(app.getPlayer().getSilver()).toString();
            case 1:
                // 返回当前资产中的金币数量
                return new StringBuffer().append("Счет роль золота: ").append(app.getPlayer().getGold()).toString();
            case 2:
                // 返回兑换账户中的元宝数量
                return new StringBuffer().append("Обмен счета слитка: ").append(服务器返回的钱币数据集合2).toString();
            case 3:
                // 返回兑换账户中的金币数量
                return new StringBuffer().append("Золотая монета: ").append(服务器返回的钱币数据集合1).toString();
            case 4:
                // 返回冻结的元宝数量
                return new StringBuffer().append("Замороженных слитка: ").append(服务器返回的钱币数据集合4).toString();
            case 5:
                // 返回冻结的金币数量
                return new StringBuffer().append("Замораживание золото: ").append(服务器返回的钱币数据集合3).toString();
            case 6:
                // 返回当前税率（以百分比形式）
                return new StringBuffer().append("Продавец ставка:").append(this.服务器返回的三个数据之一 * 100 / 1000).append('%').toString();
            default:
                break;
        }
        // 如果 id 无效，返回 null
        return null;
    }




    /**
     * Builds the buy or sell form and records the direction in the buy field for the confirm
     * handler. It stacks a notice, a quantity row, a price row and a tax row downward, advancing
     * currentY by each height plus 2. The price starts at the best quote saved by setMarket and
     * the quantity at 1. Focus starts on the quantity field.
     */
    private Window buildTradeForm(boolean isBuy) {
        // 设置标志位，确定当前操作是否为购买（true）或出售（false）
        this.buy = isBuy;

        // 创建 ButtonDialog 窗口，标题根据购买或出售状态设置
        ButtonDialog buttonDialog = new ButtonDialog(this.buy ? "Купить слиток" : "Продать слиток");

        int currentY = 0;

        // 创建一个容器，用于组织界面布局
        Container container = new Container(4 * 2, this.buttonHeight, this.getInnerWidth(), this.getInnerHeight());

        // 创建一个文本标签，显示市场说明
        Icon label233 = new Icon(container.getInnerWidth() - 2 * 2, container.getInnerHeight(), this.marketNotice, 16777215);
        label233.setY(0); // 设置标签纵坐标
        container.addChild(label233);

        // 更新 currentY 为当前元素的高度和间距
        currentY += label233.getHeight() + 2;

        // 设置默认的单价为当前最优价，数量为 1
        this.marketOrderQty1Button.setText(Long.toString(this.buy ? this.买入价 : this.卖出价));
        this.marketOrderQty2Button.setText("1");

        // 创建一个二维数组来布局单价和数量
        Widget[][] layout = new Widget[2][2];

        // 设置数量标签和文本框
        layout[0][0] = new Widget2("Слиток количество:");
        layout[0][1] = this.marketOrderQty2Button;

        // 设置单价标签和文本框
        layout[1][0] = new Widget2("Слитка цена:");
        layout[1][1] = this.marketOrderQty1Button;

        // 遍历布局，设置每个组件的位置和宽度
        for (int i = 0; i < layout.length; ++i) {
            // 设置标签和文本框的 X 坐标
            layout[i][1].setX(layout[i][0].getWidth() + 5); // 标签和文本框的间隔
            layout[i][1].setWidth(this.getInnerWidth() - layout[i][1].getX() - 2); // 文本框宽度

            // 设置标签和文本框的 Y 坐标
            layout[i][0].setY(currentY);
            layout[i][1].setY(currentY);

            // 将标签和文本框添加到容器中
            container.addChild(layout[i][0]);
            container.addChild(layout[i][1]);

            // 更新 currentY 坐标
            currentY += layout[i][0].getHeight() + 2;
        }

        // 创建一个用于显示税率的标签
        Widget2 priceLabel = new Widget2(6, false, null, this, this.容器.getInnerWidth() - 2 * 5, Fonts.rowHeight);
        priceLabel.setY(currentY);

        // 将税率标签添加到容器中
        container.addChild(priceLabel);

        // 更新 currentY 坐标
        currentY += priceLabel.getHeight() + 2;

        // 设置容器的高度
        container.setContentHeight(currentY, true);

        // 将容器添加到 ButtonDialog 中
        buttonDialog.addChild(container);

        // 添加返回按钮和“确定”按钮
        buttonDialog.addCommand2(-7, new Button2("", this, 51)); // 返回按钮
        buttonDialog.addCommand2(-6, new Button2("",this, 2)); // “确定”按钮

        // 重置对话框显示内容
        buttonDialog.reset();

        // 将焦点设置到数量输入框
        buttonDialog.setFocus(this.marketOrderQty2Button);

        // 返回构建好的对话框
        return buttonDialog;
    }

    
    /**
     * Supplies the list rows: market entries on tab 0, orders on tab 2, and null on tab 1, where
     * the balance container is shown instead.
     */
    public final Object[] getData(Object object) {
        int selected = sliderSelectList.getSelected();
        if (selected == 0) {
            return this.市场信息;
        }
        if (selected == 2) {
            return this.orderRows;
        }
        return null;
    }


    /**
     * Paints one list row and returns true when it knows the type. A market entry is drawn as a
     * side label, then id and time as two right-aligned columns of equal width. If either value is
     * too wide, both are joined into one string; the selected row scrolls it through
     * drawClippedCached, with the scroll state kept in the entry's lifetime field. Orders draw
     * themselves, and any other object returns false.
     */
    public final boolean drawItem(Graphics graphics, Object object, int x, int y, int width, int height, boolean selected) {
        // 处理 TimedEntry 类型的对象
        if (object instanceof TimedEntry) {
            int itemMargin = 5; // 项目之间的间隔
            TimedEntry te = (TimedEntry) object;
            int clipX = graphics.getClipX();
            int clipY = graphics.getClipY();
            int clipWidth = graphics.getClipWidth();
            int clipHeight = graphics.getClipHeight();

            // 如果选中，绘制选中状态的背景
            if (selected) {
                graphics.setColor(10522509); // 设置背景颜色
                graphics.fillRect(x - itemMargin, y, width, height); // 绘制背景
            }

            // 设置字体颜色（标记的条目为绿色，其余为白色）
            int textColor = 16777215;
            if (te.done) {
                textColor = 65280; // 标记的颜色（绿色）
            }
            graphics.setColor(textColor);

            // 计算文字的垂直居中位置
            int textY = y + (height - Fonts.rowHeight) / 2;

            // 根据交易类型判断是“出售”还是“购买”
            String actionText = null;
            if (te.kind == 0) {
                actionText = "Продают"; // 交易类型为出售
            } else {
                actionText = "Купить"; // 交易类型为购买
            }

            // 绘制交易类型文字
            graphics.drawString(actionText, x, textY, Graphics.TOP | Graphics.LEFT);

            // 准备交易数据文字
            String text1 = Long.toString(te.id); // 单价
            String text2 = Long.toString(te.time); // 数量

            // 获取当前字体并计算文字宽度
            Font font = graphics.getFont();
            int textXOffset = x + (font.stringWidth(actionText) + itemMargin); // 计算文字绘制的水平偏移量
            int textWidth = (width - textXOffset - itemMargin) / 2; // 计算每个文字区域的宽度

            // 设置绘制区域
            graphics.setClip(textXOffset, clipY, width - textXOffset, clipHeight);

            // 如果文字宽度超出绘制区域，绘制带滚动效果的文字
            if ((font.stringWidth(text1) >= textWidth) || (font.stringWidth(text2) >= textWidth)) {
                String combinedText = new StringBuffer().append(text1).append("  ").append(text2).toString();
                if (selected) {
                    // 如果选中，绘制滚动效果文字
                    te.lifetime = BitmapFont.drawClippedCached(graphics, combinedText, textXOffset, textY,
                            (textWidth + textWidth), Fonts.rowHeight, Graphics.TOP | Graphics.LEFT, te.lifetime);
                } else {
                    graphics.drawString(combinedText, textXOffset, textY, Graphics.TOP | Graphics.LEFT);
                }
            } else {
                // 如果文字宽度足够，右对齐绘制文字
                graphics.drawString(text1, textXOffset + textWidth, textY, Graphics.TOP | Graphics.RIGHT);
                graphics.drawString(text2, textXOffset + textWidth + textWidth, textY, Graphics.TOP | Graphics.RIGHT);
            }
            return true;
        }

        // 处理其他类型的对象，若为 OrderRow 类型，调用其 draw 方法
        if (object instanceof OrderRow) {
            ((OrderRow) object).draw(graphics, x, y, width, height, selected);
            return true;
        }

        // 如果没有匹配到类型，返回 false
        return false;
    }





    /**
     * A selection change in the list refreshes the order detail popup.
     */
    public final void onResult(Component source, Vector selected) {
        if (source == listView) {
            刷新交换列表信息();
        }
    }

    /**
     * Market rows after filtering: buy entries first and sell entries after, or null when no entry
     * has a positive time.
     */
    private TimedEntry[] 市场信息;
    private long 买入价;
    private long 卖出价;
    
    private String marketNotice = "Рыночный спрос на слитки。\nСлитков сделки урожай золотые монеты";
    private int 服务器返回的三个数据之一;
    /**
     * Unpacks flat (id, time) pairs, so an odd trailing element is ignored. Buy pair i goes to
     * index len1-1-i, which reverses the buy side so its first pair sits next to the first sell
     * pair at index len1. Those two middle entries are marked done and give the default prices.
     * Example: buy {100,5,95,3} puts (95,3) at 0 and (100,5) at 1, so 买入价 is 100.
     */
    public final void setMarket(int tax, long[] sell, long[] buy) {
        this.服务器返回的三个数据之一 = tax;
        int len1 = buy.length / 2;
        int len2 = sell.length / 2;
        市场信息 = new TimedEntry[len1 + len2];
        for (int i2 = 0; i2 < len1; ++i2) {
            int idx = len1 - 1 - i2;
            市场信息[idx] = new TimedEntry(buy[((i2) << 1)], buy[(((i2) << 1) + 1)], (byte) 0);
        }
        if (len1 > 0) {
            市场信息[len1 - 1].done = true;
            买入价 = 市场信息[len1 - 1].id;
        } else {
            买入价 = 10;
        }
        for (int i2 = 0; i2 < len2; ++i2) {
            市场信息[i2 + len1] = new TimedEntry(sell[((i2) << 1)], sell[(((i2) << 1) + 1)], (byte) 1);
        }
        if (len2 > 0) {
            市场信息[0 + len1].done = true;
            卖出价 = 市场信息[0 + len1].id;
        } else {
            卖出价 = 10;
        }
        // The filter runs after the done marks and prices are set, so a best entry with time 0
        // still sets the default price but is not listed.
        Vector<TimedEntry> filtered = new Vector<TimedEntry>(Defaults.spacing);
        for (int i2 = 0; i2 < 市场信息.length; ++i2) {
            if (市场信息[i2].time <= 0L) continue;
            filtered.addElement(市场信息[i2]);
        }
        if (filtered.size() > 0) {
            市场信息 = new TimedEntry[filtered.size()];
            filtered.copyInto(市场信息);
        } else {
            市场信息 = null;
        }
        // The list is reloaded only when the market tab is visible; other tabs pick up the new
        // array when they next switch to tab 0.
        if (this.sliderSelectList.getSelected() == 0) {
            this.listView.reloadItems();
        }
        this.lastRefreshTime = System.currentTimeMillis();

    }

    /**
     * Stores the four balances in argument order; format and the withdraw check rely on that
     * order.
     */
    public final void setBalances(long d1, long d2, long d3, long d4) {
        this.服务器返回的钱币数据集合1 = d1;
        this.服务器返回的钱币数据集合2 = d2;
        this.服务器返回的钱币数据集合3 = d3;
        this.服务器返回的钱币数据集合4 = d4;
    }

    
    
}
