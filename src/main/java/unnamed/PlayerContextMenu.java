/*
 * Builds a player action menu whose entries are enabled by comparing the target player with the
 * current user. The chosen entry becomes a request on GameControl's sub-channel or a local screen
 * change. Both constructors fill the same fields and call buildMenu last; the id-only constructor
 * leaves contact null, which limits what "Инфо" and "Команда" can do. onResize gets the SelectList
 * choice, matched by its label text, and the soft-key button with action 55.
 */
package unnamed;

import module.GameControl;

/** 玩家右键菜单 */
public final class PlayerContextMenu extends Window {
    /**
     * Target id sent in most packets, and compared with the current user's id to decide hasTarget.
     */
    private long contactId;      // 联系人ID
    private String contactName;  // 联系人名称
    /**
     * Full target object, or null when the menu was built from id, name and camp only.
     */
    private Pursuit contact;      // 联系人对象
    private Pursuit currentUser; // 当前用户
    private GameScreen parentDisplay;// 游戏屏幕
    /**
     * Target's camp, compared with the current user's camp to gate every action except "Инфо",
     * "ЛС", "Отправить почтой" and "Добавить в ЧС".
     */
    private int groupId;        // 联系人组

    /** 构造函数
     * @param parentDisplay 父显示
     * @param contact 联系人对象
     * @param currentUser 当前用户 */
    public PlayerContextMenu(GameScreen parentDisplay, Pursuit contact, Pursuit currentUser) {
        super(0, 0, 0, 0);
        this.parentDisplay = parentDisplay; // 父显示
        this.contactId = contact.getId(); // 联系人ID
        this.contactName = contact.getName(); // 联系人名称
        this.currentUser = currentUser; // 当前用户
        this.groupId = contact.getCamp(); // 联系人组
        this.contact = contact; // 联系人对象
        buildMenu(); // 构建菜单
    }

    /** 构造函数
     * @param parentDisplay 父显示
     * @param contactId 联系人ID
     * @param contactName 联系人名称
     * @param groupId 联系人组
     * @param currentUser 当前用户 */
    public PlayerContextMenu(GameScreen parentDisplay, long contactId, String contactName, int groupId, Pursuit currentUser) {
        super(0, 0, 0, 0);
        this.parentDisplay = parentDisplay; // 父显示
        this.contactId = contactId; // 联系人ID
        this.contactName = contactName; // 联系人名称
        this.currentUser = currentUser; // 当前用户
        this.groupId = groupId; // 联系人组
        // Without the object, onResize skips the player info window and the status checks under
        // "Команда".
        this.contact = null; // 联系人对象
        buildMenu(); // 构建菜单
    }

    private void buildMenu() {
        name = "CurrencyMenu";
        // The target counts as someone else only when the id differs and the name is null or
        // differs; a matching name alone disables every entry except "Инфо".
        boolean hasTarget = (contactId != currentUser.getId() // 联系人ID与当前用户ID不同
                && (contactName == null || (!contactName.equals(currentUser.getName())))); // 联系人名称与当前用户名称不同
        boolean isSameGroup = (groupId == currentUser.getCamp()); // 联系人组与当前用户组相同
        boolean isFriend = App.getInstance().isFriend(contactId); // 联系人在好友列表中
        // Inviting needs rank 0, 1 or 2; the team entry needs the current user's status not to be
        // 1; trading and learning need the target to be a friend; following also accepts a target
        // id held in the user's zone.
        boolean canInvite = (hasTarget && isSameGroup && (currentUser.getRank() == 0 || currentUser.getRank() == 1 || currentUser.getRank() == 2)); // 可邀请
        boolean canJoinTeam = hasTarget && isSameGroup && currentUser.getStatus() != 1; // 可加入队伍
        boolean canTrade = hasTarget && isSameGroup && isFriend; // 可交易
        boolean canAddFriend = hasTarget && isSameGroup; // 可添加好友
        boolean canShout = hasTarget && isSameGroup;
        boolean canFollow = hasTarget && isSameGroup && (isFriend || (currentUser.getZone() != null && currentUser.getZone().contains(contactId))); // 可跟随
        // Labels and enables are matched by index, so an entry added to one array needs its flag
        // at the same position in the other. Example: same camp, not a friend, rank 3, status 1
        // and no zone leaves "Инфо", "Добавить в друзья", "ЛС", "Отправить почтой", "Добавить в
        // ЧС" and "Хаяси Shoutu" enabled.
        String[] labels = { "Инфо", "Добавить в друзья", "ЛС", "Отправить почтой", "Сделки",
                "Приглашен", "Команда", "Учиться у", "Добавить в ЧС", "Хаяси Shoutu", "Следуйте" };
        boolean[] enables = { true, canAddFriend, hasTarget, hasTarget, canTrade,
                canInvite, canJoinTeam, canTrade, hasTarget, canShout, canFollow };
        SelectList menu = new SelectList(0, 0, labels);
        for (int i = 0; i < labels.length; i++) {
            menu.setEnabled(i, enables[i]);
        }
        menu.setListener(this);
        // 默认选中第一个可用的菜单项
        for (int i = 0; i < menu.getItems().length; i++) {
            // Selects the first enabled entry; since "Инфо" is enabled without condition above,
            // this lands on index 0.
            if (menu.getEnabledFlags()[i]) {
                menu.setSelected(i);
                break;
            }
        }
        addChild(menu);
        setFlags(0);
        setLayout(new Blank()); // 打开空白对话框
        // Soft key -7 maps to action 55, which onResize answers with back().
        addCommand2(-7, new Button2("", this, 55)); // 添加命令按钮
        setFocus(menu); // 设置焦点
    }

    public void onResize(Widget widget) {
        if (widget instanceof SelectList) {
            // back() runs before the action, so this menu is already dismissed when a new screen
            // or request follows.
            back(); // 返回
            SelectList list = (SelectList) widget; // 列表
            String selectedMenuItem = list.getItem(list.getSelected()); // 选中的菜单项
            if (selectedMenuItem.equals("Инфо")) { // 信息
                // A window opens only when the full object is known, but the info request is sent
                // either way.
                if (contact != null) {
                    parentDisplay.getScreen().setScreen( // 添加玩家信息窗口
                            // 玩家信息窗口
                            new PlayerInfoWindow(contact, false, 0, parentDisplay));
                }
                GameControl.instance.sendToSubChannel(PacketBuilder.playerInfo(contactId), false);
            } else if (selectedMenuItem.equals("Добавить в друзья")) { // 添加好友
                // editRelation's first byte is 0 in the add branches and 1 in the remove branches;
                // the second byte is 0 in the friend branches, 1 in the blacklist branches and 2
                // in the enemy branch.
                GameControl.instance.sendToSubChannel( // 发送到子频道
                        PacketBuilder.editRelation((byte) 0, (byte) 0, // 添加好友
                                contactId, contactName), false);
            } else if (selectedMenuItem.equals("Удалить друга")) { // 删除好友
                GameControl.instance.sendToSubChannel( // 发送到子频道
                        PacketBuilder.editRelation((byte) 1, (byte) 0,
                                contactId, contactName), false);
            } else if (selectedMenuItem.equals("ЛС")) { // 私聊
                ChatWindow chatWindow; // 聊天窗口
                chatWindow = new ChatWindow(App.getInstance().getPlayer(), // 聊天窗口
                        parentDisplay);
                chatWindow.startPrivateChat(contactName); // 开始私聊
            } else if (selectedMenuItem.equals("Отправить почтой")) {
                // Opens a compose screen addressed to the target's name, with the same arguments
                // EmailListWindow uses for a reply.
                closeDialog();
                MessageEditScreen windowMessageEdit = new MessageEditScreen(true, contactName, 1, parentDisplay); // 消息编辑屏幕
                parentDisplay.getScreen().setScreen(windowMessageEdit);
            } else if (selectedMenuItem.equals("Сделки")) {
                GameControl.instance.sendToSubChannel( // 发送到子频道
                        PacketBuilder.trade(contactId),false);
            } else if (selectedMenuItem.equals("Команда")) {
                if (contact != null) {
                    // A target with status 0 gets the 3841 packet. Otherwise, a current user with
                    // status 0 sends a join request, and in any other case only a local message is
                    // added. With no object, the 3841 packet is sent directly.
                    if (contact.getStatus() == 0) {
                        GameControl.instance.sendToSubChannel(PacketBuilder.createPacket3841(contactId), false);
                    } else if (currentUser.getStatus() == 0) {
                        GameControl.instance.sendToSubChannel(PacketBuilder.teamJoin(contactId), false);
                    } else {
                        // 已经有组队
                        currentUser.getMessages().add( // 添加消息
                                new MoveSequence( // 消息
                                        "Другой в команде", // 标题
                                        0xffffff) // 颜色
                                );
                    }
                } else {
                    // 没有联系人对象(无法获取状态) 直接发送队组邀请协议
                    GameControl.instance.sendToSubChannel(PacketBuilder.createPacket3841(contactId), false);
                }
            } else if (selectedMenuItem.equals("Учиться у")) {
                GameControl.instance.sendToSubChannel(PacketBuilder.learnFrom(contactId,contactName), false);
            } else if (selectedMenuItem.equals("Добавить в ЧС")) {
                GameControl.instance.sendToSubChannel( // 发送到子频道
                        PacketBuilder.editRelation((byte) 0, (byte) 1,
                                contactId, contactName), false);
            } else if (selectedMenuItem.equals("Удалить ЧС")) {
                GameControl.instance.sendToSubChannel( // 发送到子频道
                        PacketBuilder.editRelation((byte) 1, (byte) 1,
                                contactId, contactName), false);
            } else if (selectedMenuItem.equals("Удалить врага")) { // 删除敌人
                GameControl.instance.sendToSubChannel( // 发送到子频道
                        PacketBuilder.editRelation((byte) 1, (byte) 2,
                                contactId, contactName), false);
            } else if (selectedMenuItem.equals("Приглашен")) { // 邀请
                GameControl.instance.sendToSubChannel( // 发送到子频道
                        PacketBuilder.invitedBy(contactName, currentUser.getName()), false);
            } else if (selectedMenuItem.equals("Стадо")) {
                GameControl.instance.sendToSubChannel( // 发送到子频道
                        PacketBuilder.herd(contactId), false);
            } else if (selectedMenuItem.equals("Хаяси Shoutu")) {
                // The apprentice packet's first byte is 0, 1 or 2, depending on which of these
                // three labels was chosen.
                GameControl.instance.sendToSubChannel(PacketBuilder.apprentice((byte) 0, contactId), false);
            } else if (selectedMenuItem.equals("Из двери отдел")) {
                GameControl.instance.sendToSubChannel(PacketBuilder.apprentice((byte) 1, contactId), false);
            } else if (selectedMenuItem.equals("Учителя портал")) {
                GameControl.instance.sendToSubChannel(PacketBuilder.apprentice((byte) 2, contactId), false);
            } else if (selectedMenuItem.equals("Следуйте")) {
                // Following is handled locally by App; no packet is sent.
                App.getInstance().startTracking(contactId); // 关注
            }
        } else if (widget instanceof Button2) {
            // Only action 55 is handled; other button ids are ignored.
            switch (((Button2) widget).getActionId()) {
                case 55: {
                    back();
                    break;
                }
            }
        }
    }

    public SelectList getMenu() {
        // buildMenu adds the SelectList as this window's first child, so index 0 is the menu.
        return (SelectList) getChild(0);
    }
}
