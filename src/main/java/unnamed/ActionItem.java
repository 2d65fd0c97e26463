/*
 * Holds one quick action identified by an integer type from 0 to 16. The type indexes the label
 * table, picks the icon and selects what update does. Types 0 to 3 are drawn from the shared
 * default icon with a transform code, and the others use an image loaded in the constructor.
 * update reads the player and the combat target selector from the App singleton. It then opens a
 * window, sends a packet through the GameScreen or changes the current target, and does nothing if
 * either the player or the selector is missing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import module.AccountFlowScreen;

public final class ActionItem extends Renderer2
{
  /**
   * Display names indexed directly by actionType in toString, so there must be one entry for each
   * type from 0 to 16.
   */
  private static final String[] labels = {
    "Подойдя", "Спускаясь", "Прогулка лево",
    "Прогулка право", "Панель", "Навыки пати",
    "Задания", "Ориентирование", "Почта",
    "Перейти к другу", "Переход к сопернику",
    "Перейти к NPC рядом", "Подобрать все", "Чат.", 
    "Переключиться на врага",
    "Защита вокруг игроков",
    "Информация боя"
  };
  private int actionType;
  private Image icon;

  public ActionItem(int paramInt)
  {
    this.actionType = paramInt;

    // Types 0 to 3 keep a null icon because draw never uses it for them, and type 16 reuses the
    // fs_7 image instead of loading its own.
    if (paramInt >= 4)
    {
        if (paramInt == 16)
          this.icon = ClipUtil.loadImage("/ui/fs_7.png");
        else
        {
          this.icon = ClipUtil.loadImage("/ui/fs_" + paramInt + ".png");
        }

    }
  }

  public final int getActionType()
  {
    return this.actionType;
  }

  public final void update(GameScreen display, int index)
  {
    String debugLine = "action = " + this.actionType;

    Screen screen2 = display.getScreen();
    App context = App.getInstance();
    Pursuit player = context.getPlayer();
    TargetSelector selector = context.getCombatState();
    if ((player == null) || (selector == null)) {
      return;
    }

    switch (this.actionType) {
      case 4:
        InventoryWindow ui;
        (ui = new InventoryWindow(player, "Рюкзак", 0, display)).addCommand2(index, new Button2("", ui, 55));
        screen2.setScreen(ui);
        return;
      case 5:
        SkillWindow tree;
        (tree = new SkillWindow(0, player, context
                .getSkillBook())).addCommand2(index, new Button2("",
                tree,
                59));
        screen2.setScreen(tree);
        return;
      case 6:
        TaskListWindow window;
        (window = new TaskListWindow("Задания", player, 0, display)).addCommand2(index, new Button2("", window, 55));
        screen2.setScreen(window);
        return;
      case 7:
        TransferWindow navMenu;
        (navMenu = new TransferWindow(0,display)).addCommand2(index, new Button2("", navMenu, 55));
        screen2.setScreen(navMenu);
        return;
      case 8:
        display.send(PacketBuilder.buildIntPair(0, 20), false);

        EmailListWindow mailWin;
        (mailWin = new EmailListWindow(display)).addCommand2(index, new Button2("", mailWin, 55));
        screen2.setScreen(mailWin);
        return;
      case 9:
        // cycle the target to the next known member of the player's zone
        if (player.getZone() != null) {
          EntryList src = context.getBuildings();
          TargetList targets = player.getZone();
          Pursuit[] members = player.getZone().getResults();
          MovingSprite current = selector.getCurrent();
          int currentIndex = -1;

          // The current target counts only while its id is still in the zone list. Otherwise
          // currentIndex stays -1 and the search below starts from the first member.
          if ((current != null) && (targets.contains(current.getId())))
          {
            int i=0;
            while(i<members.length){
              if (members[i].getId()== current.getId())
                currentIndex = i;
              i++;
            }
          }

          // With a known index the loop visits the other length - 1 members after it, wrapping
          // around and skipping the current one, and with -1 it visits every member. For example,
          // with 3 members and the current one at index 1 it checks 2 then 0, and with no current
          // one it checks 0, 1 and 2. A member is chosen only if the building list also finds a
          // sprite with that id, and if none does the target is left unchanged.
          for (int step=1; step<members.length + (currentIndex < 0 ? 1 : 0); step++){
            Pursuit member;
            if ((member = (Pursuit) src.findById(
                members[(currentIndex + step) % members.length].getId())) != null)
            {
              selector.forceCurrent(member, true);
              break;
            }
          }
        } else {
          selector.forceCurrent(player, true);
        }
        return;

      case 10:
        selector.pickDirectional(context, 0, true);
        return;
      case 11:
        selector.pickNearest(context, true);
        return;
      case 12:
        display.send(PacketBuilder.createPacket218(), false);
        return;
      case 13:
        screen2.setScreen(new ChatWindow(player, display));
        return;
      case 14:
        selector.pickDirectional(context, 1, true);
        return;
      case 15:
        // Toggles between 4 and 1, and any value other than 4 becomes 4.
        context.networkTraffic = (context.networkTraffic == 4 ? 1 : 4);
        // Sends the new value with each screen dimension scaled by 4 - pageMode and halved, then
        // saves the settings. For example, a width of 240 with pageMode 2 gives 240 * 2 / 2 = 240.
        display.send(PacketBuilder.packIntTriple(context.networkTraffic, display
                .getWidth() * (4 - context.pageMode) / 2, display
                .getHeight() * (4 - context.pageMode) / 2), false);

        AccountFlowScreen.saveSettings(true); return;
      case 16:

        // Off the battlefield only an alert is shown and no packet is sent.
        if (!player.isOnBattlefield())
        {
          screen2.setScreen(new Alert2("Вы не на поле боя", true));
          return;
        }

        display.send(PacketBuilder.buildBarePacketE(), false);

        screen2.setScreen(new BattleInfoScreen(
                display,    player));
    }

    return;
  }

  public final void draw(Graphics g, int i, int j)
  {
    GraphicsUtil.drawIcon(g, i, j);

    // Anchor 3 is HCENTER | VCENTER, so i and j are the icon's center. The transformed branch
    // subtracts half the image size to land around the same point.
    if (this.actionType == 0)
    {
      g.drawImage(ImageLib.defaultIcon, i, j, 3);
    }
    else if ((this.actionType > 0) && (this.actionType <= 3))
    {
      int k;
      if (this.actionType == 1) {
        k = 3;
      } else if (this.actionType == 2) {
        k = 6;
      }
      else
        k = 5;
      ClipUtil.drawTransformed(
              ImageLib.defaultIcon, g, i - ImageLib.defaultIcon.getWidth() / 2, j - ImageLib.defaultIcon.getHeight() / 2, k);
    }
    else
    {
      g.drawImage(this.icon, i, j, 3);
    }
  }

  public final String toString()
  {
    return labels[this.actionType];
  }

  public final int getKind()
  {
    return -1;
  }

  /**
   * Matches draw, where types 0 to 3 get fixed indices and every other type returns 0.
   */
  public final int getAnimationIndex() {
    switch (this.actionType) {
      case 0:
        return 1;
      case 1:
        return 6;
      case 2:
        return 2;
      case 3:
        return 5;
    }
    return 0;
  }
}
