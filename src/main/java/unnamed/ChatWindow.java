/*
 * Shows a chat log screen with a channel selector and a scrollable message list, plus a separate
 * LCDUI Form where the player writes messages. Widget events reach onResize, which handles
 * selector changes, button action ids, context-menu choices and list taps; Form commands reach
 * commandAction. Insert commands do not open their pickers at once: setPendingAction switches back
 * to the game canvas and records an action, and paintSelf opens the picker on a repaint at least
 * 500 ms later. The message being written is the shared empty message held by ChatManager, whose
 * attachments decide which commands rebuildForm offers and which sendMessage fills and sends as
 * one packet.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import module.GameControl;
import module.PlayingModule;

/**
 * This is a "simple" Chat Window
 */
public final class ChatWindow extends ButtonDialog implements CommandListener {
    // Reference to the Player character
    private Pursuit account = null;
    /**
     * Game canvas used to send packets and to size the list pane; the constructor parameter of the
     * same name is shadowed by this field only through this.canvas.
     */
    private GameScreen canvas;

    /**
     * Indexed directly by ChatManager's current channel, so that value must stay within 0..6;
     * index 2 is the private channel and index 6 gets no compose form in showChatForm.
     */
    private static final String[] channelNames;
    /**
     * Static so the checkbox choice carries over to later ChatWindow instances; it is read back
     * from optionsGroup on send, on back, and in pending action 4.
     */
    private static boolean keepText;
    static {
        channelNames = new String[]{"Региональные", "Мир", "Личка", "Пати", "Клан", "Лагерь", "Системное сообщение"};
        keepText = true;
    }

    // If the player is currently composing a message
    private static boolean editing = false;

    // Form to show the message entry fields
    private Form chatForm = null;

    // Send button on edit screen
    private Command sendCommand;

    // Back button on edit screen
    private Command backCommand;

    // Insert element button on edit screen
    private Command insertElementCommand;

    // Remove element button on edit screen
    private Command removeElementCommand;

    // Insert task button on edit screen
    private Command insertTaskCommand;

    // Remove task button on edit screen
    private Command removeTaskCommand;

    // Select face expression button on edit screen
    private Command insertExpressionCommand;

    // Smiley action button on edit screen
    private Command insertActionCommand;

    // Text entry box to compose a message
    private TextField messageField;

    // Text entry box to enter the recipient
    // for private messages
    private TextField recipientField;

    // Checkbox to decide whether to empty chat box or not
    private ChoiceGroup optionsGroup;

    /**
     * Its selection mirrors ChatManager's current channel; user changes come back through onResize
     * because the window registers itself as listener.
     */
    private BlinkingChoiceGroup channelSelector;

    /**
     * Taps on this pane reach onResize, which builds the context menu from ChatManager's last
     * message.
     */
    private ScrollableListPane chatList;

    /**
     * Deferred action consumed by paintSelf: 1 element picker, 2 task picker, 3 expression grid, 4
     * smiley list, 0 nothing pending.
     */
    private int pendingAction;

    /**
     * Time setPendingAction was called; paintSelf waits until 500 ms after it before acting.
     */
    private long pendingTime;

    public ChatWindow(Pursuit account, GameScreen canvas) {
        super("Лог чат");
        this.pendingAction = 0;
        this.pendingTime = 0;

        this.title = "Лог чат";
        this.name = "ChatWindow";

        // Keep a reference to the player character
        this.account = account;
        this.canvas = canvas;

        // Create the message entry form
        chatForm = new Form("Вход чат");

        // Each command is created once; rebuildForm adds and removes these same instances, and
        // commandAction identifies them by reference.
        sendCommand = new Command("Отправить", Command.ITEM, 1);
        insertElementCommand = new Command("Вставить элемент", Command.ITEM, 1);
        insertTaskCommand = new Command("Вставить задачу", Command.ITEM, 1);
        removeElementCommand = new Command("Удалить элемент", Command.ITEM, 1);
        removeTaskCommand = new Command("Удалить задачу", Command.ITEM, 1);
        insertExpressionCommand = new Command("В выражение", Command.ITEM, 1);
        insertActionCommand = new Command("В действие", Command.ITEM, 1);
        backCommand = new Command("Вернуться в чат", Command.ITEM, 1);

        // The field holds at most 50 characters; insertText drops any insert that would go past
        // this rather than cutting it short.
        messageField = new TextField("Содержание:", "", 50, TextField.ANY);

        // Create the options group to remember whether to empty the box
        optionsGroup = new ChoiceGroup(null, ChoiceGroup.MULTIPLE);
        optionsGroup.append("Держите чате", null);
        // The group has one option, so the flags array has length 1 and index 0 carries the saved
        // keepText choice.
        boolean selectedFlags[] = new boolean[optionsGroup.size()];
        selectedFlags[0] = keepText;
        optionsGroup.setSelectedFlags(selectedFlags);

        // With keepText set, the text of the shared draft message is restored, so text kept from
        // an earlier send shows up again.
        if (keepText)
            messageField.setString(ChatManager.getInstance().getEmptyMessage().getText());

        // Create the recipient field
        recipientField = new TextField("Обьект", "", 12, TextField.ANY);

        // Add the items to the form
        rebuildForm();

        // Clears the static flag, which may still be set by an earlier instance.
        editing = false;

        setLeftButton(2);
        // Each channel label is turned into a String with String.valueOf before being handed to
        // the selector.
        String[] labels = new String[ChatManager.CHANNEL_LABELS.length];
        for (int i = 0; i < labels.length; i++)
            labels[i] = String.valueOf(ChatManager.CHANNEL_LABELS[i]);
        channelSelector = new BlinkingChoiceGroup(1, 0, labels);
        channelSelector.setX(8);
        channelSelector.setY(buttonHeight);
        channelSelector.setBlinking(true);
        channelSelector.setWidth(getInnerWidth());
        // Opens on whatever channel ChatManager currently holds, so the last used channel is kept.
        channelSelector.setSelected(ChatManager.getInstance().getCurrentChannel());
        channelSelector.setListener(this);
        addChild(channelSelector);
        // The list sits 8 px below the selector, with 8 px side margins, and fills the height down
        // to the bottom bar less two 8 px gaps; e.g. canvas height 320, selector bottom 40, bottom
        // bar 30 gives y 48 and height 320 - 48 - 46 = 226.
        chatList = new ScrollableListPane(8, channelSelector.getY() + channelSelector.getHeight() + 8, canvas.getWidth() - 8 - 8, canvas.getHeight() - (channelSelector.getY() + channelSelector.getHeight() + 8) - (bottomBarHeight + 8 + 8), this, canvas);
        addChild(chatList);
        refocus();
        // Separator bars drawn under the selector and under the list.
        addChild(new TiledImageBar(channelSelector.getY()+channelSelector.getHeight(), getWidth()));
        addChild(new TiledImageBar(chatList.getY()+chatList.getHeight(), getWidth()));
        // Action id 55 goes back (or leaves menu mode 1) and id 0 opens the compose form, both
        // handled in onResize.
        addCommand2(-7, new Button2("", this, 55));
        addCommand2(42, new Button2("", this, 0));
    }

    /**
     * Routes every widget event by type: the channel selector, Button2 action ids, SelectList menu
     * picks, UnitListView picks and taps on the chat list.
     */
    public final void onResize(Widget widget) {
        if (widget == channelSelector) {
            // A user channel change is pushed into ChatManager and the list highlight is cleared.
            ChatManager.getInstance().setCurrentChannel(channelSelector.getSelected());
            chatList.setHighlighted(false);
            return;
        }
        if (widget instanceof Button2) {
            switch (((Button2)widget).getActionId()) {
                case 0: {
                    showChatForm();
                    break;
                }
                // Closes the expression grid; the form comes back only if the player was still
                // writing.
                case 53: {
                    closeDialog();
                    if (editing)
                        getDisplay().getDisplay().setCurrent(chatForm);
                    break;
                }
                // While the menu is in mode 1 (set by "Открыть"), the first back only leaves that
                // mode.
                case 55: {
                    if (menu.getMode()==1)
                        menu.setMode(0);
                    else
                        back();
                    break;
                }
                // Callback after a task is picked: the draft's format gets the index and name of
                // the ElementCache entry keyed by its count field, and a "/-2" marker is put in
                // the text.
                case 5: {
                    ChatManager.getInstance().getEmptyMessage().getFormat().setTimestamp(ElementCache.getInstance().find(ElementCache.getInstance().count).getIndex());
                    ChatManager.getInstance().getEmptyMessage().getFormat().setName(ElementCache.getInstance().find(ElementCache.getInstance().count).getName());
                    // Inserts at the caret when the caret lies within the text, otherwise at the
                    // start; insertText may still drop the marker if the field is nearly full.
                    if (messageField.getCaretPosition() <= messageField.getString().length())
                        insertText("/-2", messageField.getCaretPosition());
                    else
                        insertText("/-2", 0);
                    // Rebuilding before showing the form makes it list the new attachment and
                    // offer the matching remove command.
                    rebuildForm();
                    closeDialog();
                    getDisplay().getDisplay().setCurrent(chatForm);
                    editing = true;
                    break;
                }
                // Callback after an element is picked: puts the "/-1" marker that
                // removeElementCommand later strips out.
                case 501: {
                    if (messageField.getCaretPosition() <= messageField.getString().length())
                        insertText("/-1", messageField.getCaretPosition());
                    else
                        insertText("/-1", 0);
                    rebuildForm();
                    closeDialog();
                    getDisplay().getDisplay().setCurrent(chatForm);
                    editing = true;
                    break;
                }
            }
            // Expression buttons use ids 210 + face index, so the range check covers exactly the
            // buttons built for action 3.
            if (((Button2)widget).getActionId() >= 210 && ((Button2)widget).getActionId() < 210 + ImageLib.faceIds.length) {
                int cursPos = 0;
                if (messageField.getCaretPosition() <= messageField.getString().length())
                    cursPos = messageField.getCaretPosition();
                // The face index is written as two digits: id 213 gives index 3 and text "/03", id
                // 222 gives index 12 and text "/12".
                if (((Button2)widget).getActionId() - 210 > 9) {
                    insertText("/" + String.valueOf(((Button2)widget).getActionId() - 210), cursPos);
                } else {
                    insertText("/0" + String.valueOf(((Button2)widget).getActionId() - 210), cursPos);
                }
                closeDialog();
                getDisplay().getDisplay().setCurrent(chatForm);
                editing = true;
            }
        }
        else if (widget instanceof SelectList) {
            // Menu labels are compared as text, so they must match the strings added in the
            // ScrollableListPane branch exactly.
            String command = ((SelectList)widget).getItem(((SelectList)widget).getSelected());
            // A pick in the "Смайлы" list builds the text and sends it at once, with no stop in
            // the form.
            if (widget.getWindow() instanceof ButtonDialog && ((ButtonDialog)widget.getWindow()).text.equals("Смайлы")) {
                closeDialog();
                // When the last message's author id is the player's own, only the prefix is used;
                // otherwise title, the bracketed name and label are joined. All three Fonts arrays
                // are read at the same index.
                if (ChatManager.getInstance().getLastMessage().getTimestamp() == account.getId())
                    messageField.setString(Fonts.prefixes[((SelectList)widget).getSelected()]);
                else
                    messageField.setString(Fonts.columnTitles[((SelectList)widget).getSelected()] + "[" + ChatManager.getInstance().getLastMessage().getRecipient() + "]" + Fonts.labels[((SelectList)widget).getSelected()]);
                sendMessage();
            } else {

                if (command.equals("Этаж"))
                    showChatForm();
                else if (command.equals("Открыть")) {
                    // "Открыть" toggles menu mode; on entering mode 1 the item found in Registry
                    // from the last message's source is set as target, and packet 253 is sent only
                    // when that item is not yet in Popup.cache.
                    if (getMenu().getMode() == 0) {
                        menu.setMode(1);
                        Item item = Registry.instance.get(ChatManager.getInstance().getLastMessageSource().getTime());
                        menu.setTarget(item);
                        if (item != null && !Popup.cache.containsKey(item))
                            canvas.sendPacket(PacketBuilder.createPacket253(item.getId()), false);
                    } else
                        menu.setMode(0);
                    closeDialog();
                } else if (command.equals("Просмотр задачи")) {
                    // The task id comes from the last message's extra timestamp; the task window
                    // replaces the menu only when the entry is found.
                    UnitInfo upgrade = ElementCache.getInstance().find((int)ChatManager.getInstance().getLastMessageExtra().getTimestamp());
                    if (upgrade != null) {
                        TaskContentWindow window = new TaskContentWindow(upgrade, 4, canvas);
                        window.refocus();
                        replaceDialog(window);
                    }
                } else if (command.equals("Личное сообщение")) {
                    // sendMessage puts the author's name in the recipient slot, and here that slot
                    // supplies the name to reply to.
                    startPrivateChat(ChatManager.getInstance().getLastMessage().getRecipient());
                    closeDialog();
                }
                else if (command.equals("Взаимодействие")) {
                    closeDialog();
                    Message lastMessage = ChatManager.getInstance().getLastMessage();
                    openDialog(new PlayerContextMenu(canvas, (int)lastMessage.getTimestamp(), lastMessage.getRecipient(), lastMessage.getChannel(), account));
                } else if (command.equals("Открыть канал") || command.equals("Закрыть канал")) {
                    // The toggle direction comes from isEnabled, not from the label picked: a
                    // closed channel is sent (channel, 1) to open, an open one (channel, 0) to
                    // close, each with a local system notice.
                    if (!ChatManager.getInstance().isEnabled()) {
                        canvas.sendPacket(PacketBuilder.buildBytePair((byte)ChatManager.getInstance().getCurrentChannel(), (byte)1), false);
                        ChatManager.getInstance().sendSystemMessage("Открыть" + channelNames[ChatManager.getInstance().getCurrentChannel()] + "Каналы");
                    } else {
                        canvas.sendPacket(PacketBuilder.buildBytePair((byte)ChatManager.getInstance().getCurrentChannel(), (byte)0), false);
                        ChatManager.getInstance().sendSystemMessage("Закрыть" + channelNames[ChatManager.getInstance().getCurrentChannel()] + "Каналы");
                    }
                    closeDialog();
                }
            }
        } else if (widget instanceof UnitListView) {
            // The task is found from the view's static selected index plus the widget's offset and
            // opened only when it has a template.
            TaskEntity upgrade = account.getRouteItem(UnitListView.getSelectedIndex(), ((UnitListView)widget).getSelectedOffset());
            if (upgrade != null && upgrade.getTemplate() != null) {
                TaskContentWindow window = new TaskContentWindow(upgrade, 0, canvas);
                window.refocus();
                openDialog(window);
            }
        } else if (widget instanceof ScrollableListPane) {
            // Menu items depend on the last message; channel 6 never offers writing, private chat
            // or the channel toggle.
            Vector<String> items = new Vector<String>(Defaults.spacing);
            if (ChatManager.getInstance().getCurrentChannel() != 6) {
                if (ChatManager.getInstance().getMessageCount() == 0)
                    items.addElement("Этаж");
                else {
                    if (ChatManager.getInstance().getLastMessageSource().getTime() > 0)
                        items.addElement("Открыть");
                    if (ChatManager.getInstance().getLastMessageExtra().getTimestamp() > 0)
                        items.addElement("Просмотр задачи");
                    items.addElement("Этаж");
                    // Private message and interaction are offered only for a positive author id
                    // that is not the player's own, a message type other than 6, and a name other
                    // than "Система".
                    if (ChatManager.getInstance().getLastMessageTime() > 0 && ChatManager.getInstance().getLastMessageTime() != account.getId() && ChatManager.getInstance().getLastMessage().getType() != 6) {
                        if (!ChatManager.getInstance().getLastMessageText().equals("Система")) {
                            items.addElement("Личное сообщение");
                            items.addElement("Взаимодействие");
                        }
                    }
                }
                if (ChatManager.getInstance().isEnabled())
                    items.addElement("Закрыть канал");
                else
                    items.addElement("Открыть канал");
            } else {
                if (ChatManager.getInstance().getMessageCount() != 0) {
                    if (ChatManager.getInstance().getLastMessageSource().getTime() > 0)
                        items.addElement("Открыть");
                    if (ChatManager.getInstance().getLastMessageExtra().getTimestamp() > 0)
                        items.addElement("Просмотр задачи");
                }
            }
            // An empty list, possible on channel 6, opens no menu.
            if (items.size() > 0) {
                String[] onScreenItems = new String[items.size()];
                for (int j = 0; j < onScreenItems.length; j++) {
                    onScreenItems[j] = items.elementAt(j);
                }
                // The chosen item comes back to onResize as a SelectList event.
                openDialog(GraphicsUtil.createListScreen(onScreenItems, 0, this, true));
            }
        }
    }

    /**
     * Ignores the component and always returns the name of the current channel.
     */
    public final String getItemLabel(Object component) {
        return channelNames[ChatManager.getInstance().getCurrentChannel()];
    }

    public final Image getIcon(Object component) {
        return null;
    }

    /**
     * Runs deferred actions set by setPendingAction, after the default painting.
     */
    protected final void paintSelf(Graphics g, Window canvas) {
        super.paintSelf(g, canvas);
        // Within the 500 ms window it returns without clearing the action, so a later repaint runs
        // it: set at t=1000, a paint at 1300 skips, a paint at 1600 acts.
        if (pendingAction != 0 && System.currentTimeMillis() < pendingTime + 500)
            return;
        if (pendingAction == 1) {
            InventoryWindow dialog = new InventoryWindow(App.getInstance().getPlayer(), "Вставить элемент", 2, this.canvas);
            dialog.parentWindow = this;
            // Registers this window as the screen when PlayingModule holds no state under its
            // title, before opening the picker on top.
            if (PlayingModule.instance.findState(title) == null)
                PlayingModule.instance.setScreen(this);
            openDialog(dialog);
        } else if (pendingAction == 2) {
            TaskListWindow dialog = new TaskListWindow("Вставить задачу", account, 3, this.canvas);
            dialog.parentForm = this;
            dialog.refocus();
            if (PlayingModule.instance.findState(title) == null)
                PlayingModule.instance.setScreen(this);
            openDialog(dialog);
        } else {
            if (pendingAction == 3) {
                ButtonDialog buttonDialog = new ButtonDialog("В выражение");
                // Buttons are laid out left to right from x 8 with 2 px gaps, wrapping when the
                // next one would pass the inner width; with 30 px buttons and width 120 they sit
                // at 8, 40 and 72, then 104 + 32 > 120 wraps.
                int px = 8;
                int py = buttonHeight;
                for (int i = 0; i < ImageLib.faceIds.length; i++) {
                    Button2 button = new Button2(ImageLib.getFaceImage(ImageLib.faceIds[i]), this, i + 210);
                    button.setX(px);
                    button.setY(py);
                    buttonDialog.addChild(button);
                    px += button.getWidth() + 2;
                    if (px + button.getWidth() + 2 > getInnerWidth()) {
                        px = 8;
                        py += button.getHeight() + 2;
                    }
                }
                buttonDialog.refocus();
                // Action id 53 closes the grid through onResize.
                buttonDialog.addCommand2(-7, new Button2("", this, 53));
                if (PlayingModule.instance.findState(title) == null) {
                    PlayingModule.instance.setScreen(this);
                }
                openDialog(buttonDialog);
            } else if (pendingAction == 4) {
                // Saves the checkbox, leaves writing mode, opens the smiley list, and clears the
                // draft's element and task by setting -1, which rebuildForm treats as not attached
                // since only values above 0 count.
                boolean[] selected = new boolean[optionsGroup.size()];
                optionsGroup.getSelectedFlags(selected);
                keepText = selected[0];
                editing = false;
                if (PlayingModule.instance != null) {
                    openDialog(PlayingModule.instance.createWindow("Смайлы", Fonts.faceNames, this));
                    ChatManager.getInstance().getEmptyMessage().getSenderInfo().setTime(-1);
                    ChatManager.getInstance().getEmptyMessage().getFormat().setTimestamp(-1);
                    ElementCache.getInstance().count = -1;
                }
            }
        }
        // Cleared after any handled value, including ones that match no branch.
        pendingAction = 0;
    }

    /**
     * The insert is all or nothing: with 48 characters in the field, "/-2" gives 51 > 50 and
     * nothing is added.
     */
    private void insertText(String text, int position) {
        if (messageField.size() + text.length() <= messageField.getMaxSize())
            messageField.insert(text, position);
    }

    private void setPendingAction(int action) {
        // Showing the game canvas lets its repaint reach paintSelf, where the action is carried
        // out.
        getDisplay().getDisplay().setCurrent(GameControl.instance);
        pendingAction = action;
        pendingTime = System.currentTimeMillis();
    }

    public final void commandAction(Command command, Displayable screen) {
        if (command == sendCommand)
            sendMessage();
        else if (command == insertElementCommand)
            setPendingAction(1);
        else if (command == insertTaskCommand)
            setPendingAction(2);
        else if (command == removeElementCommand) {
            // Clears the element attachment and removes every "/-1" marker: "hi/-1 yo/-1" becomes
            // "hi yo".
            ChatManager.getInstance().getEmptyMessage().getSenderInfo().setTime(0);
            StringBuffer result = new StringBuffer();
            String rest = messageField.getString();
            int i;
            while ((i = rest.indexOf("/-1")) >= 0) {
                result.append(rest.substring(0, i));
                rest = rest.substring(i + 3);
            }
            result.append(rest);
            messageField.setString(result.toString());
            rebuildForm();
        } else if (command == removeTaskCommand) {
            // Same as the element case, for the task attachment and its "/-2" markers.
            ChatManager.getInstance().getEmptyMessage().getFormat().setTimestamp(0);
            StringBuffer result = new StringBuffer();
            String rest = messageField.getString();
            int i;
            while ((i = rest.indexOf("/-2")) >= 0) {
                result.append(rest.substring(0, i));
                rest = rest.substring(i + 3);
            }
            result.append(rest);
            messageField.setString(result.toString());
            rebuildForm();
        } else if (command == insertExpressionCommand)
            setPendingAction(3);
        else if (command == insertActionCommand)
            setPendingAction(4);
            // Return back to game
        else if (command == backCommand) {
            // Show the main canvas again
            getDisplay().getDisplay().setCurrent(GameControl.instance);
            // Leaving the form keeps the checkbox choice for later sends and new instances.
            boolean selectedFlags[] = new boolean[optionsGroup.size()];
            optionsGroup.getSelectedFlags(selectedFlags);
            keepText = selectedFlags[0];
            // Reset the editing flag
            editing = false;
        }
    }

    /**
     * Fills the shared draft message from the form and the player, sends it, and returns to the
     * game; an empty text sends nothing.
     */
    private void sendMessage() {
        if (messageField.getString().equals(""))
            return;
        // The draft object is shared and reused, so fields set here stay on it unless cleared
        // below.
        Message message = ChatManager.getInstance().getEmptyMessage();
        message.setType(ChatManager.getInstance().getCurrentChannel());
        // The form title marks a private message; the player may not send to their own name.
        if (chatForm.getTitle().equals("Личка")) {
            if (recipientField.getString().equals(account.getName())) {
                final Alert error = new Alert("Ошибка");
                error.setString("Не с их собственный чат");
                // A timeout of -2 is Alert.FOREVER, so the error stays until the user dismisses
                // it.
                error.setTimeout(-2);
                getDisplay().getDisplay().setCurrent(error);
                return;
            }
            message.setBody(recipientField.getString());
            message.setType(2);
        } else {
            // Channel 2 reached without the private form (e.g. from the smiley list) takes time
            // and name from the last message.
            if (ChatManager.getInstance().getCurrentChannel() == 2) {
                message.setExpiry(ChatManager.getInstance().getLastMessageTime());
                message.setBody(ChatManager.getInstance().getLastMessageText());
            }
        }
        // The body is remembered as lastPrivateSender unless it is the player's own name;
        // showChatForm uses it to prefill the recipient.
        if (!App.getInstance().getPlayer().getName().equals(message.getBody()))
            ChatManager.getInstance().lastPrivateSender = message.getBody();
        // Author id, name and level go into the timestamp, recipient and channel slots.
        message.setTimestamp(App.getInstance().getPlayer().getId());
        message.setRecipient(App.getInstance().getPlayer().getName());
        message.setChannel(App.getInstance().getPlayer().getLevel());
        message.setText(messageField.getString());
        boolean selectedFlags[] = new boolean[optionsGroup.size()];
        optionsGroup.getSelectedFlags(selectedFlags);
        keepText = selectedFlags[0];
        message.setSequence(IoUtils.getTime());
        // Message, sender info and format go out together in one packet.
        canvas.sendPacket(PacketBuilder.buildCombined(message, message.getSenderInfo(), message.getFormat()), false);
        getDisplay().getDisplay().setCurrent(GameControl.instance);
        editing = false;
        // Without keepText the text and both attachments are cleared; with it they stay for the
        // next message.
        if (!keepText) {
            messageField.setString("");
            ChatManager.getInstance().getEmptyMessage().getSenderInfo().setTime(0);
            ChatManager.getInstance().getEmptyMessage().getFormat().setTimestamp(0);
        }
    }

    /**
     * The "Личка" title makes rebuildForm add the recipient field and sendMessage treat the text
     * as private.
     */
    public final void startPrivateChat(String playerName) {
        chatForm.setTitle("Личка");
        recipientField.setString(playerName);
        rebuildForm();
        getDisplay().getDisplay().setCurrent(chatForm);
        editing = true;
    }

    /**
     * Removes all optional commands and items, then adds them back in a fixed order so none
     * appears twice; items run recipient, message, attachment labels, checkbox.
     */
    private void rebuildForm() {
        chatForm.deleteAll();
        chatForm.removeCommand(removeElementCommand);
        chatForm.removeCommand(insertElementCommand);
        chatForm.removeCommand(removeTaskCommand);
        chatForm.removeCommand(insertTaskCommand);
        chatForm.removeCommand(insertExpressionCommand);
        chatForm.removeCommand(insertActionCommand);
        chatForm.removeCommand(backCommand);
        chatForm.addCommand(sendCommand);
        if (chatForm.getTitle().equals("Личка"))
            chatForm.append(recipientField);
        chatForm.append(messageField);
        String s = "AAA = " + ChatManager.getInstance().getEmptyMessage().getSenderInfo().getTime();
        // Only values above 0 count as attached; 0 and -1 both offer the insert command.
        if (ChatManager.getInstance().getEmptyMessage().getSenderInfo().getTime() > 0) {
            chatForm.append(new StringItem("Реквизиты вставлены:", ChatManager.getInstance().getEmptyMessage().getSenderInfo().getLabel()));
            chatForm.addCommand(removeElementCommand);
        } else
            chatForm.addCommand(insertElementCommand);
        if (ChatManager.getInstance().getEmptyMessage().getFormat().getTimestamp() > 0) {
            chatForm.append(new StringItem("Задача вставлена:", ChatManager.getInstance().getEmptyMessage().getFormat().getName()));
            chatForm.addCommand(removeTaskCommand);
        } else
            chatForm.addCommand(insertTaskCommand);
        chatForm.append(optionsGroup);
        chatForm.addCommand(insertExpressionCommand);
        chatForm.addCommand(insertActionCommand);
        chatForm.addCommand(backCommand);
        chatForm.setCommandListener(this);
    }

    public final int getItemColor(Object component) {
        return 0;
    }

    /**
     * Events whose upper 32 bits are zero are ignored; the lower 32 bits hold the key code.
     */
    protected final void onKeyFire(long key) {
        if ((key >> 32) == 0)
            return;
        int i = (int)key;
        // Number keys 1..7 select the channel directly
        if (i >= 49 && i <= 55) {
            // Key 49 picks channel 0 and key 55 picks channel 6.
            ChatManager.getInstance().setCurrentChannel(i - 49);
            channelSelector.setSelected(ChatManager.getInstance().getCurrentChannel());
        } else if (gameAction(i) == 2) {
            // ChatManager moves the channel and the selector is set again from it.
            ChatManager.getInstance().previousChannel();
            channelSelector.setSelected(ChatManager.getInstance().getCurrentChannel());
        } else if (gameAction(i) == 5) {
            ChatManager.getInstance().nextChannel();
            channelSelector.setSelected(ChatManager.getInstance().getCurrentChannel());
        }
    }

    /**
     * Checks that writing is allowed on the current channel, sets the form title, rebuilds and
     * shows the form.
     */
    private void showChatForm() {
        // Channel 6 has no compose form; the menu is just closed.
        if (ChatManager.getInstance().getCurrentChannel() == 6) {
            closeDialog();
            return;
        } 
        // Checks run in order: closed channel, channel 3 with no zone, channel 4 with a null or
        // empty clan name; each failure replaces the dialog with an alert.
        if (!ChatManager.getInstance().isEnabled()) {
            replaceDialog(new Alert2(new StringBuffer().append("Ваш").append(channelNames[ChatManager.getInstance().getCurrentChannel()]).append("Государство закрытое неговорить.").toString(), true));
            return;
        } else if (ChatManager.getInstance().getCurrentChannel() == 3 && account.getZone() == null) {
            replaceDialog(new Alert2("Вам неприсоединится к клану!", true));
            return;
        } else if (ChatManager.getInstance().getCurrentChannel() == 4 && (account.getClanName() == null || account.getClanName().equals(""))) {
            replaceDialog(new Alert2("Вы не должны присоединится!", true));
            return;
        }
        // Channel 2 uses the private form and prefills the last private partner when one is known.
        if (ChatManager.getInstance().getCurrentChannel() == 2) {
            chatForm.setTitle("Личка");
            if (ChatManager.getInstance().lastPrivateSender != null && ChatManager.getInstance().lastPrivateSender.length() > 0)
                recipientField.setString(ChatManager.getInstance().lastPrivateSender);
        } else
            chatForm.setTitle("Вход чат");
        closeDialog();
        // Rebuilt after the title is set so the recipient field is included or left out correctly.
        rebuildForm();
        getDisplay().getDisplay().setCurrent(chatForm);
        editing = true;
    }


}
