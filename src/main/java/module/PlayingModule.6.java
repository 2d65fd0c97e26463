package module;

import unnamed.Alert2;
import unnamed.AuctionWindow;
import unnamed.AvatarData;
import unnamed.BillboardWindow;
import unnamed.BodyBox;
import unnamed.Button;
import unnamed.Button2;
import unnamed.ButtonDialog;
import unnamed.ChatManager;
import unnamed.CheckBox;
import unnamed.ClanScreen;
import unnamed.ClipUtil;
import unnamed.Container;
import unnamed.DefaultMessageHandler;
import unnamed.GridLayout;
import unnamed.ImageLib;
import unnamed.InventoryWindow;
import unnamed.IoUtils;
import unnamed.ActionItem;
import unnamed.Lot;
import unnamed.MainMenu;
import unnamed.MoveSequence;
import unnamed.PacketBuilder;
import unnamed.Pursuit;
import unnamed.Renderer2;
import unnamed.SelectList;
import unnamed.SelfMazeRoute;
import unnamed.Screen;
import unnamed.SizeListener;
import unnamed.SkillWindow;
import unnamed.SlotBank;
import unnamed.SpritePainter;
import unnamed.TargetSelector;
import unnamed.TiledImageBar;
import unnamed.ViewCallback;
import unnamed.Widget;
import unnamed.Widget2;
import unnamed.Window;
import unnamed.App;
import unnamed.LayoutParams;
import unnamed.TextDialog;

public final class PlayingModule extends DefaultMessageHandler
                            implements Screen, ViewCallback, SizeListener
{
    private GameControl canvas;
    private App session;
    
    private TargetSelector camera;
    private Pursuit player;

    private SpritePainter chatPanel2;
    private LayoutParams hud;
    
    private byte[] buffer;
    private int bufferLength;
    
    private int counter;
    
    private String mapName;
    
    private String statusText = "";
    
    private int expectedBuildingImages;
    
    private int lastKeyCode = 0;
    
    private Button chatPanel;
    
    private int columnWidth;
    
    private int receivedWorldLandImages;

    private int exitMode;

    private int extraState;

    private int extraLimit = 100;

    public final void enterGame()
    {
        int step = 0;
        try
        {
            getLoadingBar().setStatus("Готовы войти в игру");
            ClipUtil.instance.attach(getLoadingBar());
            
            ++step;
        
            getLoadingBar().setStatus("В игре");
            getLoadingBar().setStep(4);
            getLoadingBar().setTotal(10);
            
            canvas.sendToSubChannel(PacketBuilder.buildThreeStrings(
                player.getAccountName(), this.mapName, "WDJNBBUF240x320"), true);
        
            ++step;

            AvatarData avatar = AvatarData.instance;

            if (avatar.getPartAt(3) != null)
                chatPanel2.setLayers(avatar.getPartAt(3).buildLayers(avatar));
    
            ++step;

            if (avatar.getPartAt(6) != null)
                chatPanel2.setOverlays(avatar.getPartAt(6).buildLayers(avatar));
            
            ++step;
            
            spawnInitialObjects();
        }
        catch (Throwable e)
        {
        	IoUtils.logError(e, "PM,enterGame:" + step);
        }
    }

    public final Window createWindow(String title, String[] items, SizeListener listener)
    {
    	SelectList list;
    	int w = (list = new SelectList(0, 0, items)).getWidth() + 8 + 8;
    	int h = list.getHeight() + ButtonDialog.buttonHeight + 8;
    	list.setX(8);
    	list.setY(ButtonDialog.buttonHeight);
    	list.setNumbered(true);
    	list.setListener(listener);
    	list.setLabel(title);

    	ButtonDialog dialog;
    	(dialog = new ButtonDialog(
    		(canvas.getWidth() - w) >> 1,
    		(canvas.getHeight() - h) >> 1,
    		w,
    		h)).setText(title);
    	dialog.setFlags(3);
    	dialog.setLeftButton(-1);
    	dialog.setRightButton(-1);
    	dialog.skipPaint = true;
    	dialog.addChild(list);
    	dialog.addCommand2(-7, new Button2("", this, 53));
    	dialog.refocus();
    	return dialog;
    }
    
    public final Window buildSkillWindow()
    {
        ButtonDialog dialog = new ButtonDialog("Ярлыки", 2, 1);
        BodyBox skillDescBox = new BodyBox(dialog.getInnerWidth(), 240);

        int invImgWidth = ImageLib.sprites.getWidth() / 10;
        int invImgHeight = ImageLib.sprites.getHeight();

        Container invTitleContainer;
        (invTitleContainer = new Container(8, ButtonDialog.buttonHeight, dialog.getInnerWidth(), invImgHeight + 4)).setLayout(new GridLayout(1, 9));

        int i;

        invTitleContainer.addChild(new Widget2(ImageLib.sprites, 0, 0, 1, 1));

        for (i = 1; i <= 8; i++)
            invTitleContainer.addChild(new Widget2(ImageLib.sprites, invImgWidth * i, 0, invImgWidth, invImgHeight));

        dialog.addChild(invTitleContainer);

        Container menuContainer;
        
        (menuContainer = new Container(8, ButtonDialog.buttonHeight + invTitleContainer.getHeight(), dialog.getInnerWidth(), 7 * 8)).setLayout(new GridLayout(2, 9));

        Renderer2[] slots = SlotBank.instance.getSlots();

        SkillWindow heroSkillScreen = new SkillWindow(
            1, player, session.getSkillData());
        InventoryWindow agenda = new InventoryWindow(
            App.getInstance().getWindow(), "Рюкзак", 1, canvas);

        int invCount = slots.length;

        String[] texts = { "Настройка навыки", "Сочетание навыков", "Установить реквизит", "Настройка функции", "Переключение целей", "Отключенное" };

        for (i = 0; i < invCount; i++)
        {
            if (i == 0)
                menuContainer.addChild(new Widget2(ImageLib.frameStart));
            else if (i == 8)
                menuContainer.addChild(new Widget2(ImageLib.frameEnd));
            
            menuContainer.addChild(new MainMenu(i, slots, texts, skillDescBox, heroSkillScreen,
                agenda, null, canvas.getSubChannel()));
        }
        
        SlotBank.instance.enabled = false;

        dialog.addChild(menuContainer);

        CheckBox checkBox;
        
        (checkBox = new CheckBox("Номер клавиатуры"))
            .setChecked(SlotBank.instance.enabled);
        checkBox.setListener(this);
        checkBox.setX(((dialog.getInnerWidth() - checkBox.getWidth()) >> 1));
        checkBox.setY(menuContainer.getY() + menuContainer.getHeight());
        checkBox.setParent(menuContainer);
            
        dialog.addChild(checkBox);

        TiledImageBar canvas1 = new TiledImageBar(checkBox.getY() + checkBox.getHeight(),
            dialog.getWidth());

        dialog.addChild(canvas1);

        TiledImageBar bar2 = new TiledImageBar(dialog.getHeight() - ButtonDialog.bottomBarHeight - 16,
            dialog.getWidth());

        skillDescBox.setX(8);
        skillDescBox.setY(canvas1.getY() + 8);
        skillDescBox.setHeight(bar2.getY() - skillDescBox.getY());
        skillDescBox.setTextColor(0xFFFFFF);

        dialog.addChild(skillDescBox);

        dialog.addChild(bar2);

        dialog.addChild(dialog.createTextField("Нажмите [#]"));

        dialog.reset();
        dialog.addCommand2(-7, new Button2("", this, 53));

        return dialog;
    }

    public final void onResize(Widget widget)
    {
        if (widget instanceof Button2)
        {
            switch (((Button2) widget).getActionId())
            {
                case 50:
                    showLeaveMapDialog();
                break;
                
                case 51:
                	resetGame();
                break;
                
                case 52:
                    SelfMazeRoute route = (SelfMazeRoute)widget.getTag();
                    player.routeStep(
                            route.getX(),
                            route.getY(),
                            session.getSelfId(), false, player.getDoneRecords());
					if(player.getTimer()!=null)player.getTimer().start(1);
                    App.getInstance().showMessage("Прерванный следить！");
                	resetGame();
                break;
                
                case 53:
                    widget.getWindow().back();
                break;
                
                case 57:
                    showLeaveMapDialog();
                break;
                
                case 61:
                	closeDialog();
                break;
                
                case 62:
                    if (canExit())
                    {
                        canvas.sendToSubChannel(PacketBuilder
                            .buildAck(), false);

                        resetGameState();
                        
                        canvas.setMenuMode(true);
                    }
                break;
                
                case 70:
                	String p = AccountFlowScreen.savedPassword + '\n' + 
                		LoginForm.accountName + '\n' + LoginForm.password;
                	(new TextDialog(AccountFlowScreen.savedAccountName,
                			p, 1, 0, false)).show();
                	resetGame();
                break;
            }
        }
        else if (widget instanceof CheckBox)
        {
            Renderer2[] slots = SlotBank.instance.getSlots();

            if (((CheckBox) widget).isChecked())
            {
                SlotBank.instance.enabled = true;
                slots[9] = new ActionItem(0);
                slots[15] = new ActionItem(1);
                slots[11] = new ActionItem(2);
                slots[13] = new ActionItem(3);
            }
            else
            {
                SlotBank.instance.enabled = false;

                for (int i = 0; i < slots.length; i++)
                {
                    if (slots[i] instanceof ActionItem)
                    {
                        ActionItem item;
                        
                        if ((item = (ActionItem)slots[i])
                            .getActionType() < 4)
                            slots[i] = Renderer2.DEFAULT;
                    }
                }
            }

            SlotBank.instance.save();
        }
    }
    
    String inviterName = "";

    public final void onQiecuoInviteRes(byte res, String who)
    {
        if (res != 0)
        {
            session.clearPending();
            this.setNextState(new Alert2(who, true));
        }
    }

    public final void onQiecuoBeInvitedReq(long gid, String who)
    {
        if (!App.getInstance().connected)
        {
            ChatManager.getInstance();
            ChatManager.sendSystemMessage(who + "Приглашаем учиться были защищены.");

            return;
        }

        if (session.isBusy() == false)
        {
            session.markBusy();
            Alert2 question = new Alert2(who + "Запрос учиться", 2);
            ChoiceListener choice = new ChoiceListener(this, gid);
            question.addButton(new Button2(
                    "Согласен", choice, 0));
            question.addButton(new Button2(
                "Отказался", choice, 1));
            question.setTimeout(30000);
            question.setOnDismiss(new DelayedSendRunnable(this, gid));
            this.setNextState(question);
        }
        else
        {
            new StringBuffer().append("i'm busy!!! ").append(who).toString();

            canvas.sendToSubChannel(PacketBuilder.writeTypedValue((byte) 2, gid), false);
        }
    }

    public final void onQiecuoInviteResponseReq(byte response, String who)
    {
        if (response != 0)
        {
            String text;
            
            if (response == 1)
                text = who + "Отказался от приглашения!";
            else
                text = who + "Другие занят!";

            session.clearPending();
            ChatManager.getInstance();
            ChatManager.sendSystemMessage(text);
        }
    }

    public final void onQiecuoStartReq(long gid)
    {
        App.getInstance().markBusy();

        MoveSequence first = new MoveSequence("На кнопку3", 16777215);
        player.getMessages().add(first);
        MoveSequence second;
        (second = new MoveSequence("Инфа2", 16777215)).type = -10;
        player.getMessages().add(second);
        MoveSequence third;
        (third = new MoveSequence("Изучить1", 16777215)).type = -20;
        player.getMessages().add(third);
        MoveSequence fourth;
        (fourth = new MoveSequence("Начало", 16777215)).type = -30;
        player.getMessages().add(fourth);
        player.addRecord(new long[] {0, gid}, 35 * 100);
    }

    public final void onQiecuoEndReq(boolean won, String who)
    {
        String text;

        if (won)
            text = "Победы" + who + " !";
        else
            text = "Поражения" + who + " !";

        session.clearPending();
        Alert2 pop = new Alert2(text, true);
        this.setNextState(pop);
        player.clearRecords();
    }

    public final void onGangListMemberRes(String[] names, long[] ids, int[] rank, int[] power, boolean[] online, int[] determination, int[] contribution, long[] loginTime, int totalSize)
    {
        ClanScreen box = (ClanScreen)this.findState("帮派窗口");

        if (box != null)
            box.updateMembers(names, ids, rank, power, online, determination, contribution, loginTime, totalSize);
    }

    public final void onGangDetailRes(String name, String bangzhuName, int bangZhong, int dailyRank, String note, String placard, int shengwang, int gongxun)
    {
        ClanScreen infoDlg = (ClanScreen)this.findState("帮派窗口");

        if (infoDlg != null)
        {
            infoDlg.noticeText = placard;
            infoDlg.showClanDetails(name, bangzhuName, bangZhong, dailyRank, note, shengwang, gongxun);
        }
        else
        {
            BillboardWindow topWin = (BillboardWindow)this.findState("Топ");

            if (topWin != null)
            {
                topWin.inputText = placard;
                topWin.showInfoWindow(name, bangzhuName, bangZhong, dailyRank, note, shengwang, gongxun);
            }
        }
    }

    public final void onGangCreateRes(byte code, String note)
    {
        if (code == 0)
            note = "Клан успешно создан！";

        Alert2 cb = new Alert2(note);
        this.setNextState(cb);
    }

    public final void onGangInviteReq(String para, String gang)
    {
        if (!App.getInstance().ready)
        {
            ChatManager.getInstance();
            ChatManager.sendSystemMessage(para + "Пригашпем вступить в правсоюз.");
        }
        else if (!session.isBusy())
        {
            inviterName = para;

            String content = "Игроки" + para + "Приглашает в клан" + gang
                             + " 。";

            Alert2 confirmPop = new Alert2(content, 2);
            ToggleListener l;
            confirmPop.addButton(new Button2("Согласен", l = new ToggleListener(this), 0));
            confirmPop.addButton(new Button2("Отказался", l, 1));
            this.setNextState(confirmPop);
        }
    }

    public final void onGangNoticeSetRes(byte code, String error)
    {
        ClanScreen box = (ClanScreen)this.findState("帮派窗口");

        if (box != null)
        {
            if (code == 0)
                box.showMessage("Клан обьявление обновлено！");
            else
                box.showMessage(error);
        }
    }

    public final void onGangTitleSetRes(byte code, String name)
    {
        ClanScreen box = (ClanScreen)this.findState("帮派窗口");

        if (box != null)
        {
            if (code == 0)
            {
                box.showMessage(
                    "Титул игрока изменен！");
            }
            else
                box.showMessage(name);
        }
    }

    public final void onGangKickoutRes(byte rtn, String reason)
    {
        ClanScreen box = (ClanScreen)this.findState("帮派窗口");

        if (box != null)
        {
            if (rtn == 0)
                box.showMessage("Игрок выгнан из клана！");
            else
                box.showMessage(reason);
        }
    }

    public final void onGangForbidRes(byte manager, String name)
    {
        ClanScreen box = (ClanScreen)this.findState("帮派窗口");

        if (box != null)
        {
            if (manager == 0)
                box.showMessage("Государство кляп игроки изменили！");
            else
                box.showMessage(name);
        }
    }

    public final void onGangInviteAgreeReq(boolean tip, String s)
    {
        String content;

        if (tip)
            content = s + "Регистрация клана！";
        else
            content = s + "Отказался вступить в клан！";

        Alert2 pop = new Alert2(content);
        this.setNextState(pop);
    }

    public final void onGangLeaveRes(byte i, String text)
    {
        ClanScreen box = (ClanScreen)this.findState("帮派窗口");

        if (box != null)
        {
            if (i == 0)
                this.setNextState(new Alert2("Покиньте клан！"));
            else
                box.showMessage(text);
        }
    }

    public final void onGangDismissReq()
    {
    }

    public final void onGangConfirmCreateReq(String infoBefore, String infoAfter)
    {
        Alert2 pop = new Alert2(infoBefore, 2);
        NameListener listener = new NameListener(this, infoAfter);
        pop.addButton(new Button2("ОК", listener, 0));
        pop.addButton(new Button2(
            "Отменить", listener, 1));
        this.setNextState(pop);
    }

    public final void onAuctionListRes(long[] ids, long[] price, int[] lv, int[] qua, int[] pileStack, int[] life, String[] sellerName, int[] force, int[] mingzhong, int[] aiding, long[] timeout, String[] seller, int taxRate, int maxTime, int amount)
    {
    	new StringBuffer().append("handle_AUCTION_LIST_RES ").append(
    		ids.length).append("taxRate : ").append(taxRate).append("totalPage:")
    		.append(amount).toString();

        AuctionWindow r;

        if ((r = (AuctionWindow)this.findState("Аукцион")) == null)
            return;

        Lot[] lots = new Lot[ids.length];

        this.requestUnknownPrices(price);

        for (int i = 0; i < lots.length; i++)
            lots[i] = new Lot(ids[i], price[i], lv[i], qua[i], pileStack[i], sellerName[i], life[i], force[i], mingzhong[i], aiding[i], timeout[i], seller[i]);

        r.showLots(lots, taxRate, amount);
    }

    public final void onAuctionHintRes(byte optor, String info)
    {
    	new StringBuffer().append("handle_AUCTION_HINT_RES [").append(
    		optor).append("]").append(info).toString();

        AuctionWindow r;

        if ((r = (AuctionWindow)this.findState("Аукцион")) == null)
            return;

        if (info.length() <= 0)
        {
            switch (optor)
            {
                case 0:
                    info = "Аукцион создан！";
                break;

                case 1:
                    info = "Снято с аукциона！";
                break;

                case 2:
                    info = "Ваша цена！";
                break;

                default:
                    info = "Успешная покупка！";
                break;
            }
        }

        Alert2 alert;
        (alert = new Alert2(info)).setTimeout(1000);
        r.showAlert(alert);
        r.reloadLots();
    }
}
