/*
 * A two-tab settings dialog, each tab backed by a scrolling Container of label and selector rows,
 * systemPanel for the first tab and gamePanel for the second. Each selector starts from the
 * matching field of the App singleton, and boolean fields are shown as index 0 for true and 1 for
 * false. A tab change, whether it comes through onResize from the tab bar or through onKeyFire,
 * enables one panel and disables the other. The save action (id 0) writes every selection back to
 * App, sends the network and page-size values in a packet, persists the settings and then falls
 * through to back().
 */
package unnamed;

import module.AccountFlowScreen;

public final class SettingWindow extends ButtonDialog {

    /**
     * Y position for the next row added by addOption inside the panel being filled; it restarts at
     * 0 before the second panel's rows are added.
     */
    private int rowY;
    private SelectList tabBar;
    /**
     * Both panels share the same bounds, and only the enabled one is in use at a time.
     */
    private Container systemPanel, gamePanel;
    /**
     * The App singleton: it is read once in the constructor to set the selectors and written back
     * only by the save action.
     */
    private App settings;
    private GameScreen canvas;

    /**
     * Each selector is kept in its own field so the save action can read its index after the user
     * edits it.
     */
    private OptionSelector 
            definitionOption,
            shadowOption,
            prenticeNameOption,
            npcNameOption,
            mobNameOption,
            friendNameOption,
            enemyNameOption,
            playerHealthOption,
            articleNumberOption,
            prenticeGroupOption,
            showNameOption,
            prenticeAdviceOption,
            ownAdviceOption,
            tradeRecommendOption,
            clanAdviceOption,
            queryOption,
            mapOption,
            subtitleOption,
            landscapeOption,
            skillEffectOption,
            vibrationOption,
            mapAnimationOption,
            retreatMoveOption,
            networkTrafficOption,
            pageOpenOption;


    public SettingWindow(GameScreen canvas) {
        super("\u0421\u0438\u0441\u0442\u0435\u043C\u0430");
        settings = App.getInstance();
        rowY = 0;
        name = "SettingWindow";
        this.canvas = canvas;

        tabBar = new SelectList(1, 0, new String[]{
            "\u0418\u0433\u0440\u0430",
            "\u0421\u0438\u0441\u0442\u0435\u043C\u0430"
        });
        tabBar.setListener(this);
        tabBar.setX(8);
        tabBar.setY(buttonHeight);
        tabBar.setWidth(getInnerWidth());
        tabBar.setScrollable(true);

        // Both panels start 8 below the tab bar and end bottomBarHeight + 16 above the canvas
        // bottom, so the lower separator fits between the panels and the bottom bar.
        gamePanel = new Container(8, tabBar.getY() + tabBar.getHeight() + 8,
                getInnerWidth(), canvas.getHeight() - (tabBar.getY() + tabBar.getHeight() + 8) - (bottomBarHeight + 8 + 8));
        systemPanel = new Container(8, tabBar.getY() + tabBar.getHeight() + 8,
                getInnerWidth(), canvas.getHeight() - (tabBar.getY() + tabBar.getHeight() + 8) - (bottomBarHeight + 8 + 8));

        systemPanel.navigable = false;
        gamePanel.navigable = false;

        // Two-choice value lists shared by many rows; for every boolean row, index 0 stands for
        // true.
        String OWR[] = {
            "\u041E\u0442\u043A\u0440\u044B\u0442\u044C",
            "\u0417\u0430\u043A\u0440\u044B\u0442\u044C"
        };
        String DAA[] = {
            "\u0414\u0438\u0441\u043F\u043B\u0435\u0439",
            "\u041D\u0435 \u043F\u043E\u043A\u0430\u0437\u044B\u0432\u0430\u0442\u044C"
        };

        // mapMode and chatMode hold the selector index itself (0 to 3) rather than a boolean.
        mapOption = addOption("\u041C\u0430\u043B\u0430\u044F \u043A\u0430\u0440\u0442\u0430:",
                new String[]{
                    "\u0417\u0430\u043A\u0440\u044B\u0442\u044C", "\u041F\u0440\u043E\u0437\u0440\u0430\u0447\u043D\u044B\u0439",
                    "\u041F\u043E\u043B\u0443\u043F\u0440\u043E\u0437\u0440\u0430\u0447\u043D\u044B\u0439", "\u041D\u0435\u043F\u0440\u043E\u0437\u0440\u0430\u0447\u043D\u044B\u0439"
                }, systemPanel, settings.mapMode);
        subtitleOption = addOption("\u0427\u0430\u0442 \u0441 \u0441\u0443\u0431\u0442\u0438\u0442\u0440\u0430\u043C\u0438:",
                new String[]{
                    "\u0417\u0430\u043A\u0440\u044B\u0442\u044C", "\u041F\u0440\u043E\u0437\u0440\u0430\u0447\u043D\u044B\u0439",
                    "\u041F\u043E\u043B\u0443\u043F\u0440\u043E\u0437\u0440\u0430\u0447\u043D\u044B\u0439", "\u041D\u0435\u043F\u0440\u043E\u0437\u0440\u0430\u0447\u043D\u044B\u0439"
                }, systemPanel, settings.chatMode);
        definitionOption = addOption("\u0422\u0435\u043A\u0441\u0442 \u043E\u043F\u0440\u0435\u0434\u0435\u043B\u0435\u043D\u0438\u044F:",
                new String[]{
                    "\u0423\u043B\u044C\u0442\u0440\u0430-\u044F\u0441\u043D\u043E", "\u0421\u0442\u0430\u043D\u0434\u0430\u0440\u0442\u043D\u044B\u0439"
                }, systemPanel, settings.clearText ? 0 : 1);
        shadowOption = addOption("\u0422\u0435\u043D\u0438:", DAA, systemPanel, settings.shadow ? 0 : 1);
        queryOption = addOption("\u0417\u0430\u043F\u0440\u043E\u0441:", OWR, systemPanel, settings.queryOn ? 0 : 1);
        prenticeAdviceOption = addOption("\u041F\u0430\u0442\u0438 \u0441\u043E\u0432\u0435\u0442:", OWR, systemPanel, settings.prenticeAdvice ? 0 : 1);
        ownAdviceOption = addOption("\u0421\u0432\u043E\u0438 \u0441\u043E\u0432\u0435\u0442\u044B:", OWR, systemPanel, settings.ownAdvice ? 0 : 1);
        tradeRecommendOption = addOption("\u0422\u043E\u0440\u0433\u043E\u0432\u044B\u0435 \u0440\u0435\u043A\u043E\u043C\u0435\u043D\u0434\u0430\u0446\u0438\u0438:", OWR, systemPanel, settings.tradeRecommend ? 0 : 1);
        clanAdviceOption = addOption("\u041A\u043B\u0430\u043D \u0441\u043E\u0432\u0435\u0442:", OWR, systemPanel, settings.clanAdvice ? 0 : 1);
        prenticeNameOption = addOption("\u041F\u0430\u0442\u0438 \u0438\u043C\u044F:", DAA, systemPanel, settings.prenticeName ? 0 : 1);
        npcNameOption = addOption("NPC \u0438\u043C\u044F:", DAA, systemPanel, settings.npcName ? 0 : 1);
        mobNameOption = addOption("\u0418\u043C\u044F \u043C\u043E\u0431\u0430:", DAA, systemPanel, settings.mobName ? 0 : 1);
        friendNameOption = addOption("\u0414\u0440\u0443\u0436\u0435\u0441\u043A\u0438\u0439 \u0438\u0433\u0440\u043E\u043A \u0438\u043C\u044F:", DAA, systemPanel, settings.friendlyName ? 0 : 1);
        enemyNameOption = addOption("\u0418\u043C\u044F \u0432\u0440\u0430\u0433\u0430:", DAA, systemPanel, settings.enemyName ? 0 : 1);
        playerHealthOption = addOption("\u0417\u0434\u043E\u0440\u043E\u0432\u044C\u0435 \u0438\u0433\u0440\u043E\u043A\u0430:", DAA, systemPanel, settings.playerHealth ? 0 : 1);
        articleNumberOption = addOption("\u041A\u0440\u043E\u0432\u044C \u043D\u043E\u043C\u0435\u0440 \u0441\u0442\u0430\u0442\u044C\u0438:", DAA, systemPanel, settings.articleNumber ? 0 : 1);
        prenticeGroupOption = addOption("\u041F\u0430\u0442\u0438 \u0433\u0440\u0443\u043F\u043F\u0430:", DAA, systemPanel, settings.prenticeGroup ? 0 : 1);
        showNameOption = addOption("\u041E\u0442\u043E\u0431\u0440\u0430\u0436\u0430\u0442\u044C \u043D\u0430\u0437\u0432\u0430\u043D\u0438\u0435:", DAA, systemPanel, settings.showName ? 0 : 1);

        // i keeps the total row height of systemPanel before rowY restarts for gamePanel; it sizes
        // systemPanel's scroll area further down.
        int i = rowY;
        rowY = 0;
        // networkTraffic is stored one-based: a stored 3 selects index 2, and saving writes the
        // index plus 1 back.
        networkTrafficOption = addOption("\u0421\u0435\u0442\u0435\u0432\u043E\u0439 \u0442\u0440\u0430\u0444\u0438\u043A:",
                new String[]{
                    "\u0412\u044B\u0441\u043E\u043A\u0430\u044F", "\u0412", "\u041F\u043E\u0434\u0440\u043E\u0431\u043D\u0435\u0435 \u043F\u0440\u043E\u0432\u0438\u043D\u0446\u0438\u0439", "\u0412 \u0431\u043E\u043B\u044C\u0448\u0438\u043D\u0441\u0442\u0432\u0435 \u043F\u0440\u043E\u0432\u0438\u043D\u0446\u0438\u0439"
                }, gamePanel, settings.networkTraffic - 1);
        // pageMode holds the selector index itself, 0 to 2, and the save action turns it into a
        // screen-size factor.
        pageOpenOption = addOption("\u041E\u0442\u043A\u0440\u044B\u0442\u044C \u0441\u0442\u0440\u0430\u043D\u0438\u0446\u0443:",
                new String[]{
                    "2 \u0412\u0440\u0435\u043C\u044F \u044D\u043A\u0440\u0430\u043D", "1.5 \u0412\u0440\u0435\u043C\u044F \u044D\u043A\u0440\u0430\u043D", "1 \u0420\u0430\u0437 \u0432 \u044D\u043A\u0440\u0430\u043D"
                }, gamePanel, settings.pageMode);
        landscapeOption = addOption("\u041B\u0430\u043D\u0434\u0446\u0430\u0444\u0442\u043D\u044B\u0439 \u0440\u0435\u0436\u0438\u043C:", OWR, gamePanel, settings.landscape ? 0 : 1);
        skillEffectOption = addOption("\u042D\u0444\u0444\u0435\u043A\u0442\u044B \u043D\u0430\u0432\u044B\u043A\u043E\u0432:", OWR, gamePanel, settings.skillEffects ? 0 : 1);
        vibrationOption = addOption("\u0412\u0438\u0431\u0440\u0430\u0446\u0438\u044F:", OWR, gamePanel, settings.vibration ? 0 : 1);
        mapAnimationOption = addOption("\u041A\u0430\u0440\u0442\u0430 \u0430\u043D\u0438\u043C\u0430\u0446\u0438\u0438:", new String[]{
            "\u041E\u0442\u043A\u0440\u044B\u0442\u044C", "\u0417\u0430\u043A\u0440\u044B\u0442\u044C"
        }, gamePanel, settings.mapAnimation ? 0 : 1);
        retreatMoveOption = addOption("\u0414\u043B\u044F \u043D\u0430\u0437\u0435\u043C\u043D\u043E\u0433\u043E \u0434\u0432\u0438\u0436\u0435\u043D\u0438\u044F:", new String[]{
            "\u041E\u0442\u043A\u0440\u044B\u0442\u044C", "\u0417\u0430\u043A\u0440\u044B\u0442\u044C"
        }, gamePanel, settings.retreatMove ? 0 : 1);

        // Children are added in this order: the bar under the tab bar, the bar under the panels,
        // the tab bar and then the two panels.
        addChild(new TiledImageBar(tabBar.getY() + tabBar.getHeight(), getWidth()));
        addChild(new TiledImageBar(systemPanel.getY() + systemPanel.getHeight(), getWidth()));
        addChild(tabBar);
        addChild(systemPanel);
        addChild(gamePanel);
        // gamePanel starts disabled so that systemPanel, the first tab's panel, is the one in use
        // when the window opens.
        gamePanel.setEnabled(false);
        // The left command saves (action 0); the right command leaves without writing anything
        // (action 55).
        addCommand2(-6, new Button2("", this, 0));
        addCommand2(-7, new Button2("", this, 55));

        reset();

        // Each scroll height is the summed row height plus 4: systemPanel uses the saved i and
        // gamePanel the final rowY.
        systemPanel.setContentHeight(i + 4, true);
        gamePanel.setContentHeight(rowY + 4, true);
    }

    public final void onResize(Widget widget) {
        if (widget == tabBar) {
            // Tab 0 pairs with systemPanel and tab 1 with gamePanel, the same pairing that
            // onKeyFire applies.
            if (tabBar.getSelected() == 0) {
                systemPanel.setEnabled(true);
                gamePanel.setEnabled(false);
            
            } else {
                systemPanel.setEnabled(false);
                gamePanel.setEnabled(true);
            }
        }
        if (widget instanceof Button2) {
            switch (((Button2) widget).getActionId()) {
                // Unknown action ids are ignored.
                default:
                    return;

                case 53: 
                    closeDialog();
                    return;

                case 0: 
                    // Each boolean becomes true when index 0 is chosen, the reverse of the
                    // constructor's "? 0 : 1" mapping.
                    settings.clearText = definitionOption.getSelectedIndex() == 0;
                    settings.shadow = shadowOption.getSelectedIndex() == 0;
                    settings.prenticeName = prenticeNameOption.getSelectedIndex() == 0;
                    settings.npcName = npcNameOption.getSelectedIndex() == 0;
                    settings.mobName = mobNameOption.getSelectedIndex() == 0;
                    settings.playerHealth = playerHealthOption.getSelectedIndex() == 0;
                    settings.friendlyName = friendNameOption.getSelectedIndex() == 0;
                    settings.prenticeAdvice = prenticeAdviceOption.getSelectedIndex() == 0;
                    settings.tradeRecommend = tradeRecommendOption.getSelectedIndex() == 0;
                    settings.clanAdvice = clanAdviceOption.getSelectedIndex() == 0;
                    settings.ownAdvice = ownAdviceOption.getSelectedIndex() == 0;
                    settings.articleNumber = articleNumberOption.getSelectedIndex() == 0;
                    settings.enemyName = enemyNameOption.getSelectedIndex() == 0;
                    settings.prenticeGroup = prenticeGroupOption.getSelectedIndex() == 0;
                    settings.showName = showNameOption.getSelectedIndex() == 0;
                    settings.mapMode = mapOption.getSelectedIndex();
                    settings.chatMode = subtitleOption.getSelectedIndex();
                    settings.queryOn = queryOption.getSelectedIndex() == 0;
                    settings.landscape = landscapeOption.getSelectedIndex() == 0;
                    settings.skillEffects = skillEffectOption.getSelectedIndex() == 0;
                    settings.vibration = vibrationOption.getSelectedIndex() == 0;
                    settings.mapAnimation = mapAnimationOption.getSelectedIndex() == 0;
                    settings.retreatMove = retreatMoveOption.getSelectedIndex() == 0;
                    // Adding 1 undoes the constructor's minus 1, so the stored value stays
                    // one-based.
                    settings.networkTraffic = networkTrafficOption.getSelectedIndex() + 1;
                    settings.pageMode = pageOpenOption.getSelectedIndex();
                    // The packet carries networkTraffic and the canvas size scaled by (4 -
                    // pageMode) / 2. With a 240x320 canvas, pageMode 0 gives 480x640, 1 gives
                    // 360x480 and 2 gives 240x320, matching the 2, 1.5 and 1 at the start of the
                    // option labels. Multiplying before dividing keeps the 1.5 factor exact for
                    // even sizes.
                    canvas.sendPacket(PacketBuilder.packIntTriple(settings.networkTraffic, canvas.getWidth() * (4 - settings.pageMode) / 2, canvas.getHeight() * (4 - settings.pageMode) / 2), false);
                    // Called only after every App field above is updated, so the saved state
                    // includes this window's changes.
                    AccountFlowScreen.saveSettings(true);
                    // saving also closes the window

                case 55: 
                    back();
                    break;
            }
        }
    }

    protected final void onKeyFire(long keycode) {
        // Action 2 moves from tab 1 back to tab 0, and action 5 selects tab 1 from either tab. The
        // selection and panels are switched here directly, without going through onResize.
        if (gameAction((int) keycode) == 2 && tabBar.getSelected() == 1) {
            tabBar.setSelected(0);
            systemPanel.setEnabled(true);
            gamePanel.setEnabled(false);
        } else if (gameAction((int) keycode) == 5) {
            tabBar.setSelected(1);
            systemPanel.setEnabled(false);
            gamePanel.setEnabled(true);
        }
    }
   

    /**
     * Adds one row at rowY to the panel, with the label on the left half and the selector on the
     * right half, then moves rowY down by the selector's height. Rows therefore stack in call
     * order, and the constructor's calls set both the display order and the content heights.
     */
    private OptionSelector addOption(String label, String values[], Container panel, int index) {
        Widget2 widget = new Widget2(label);
        widget.wrapText = false;
        widget.setY(rowY);
        widget.setWidth(getInnerWidth() / 2);
        // The selector takes the label's height, so the label and selector share one row height.
        OptionSelector option = new OptionSelector(panel.getWidth() / 2, rowY, panel.getInnerWidth() / 2, widget.getHeight(), this);
        option.setSelectedIndex(index);
        option.focusState = widget;
        // The starting index is set before any values are added; the values keep their array
        // order, so index i matches values[i].
        for (int i = 0; i < values.length; i++) {
            option.addOption(values[i]);
        }

        panel.addChild(widget);
        panel.addChild(option);
        rowY += option.getHeight();
        // The selector is returned so the constructor can store it for the save action to read.
        return option;
    }
}
