/*
 * Shows the mail list held in the shared BattleData list as a full-screen dialog, drawing each
 * entry with an icon chosen by its kind and a color chosen by its folder. It turns list picks,
 * menu choices, confirmation buttons and keys into packets sent through the GameScreen. Control
 * loops through onResize: picking an entry opens an action menu, a menu choice may open a
 * confirmation alert whose buttons carry action ids 1 to 4, and those buttons come back to
 * onResize as Button2 events. BattleData.selectedIndex is set when an entry is picked and read
 * through getSelected, so the menu actions depend on that earlier pick. Paging moves
 * BattleData.turn between 0 and round and requests a page with buildIntPair(turn, 20).
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class EmailListWindow extends ButtonDialog {
    /**
     * Screen used to send every request and to size the dialog; the dialogs that replace this one
     * get it too.
     */
    private GameScreen display2;
    /**
     * Its items come from getData and are rebuilt with reloadItems after every local deletion.
     */
    public ItemListView messageList;
    
    /**
     * Image for kind 1, loaded from M0; kind 0 uses M1, kind 3 uses M2 and kind 4 uses M3, and
     * getIcon gives kind 2 no icon.
     */
    private Image iconState1; // Mail图标1
    private Image iconState0; // Mail图标0
    private Image iconState3; // Mail图标3
    private Image iconState4; // Mail图标4

    public EmailListWindow(GameScreen display2) {
        super(0, 0, display2.getWidth(), display2.getHeight());
        this.display2 = display2;
        this.setText("Список адресатов");
        this.title = "Список адресатов";
        this.name = "EmailListWindow"; // 邮件列表窗口
        this.setLeftButton(2); // 左键
        // Placed at x 8 and y buttonHeight and sized to the dialog's inner area; reloadItems pulls
        // the current mail list before the list is added as a child.
        messageList = new ItemListView(8, ButtonDialog.buttonHeight, getInnerWidth(), getInnerHeight(), this);
        // This window registers itself in all four listener roles, so a picked entry arrives in
        // onResize as a Component event, and item data, labels, icons and colors come from the
        // overrides below.
        messageList.setCommandListener(this);
        messageList.setChangeListener(this);
        messageList.setListener(this);
        messageList.setHandler(this);
        messageList.emptyText = "Пустой"; // 为空
        messageList.reloadItems(); // 重新加载项目
        this.addChild(messageList);
        this.addChild(createTextField("")); // 创建文本字段
        refocus(); // 重新聚焦
        // Soft key -7 maps to action 55, which onResize answers with back().
        super.addCommand2(-7, new Button2("", this, 55));
        this.iconState1 = ClipUtil.loadImage("/ui/M0.png"); // Mail图标1
        this.iconState0 = ClipUtil.loadImage("/ui/M1.png"); // Mail图标0
        this.iconState3 = ClipUtil.loadImage("/ui/M2.png"); // Mail图标3
        this.iconState4 = ClipUtil.loadImage("/ui/M3.png"); // Mail图标4
    }

    @Override
    public void onResize(Widget sender) {
        BattleData data = BattleData.getInstance();
        if (sender instanceof Button2) {
            switch (((Button2) sender).getActionId()) { // 按钮ID
                // This class creates no buttons with ids 51 or 53; they only close the dialog.
                case 51:
                case 53: {
                    closeDialog(); // 关闭对话框
                    return;
                }
                case 1: { // 确定
                    // Confirmed single delete from the "Есть" button. The server is told first,
                    // then the local list shrinks; if the last entry was removed the index steps
                    // back, e.g. size 3 with index 2 leaves size 2 and index 1, and an emptied
                    // list leaves -1.
                    Attachment email = data.getSelected();
                    if (email != null) {
                        display2.send(PacketBuilder.buildLongReport(email.id), false); // 发送请求 (删除邮件)
                        data.list.removeElementAt(data.selectedIndex); // 移除元素
                        if (data.selectedIndex >= data.list.size()) { // 选中的元素索引大于等于邮件列表大小
                            data.selectedIndex--; // 减1
                        }
                    }
                    // No break follows, so execution runs into case 2's break, and the dialog
                    // closes after the switch.
                    messageList.reloadItems(); // 重新加载项目
                }
                case 2: { // 取消
                    // Breaks out to the shared closeDialog call after the switch.
                    break;
                }
                case 3: {
                    // Bulk delete of every kind 1 entry on the current page. Walking from the end
                    // keeps removeElementAt from shifting the indexes that are still to be
                    // visited.
                    for (int inx = data.list.size() - 1; inx >= 0; inx--) {
                        Attachment email = (Attachment) data.list.elementAt(inx);
                        if (email != null && email.kind == 1) { // 已读
                            display2.send(PacketBuilder.buildLongReport(email.id), false);
                            data.list.removeElementAt(inx); // 移除元素
                        }
                    }
                    if (data.selectedIndex >= data.list.size()) { // 选中的元素索引大于等于邮件列表大小
                        data.selectedIndex--; // 减1
                    }
                    messageList.reloadItems(); // 重新加载项目
                    // After local pruning, the current page is requested again to refill it.
                    display2.send(PacketBuilder.buildIntPair(data.turn, 20), false);
                    break;
                }
                case 4: {
                    // Sends one extract request for each entry whose kind is not 2 and whose
                    // sentCount is zero or less. Nothing is removed locally, and the dialog closes
                    // directly.
                    for (int inx = data.list.size() - 1; inx >= 0; inx--) {
                        Attachment email = (Attachment) data.list.elementAt(inx);
                        if (email != null
                                && email.kind != 2
                                && email.sentCount <= 0) { // 发送数量
                            display2.send(PacketBuilder.buildExtractPacket(email.id), false);
                        }
                    }
                    closeDialog();
                    return;
                }
                case 55: {
                    back();
                    return;
                }
                default:
                    return;
            }
            // Reached only from cases 1, 2 and 3; every other case returns first.
            closeDialog(); // 关闭对话框
        } else if (sender instanceof Component) {
            // 组件的选中事件
            Vector selectValues = ((Component) sender).getItems(); // 获取选中的值
            // Only the first selected item is used; an empty selection does nothing.
            if (!selectValues.isEmpty()) {
                Object value = selectValues.firstElement(); // 第一个值
                if (value instanceof Attachment) {
                    String itemDisplayText = "Мусор"; // 垃圾
                    Attachment email = (Attachment) value; // 邮件
                    // Finds the entry by id in the shared list so that selectedIndex points at it
                    // for later menu actions. The delete label becomes "Отправить" when sentCount
                    // is positive. The loop has no break, so the last matching id wins.
                    for (int inx = 0; inx < BattleData.getInstance().list.size(); inx++) {
                        if (email.id == ((Attachment) BattleData.getInstance().list.elementAt(inx)).id) {
                            BattleData.getInstance().selectedIndex = inx;
                            if (email.sentCount > 0) {
                                itemDisplayText = "Отправить"; // 发送
                            }
                        }
                    }
                    String[] dialogItems;
                    // Entries in folder 0 get six menu lines; any other folder adds "Ответить"
                    // after "Новое сообщение", for seven.
                    boolean inBox = (email.folder == 0);
                    if (inBox) {
                        dialogItems = new String[] {
                                "Читать почту",
                                "Новое сообщение",
                                itemDisplayText,
                                "Показать текущ стр",
                                "Удалить текущую стр",
                                "Обновить"
                        };
                    } else {
                        dialogItems = new String[] {
                                "Читать почту",
                                "Новое сообщение",
                                "Ответить",
                                itemDisplayText,
                                "Показать текущ стр",
                                "Удалить текущую стр",
                                "Обновить"
                        };
                    }
                    openDialog(GraphicsUtil.createListScreen(dialogItems, 0, this,
                            true)); // 打开对话框
                }
            }
        } else if (sender instanceof SelectList) {
            // 列表的选中事件
            String selectedMenuItem = ((SelectList) sender).getItem(((SelectList) sender).getSelected());
            if (selectedMenuItem.equals("Читать почту")) { // 读取
                // Kind 3 becomes 4, kind 4 is kept, and every other kind becomes 1 before the read
                // request goes out; getIcon shows the new kind on the next reload.
                if (data.getSelected().kind == 3) {
                    data.getSelected().kind = 4;
                } else if (data.getSelected().kind != 4) {
                    data.getSelected().kind = 1;
                }

                display2.send(PacketBuilder.buildLongNotice(data.getSelected().id), false); // 发送请求 (读取邮件)

                ButtonDialog messageWindow; // 消息窗口
                // Replaces this dialog with the edit screen in read mode: false, no recipient,
                // mode 0.
                messageWindow = new MessageEditScreen(false, null, 0, display2);
                this.replaceDialog(messageWindow);
            } else if (selectedMenuItem.equals("Новое сообщение")) {
                // A fresh SlotSet replaces data.state before composing, so state from an earlier
                // compose is not reused.
                data.state = null; // 状态
                // 重置一个
                data.state = new SlotSet();
                MessageEditScreen windowMessage = new MessageEditScreen(true, null, 1, display2);
                windowMessage.setText("Содержание");
                windowMessage.refocus();
                this.replaceDialog(windowMessage); // 替换对话框
                return;
            } else if (selectedMenuItem.equals("Ответить")) {
                
                    data.state = null; // 状态
                    // 重置一个
                    data.state = new SlotSet();
                    // Same as a new message but with the selected mail's sender prefilled;
                    // getSelected relies on the selectedIndex set when the entry was picked.
                    MessageEditScreen windowMessage = new MessageEditScreen(true, data.getSelected().sender, 1, display2);
                    windowMessage.setText("Содержание");
                    windowMessage.refocus();
                    this.replaceDialog(windowMessage); // 替换对话框
                
                
            } else if (selectedMenuItem.equals("Мусор")
                    || selectedMenuItem.equals("Отправить")) {
                String message;
                // Kinds below 2 get the plain prompt and the others add the attachment warning.
                // The alert's buttons come back to onResize as action 2 for "Нет" and action 1 for
                // the delete.
                if (data.getSelected().kind < 2) {
                    message = "Вы уверены удалить?";
                } else {
                    message = "Вы уверены удалить?\nПочта с вложением！！！";
                }
                
                Alert2 messageDialog; // 消息对话框
                messageDialog = new Alert2(message, 2); // 消息对话框
                messageDialog.addButton(new Button2("Нет", this, 2));
                messageDialog.addButton(new Button2("Есть", this, 1));
                messageDialog.setFlags(0);
                this.replaceDialog(messageDialog); // 替换对话框

            } else if (selectedMenuItem.equals("Удалить текущую стр")) {
                Alert2 messageDialog; // 消息对话框
                // Its OK button comes back as action 3, the bulk delete of kind 1 entries.
                messageDialog = new Alert2("1.Непрочитанное не удал.\n2.С вложением не удал.", 1); // 消息对话框
                messageDialog.addButton(new Button2("\u041e\u041a", this, 3));
                messageDialog.setFlags(0);
                this.replaceDialog(messageDialog); // 替换对话框
            } else if (selectedMenuItem.equals("Показать текущ стр")) {
                Alert2 messageDialog; // 消息对话框
                // Its OK button comes back as action 4, the extract loop.
                messageDialog = new Alert2("1.Невлазит.\n2.Определить\u3002", 1); // 消息对话框
                messageDialog.addButton(new Button2("\u041e\u041a", this, 4));
                messageDialog.setFlags(0);
                this.replaceDialog(messageDialog); // 替换对话框
            } else if (selectedMenuItem.equals("Обновить")) { // 刷新
                // Requests the current page again, then closes.
                display2.send(PacketBuilder.buildIntPair(data.turn, 20), false);
                closeDialog(); // 关闭对话框
            }
        }
    }

    @Override
    public Object[] getData(Object sender) {
        // Copies the shared list into a new array on each call; an empty list gives a zero-length
        // array.
        Object[] items = new Object[BattleData.getInstance().list.size()];
        for (int inx = 0; inx < BattleData.getInstance().list.size(); inx++) {
            items[inx] = BattleData.getInstance().list.elementAt(inx);
        }
        return items;
    }

    @Override
    public int getItemColor(Object sender) {
        // Folder 0 entries use 0x00FFFF; all others use white.
        if (((Attachment) sender).folder == 0) {
            return 65535;
        } else {
            return 0xffffff;
        }
    }

    @Override
    public Image getIcon(Object sender) {
        // Kind 2, and any kind not listed here, falls through to null.
        if (((Attachment) sender).kind == 0) {
            return iconState0;
        } else if (((Attachment) sender).kind == 1) {
            return iconState1;
        } else if (((Attachment) sender).kind == 3) {
            return iconState3;
        } else if (((Attachment) sender).kind == 4) {
            return iconState4;
        } else
            return null;
    }

    /**
     * The label is the title followed directly by the subtitle, with no separator.
     */
    @Override
    public String getItemLabel(Object sender) {
        // 项目标签
        return ((Attachment) sender).title + ((Attachment) sender).subtitle;
    }

    /**
     * The high 32 bits of key carry a type and the low 32 bits carry the key code passed to
     * gameAction. Actions 8 or 9 open a two-item menu, but only for type 0; actions 2 and 5 page
     * back and forward.
     */
    protected void onKeyFire(long key) {
        int type = (int) (key >> 32);
        if ((gameAction((int) key) == 9 || gameAction((int) key) == 8)) {
            if (type == 0) {
                // 创建列表屏幕
                openDialog(GraphicsUtil.createListScreen(
                    new String[] { "Новое сообщение", "Обновить" }, 0, this, true));
            }
        } else if (gameAction((int) key) == 2) {
            onVisible(false);
        } else if (gameAction((int) key) == 5) {
            onVisible(true);
        }
    }
    /**
     * false pages back and true pages forward, kept within 0 and round: at turn 0 a back request
     * sends nothing, and at turn equal to round a forward request sends nothing.
     */
    public void onVisible(boolean next) {
        if (!next) { // 上一页
            if (BattleData.getInstance().turn > 0) {
                display2.send(PacketBuilder.buildIntPair(BattleData.getInstance().turn - 1, 20), false);
            }
        } else {
            if (BattleData.getInstance().turn < BattleData.getInstance().round) { // 下一页
                display2.send(PacketBuilder.buildIntPair(BattleData.getInstance().turn + 1, 20), false);
            }
        }
    }
}
