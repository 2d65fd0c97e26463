/*
 * Dispatches the game menu. The chosen label comes from a SelectList's selected item or from a
 * Button2's text, and a chain of exact string comparisons maps it to a server request, a new
 * screen on the owner, or an NPC dialog. Sub-menus opened through createWindow are given this same
 * listener, so their selections come back here. They fall through to the final branch, which tells
 * the sub-menus apart by the ButtonDialog's title text. A selection there becomes either a chat
 * Message sent to the server or a battlefield request.
 */
package module;

import unnamed.ActivityWindow;
import unnamed.Widget;
import unnamed.Alert2;
import unnamed.TransferWindow;
import unnamed.Fonts;
import unnamed.SizeListener;
import unnamed.PacketBuilder;
import unnamed.MessageEditScreen;
import unnamed.BattleInfoScreen;
import unnamed.IoUtils;
import unnamed.SelectList;
import unnamed.Combatant;
import unnamed.Button2;
import unnamed.ButtonDialog;
import unnamed.EmailListWindow;
import unnamed.ClanScreen;
import unnamed.BattleWindow;
import unnamed.Message;

/**
 * 游戏菜单交互监听器
 */
final class MenuActionListener implements SizeListener {

    /**
     * Module that supplies the canvas for sending, the player, the map manager and screen
     * switching to every branch.
     */
    private final PlayingModule owner;

    MenuActionListener(final PlayingModule owner) {
        this.owner = owner;
    }

	public void onResize(final Widget ui) {
    	// Resets the owner's active dialog to null before any branch runs, on every call.
    	PlayingModule.clearActiveDialog(owner, null);
        // Default label for a widget that is neither a SelectList nor a Button2. Such a widget
        // also fails the final SelectList check, so the call then does nothing beyond clearing the
        // dialog.
        String action = "";

        if (ui instanceof SelectList) {
            final SelectList menu = (SelectList) ui;
            action = menu.getItem(menu.getSelected());
        } else if (ui instanceof Button2) {
            final Button2 button = (Button2) ui;
            action = button.getText();

            // Action id 53 calls back on the window, and 51 stops the owner. Both still continue
            // into the label comparisons below, using the button's text.
            switch (button.getActionId()) {
                case 53:
                    ui.getWindow().back();
                    break;

                case 51:
                    owner.stop();
            }
        }

        // Each comparison is exact and case-sensitive, so a menu item's text must equal one of
        // these literals character for character for its branch to run.
        if (action.equals("\u041c\u0435\u0440\u043e\u043f\u0440\u0438\u044f\u0442\u0438\u044f")) {
            // The request is sent before the ActivityWindow is shown, so it is already out when
            // the window appears.
            owner.getCanvas().send(PacketBuilder.buildActivityRequest(), false);
            owner.setScreen(new ActivityWindow(owner.getCanvas()));
        } else if (action.equals("\u041f\u043e\u043b\u0435 \u0431\u043e\u044f")) {
            // Opens a sub-menu with this listener attached. Its selections come back to onResize
            // and are handled by the battlefield branch near the end, which matches on this same
            // title string.
            owner.setScreen(owner.createWindow("Battlefield \u0438\u043d\u0444\u043e\u0440\u043c\u0430\u0446\u0438\u044f", new String[] {
                        "\u041f\u043e\u043b\u0435 \u043f\u0440\u0438\u043b\u043e\u0436\u0435\u043d\u0438\u044f", "\u041f\u043e\u0434\u0440\u043e\u0431\u043d\u043e \u043e \u043f\u043e\u043b\u0435 \u0431\u043e\u044f", "\u0427\u0435\u0441\u0442\u044c"
                    }, this));
        } else if (action.equals("\u0426\u0435\u043b\u0435\u0432\u0430\u044f")) {
            owner.setScreen(new TransferWindow(2, owner.getCanvas()));
        } else if (action.equals("\u0412\u044b\u0440\u0430\u0436\u0435\u043d\u0438\u0435")) {
            owner.setScreen(owner.createWindow("\u0412\u044b\u0431\u0435\u0440\u0438\u0442\u0435 \u043b\u0438\u0446\u043e", Fonts.faceNames, this));
        } else if (action.equals("\u041f\u043e\u0447\u0442\u0430")) {
            // Sends the int pair 0 and 20 before the mail list window is shown.
            owner.getCanvas().send(PacketBuilder.buildIntPair(0, 20), false);
            owner.setScreen(new EmailListWindow(owner.getCanvas()));
        } else if (action.equals("\u0420\u0430\u043d\u0436\u0438\u0440\u043e\u0432\u0430\u043d\u0438\u0435")) {
            owner.getCanvas().send(PacketBuilder.packPing(), false);
        } else if (action.equals("\u041a\u043b\u0430\u043d")) {
            // A null clan name and an empty one both count as having no clan and show an alert.
            // Otherwise the clan screen opens for the current player.
            if (owner.getPlayer().getClanName() == null || owner.getPlayer().getClanName().equals("")) {
                Alert2 alert = new Alert2("\u0412\u044b \u043d\u0435 \u0432 \u043a\u043b\u0430\u043d\u0435\uff01", true);
                owner.setScreen(alert);
            } else {
                owner.setScreen(new ClanScreen(owner.getPlayer(), owner.getCanvas()));
            }
        } else if (action.equals("\u0413\u043e\u0432\u043e\u0440\u0438\u0442\u044c")) {
            owner.setScreen(owner.createWindow("\u0411\u044b\u0441\u0442\u0440\u0430\u044f \u0440\u0435\u0447\u044c", Fonts.chatModes, this));
        } else if (action.equals("GM")) {
            owner.setScreen(new MessageEditScreen(true, "GM01", 1, owner.getCanvas()));
        } else if (action.equals("\u041f\u0435\u0440\u0435\u0437\u0430\u0440\u044f\u0434\u043a\u0430")) {
            // These three entries, and one in the battlefield sub-menu, open an NPC dialog with a
            // fixed negative id and the same loading text. Only the ids -100, -101, -112 and -111
            // tell them apart.
            owner.openNpcDialog(-100L, "\u0417\u0430\u0433\u0440\u0443\u0437\u043a\u0430...");
        } else if (action.equals("\u041c\u043e\u043b\u043b")) {
            owner.openNpcDialog(-101L, "\u0417\u0430\u0433\u0440\u0443\u0437\u043a\u0430...");
        } else if (action.equals("\u0421\u043f\u0440\u0430\u0432\u043a\u0430")) {
            owner.openNpcDialog(-112L, "\u0417\u0430\u0433\u0440\u0443\u0437\u043a\u0430...");
        } else if ((ui instanceof SelectList) && (ui.getWindow() instanceof ButtonDialog)) {
            final ButtonDialog dialog = (ButtonDialog) ui.getWindow();

            // Every dialog other than the battlefield one turns the selected index into a chat
            // message.
            if (!dialog.text.equals("Battlefield \u0438\u043d\u0444\u043e\u0440\u043c\u0430\u0446\u0438\u044f")) {
                final SelectList menu = (SelectList) ui;
                final Message message = new Message();

                if (dialog.text.equals("\u0411\u044b\u0441\u0442\u0440\u0430\u044f \u0440\u0435\u0447\u044c")) {
                    // Quick speech uses type 0 when the map manager has no current target and type
                    // 3 when it has one. The text is taken from Fonts.chatModes at the selected
                    // index, so that index must lie within the array.
                    if (PlayingModule.getMapManager(owner).getCurrent() == null) {
                        message.setType(0);
                    } else {
                        message.setType(3);
                    }

                    message.setText(Fonts.chatModes[menu.getSelected()]);
                } else {
                    // Other sub-menus always use type 0. With no target, or the player as target,
                    // the text is the prefix at the selected index. A Combatant target gets the
                    // column title, its name in brackets and the label at the same index. For
                    // example, index 2 with a target named Orc gives columnTitles[2] + "[Orc]" +
                    // labels[2]. Any other target leaves the text unset.
                    message.setType(0);

                    if (PlayingModule.getMapManager(owner).getCurrent() == null || PlayingModule.getMapManager(owner).getCurrent() == PlayingModule.getPlayer(owner)) {
                        message.setText(Fonts.prefixes[menu.getSelected()]);
                    } else if (PlayingModule.getMapManager(owner).getCurrent() instanceof Combatant) {
                        message.setText(Fonts.columnTitles[menu.getSelected()] + "["
                                        + ((Combatant) PlayingModule.getMapManager(owner).getCurrent()).getName() + "]" + Fonts.labels[menu.getSelected()]);
                    }
                }

                // Every chat message is filled from the player the same way: name, camp, id and
                // the current time from IoUtils, in that order. It is then sent with its own
                // sender info and format.
                message.setRecipient(owner.getPlayer().getName());
                message.setChannel(owner.getPlayer().getCamp());
                message.setTimestamp(owner.getPlayer().getId());
                message.setSequence(IoUtils.getTime());
                owner.getCanvas().send(PacketBuilder.buildCombined(message, message.getSenderInfo(), message.getFormat()), false);
            } else {
                final SelectList slMenuList = (SelectList) ui;
                final String s = slMenuList.getItem(slMenuList.getSelected());

                // The first battlefield item sends a request and opens BattleWindow. The second
                // first checks that the player is on a battlefield and shows an alert if not. The
                // third opens NPC dialog -111.
                if (s.equals("\u041f\u043e\u043b\u0435 \u043f\u0440\u0438\u043b\u043e\u0436\u0435\u043d\u0438\u044f")) {
                    owner.getCanvas().send(PacketBuilder.buildBattlefieldRequest(), false);
                    owner.setScreen(new BattleWindow(owner.getCanvas(), owner.getPlayer()));
                } else if (s.equals("\u041f\u043e\u0434\u0440\u043e\u0431\u043d\u043e \u043e \u043f\u043e\u043b\u0435 \u0431\u043e\u044f")) {
                    if (!owner.getPlayer().isOnBattlefield()) {
                        owner.setScreen(new Alert2("\u0412\u044b \u043d\u0435 \u043d\u0430 \u043f\u043e\u043b\u0435 \u0431\u043e\u044f", true));
                    } else {
                        owner.getCanvas().send(PacketBuilder.buildBattlefieldDetailRequest(), false);
                        owner.setScreen(new BattleInfoScreen(owner.getCanvas(), owner.getPlayer()));
                    }
                } else if (s.equals("\u0427\u0435\u0441\u0442\u044c")) {
                    owner.openNpcDialog(-111L, "\u0417\u0430\u0433\u0440\u0443\u0437\u043a\u0430...");
                }
            }
        }
    }
}
