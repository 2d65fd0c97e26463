/*
 * Shows one page of a clan's members in a two-column list, with a page label under it. The
 * constructor opens a loading alert and requests the first page. updateMembers then fills the list
 * and stores parallel per-row arrays that the menu and lookup helpers index by the selected row.
 * Choosing a row opens a menu built from the viewer's role and the member's rank. onResize then
 * handles the picked item or button id by sending a packet through the canvas and opening an alert
 * or another list. Paging goes through turnPage, which records its direction so an empty forward
 * page can be undone.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.TextBox;

public final class ClanScreen extends ButtonDialog {
    private GameScreen canvas;
    /**
     * The clan whose members are listed; its getRole() value decides which menu entries and rank
     * choices appear, with lower numbers getting more entries.
     */
    private Pursuit clan = null;
    /**
     * Rows requested per page, set to the number of list rows that fit, so one page fills the
     * visible list.
     */
    private int pageSize;
    /**
     * Zero-based page currently shown; it starts at 0, so the constructor asks for the first page,
     * and the label shows it plus one.
     */
    private int pageIndex;
    /**
     * ranks, memberIds, levels, activities and contributions are parallel arrays indexed by list
     * row and replaced together by updateMembers; they stay null until the first non-empty page
     * arrives.
     */
    private int[] ranks;
    private long[] memberIds;
    private int[] levels;
    private int[] activities;
    private long[] contributions;
    /**
     * Total pages reported with the last page; the menu offers the next-page entry only while
     * pageIndex + 1 is below it.
     */
    private int pageCount;
    /**
     * Rank labels indexed by rank number 0 to 3; ranks[row] values index into it, and each label,
     * when picked from a list, sends its own index with the selected name.
     */
    public static final String[] rankNames = {"\u0413\u043b\u0430\u0432\u0430", "\u041c\u0430\u0440\u0448\u0430\u043b", "\u041e\u0444\u0438\u0446\u0435\u0440", "\u0420\u0435\u043a\u0440\u0443\u0442"};
    /**
     * Row text colours: index 0 for online members and index 1 for the rest, filled by the static
     * initialiser.
     */
    private static int[] rowColors;
    /**
     * Starts empty; it prefills the notice editor and fills the notice area of the details dialog,
     * and being public it can be set by other classes.
     */
    public String noticeText = "";
    /**
     * Created by showClanDetails and kept so that action 3 can scroll it; it is null until then,
     * which action 3 checks.
     */
    private BodyBox noticeArea;
    /**
     * Direction of the last page turn; updateMembers reads it to step back when a forward turn
     * returns no rows.
     */
    private boolean forward;
    /**
     * Popup taken from getMenu, used to show the selected row's contribution beside that row.
     */
    private Popup memberList;

    public ClanScreen(Pursuit clan, GameScreen canvas) {
        super("\u041a\u043b\u0430\u043d");
        this.clan = clan;
        this.canvas = canvas;
        this.title = "\u5e2e\u6d3e\u7a97\u53e3";
        this.name = "GroupWindow";
        this.setLayout(new ResizeLayout(canvas.getWidth(), canvas.getHeight()));
        this.setFlags(2);
        this.refocus();
        // Eight pixels of margin on each side.
        int listWidth = this.getWidth() - 8 - 8;
        int listHeight;
        // One row height is taken off before dividing. Example: a list height of 200 with 20 px
        // rows gives (200 - 20) / 20 = 9 visible rows, which also becomes pageSize.
        int visibleRows = ((listHeight = this.getHeight() - ButtonDialog.buttonHeight - 8 - ButtonDialog.bottomBarHeight) - Fonts.rowHeight) / Fonts.rowHeight;
        ColumnRow list;
        (list = new ColumnRow(visibleRows, 8, ButtonDialog.buttonHeight, listWidth, listHeight, this, 2, new int[]{listWidth / 3 * 2, listWidth / 3})).setListener(this);
        list.setHeaders(new String[]{"\u0418\u043c\u044f", "\u0417\u0432\u0430\u043d\u0438\u0435"});
        // Added first so that getChild(0) returns it; the page label is added second. Later
        // methods cast child 0 to ListMenu and child 1 to Widget2, so this order must stay.
        this.addChild(list);
        Widget2 pageLabel;
        (pageLabel = new Widget2("")).setY(this.getHeight() - pageLabel.getHeight() - 8);
        pageLabel.setX((this.getWidth() - pageLabel.getWidth()) / 2);
        this.addChild(pageLabel);
        // Key codes -6 and -5 use action 0, which opens the member menu. -7 uses action 1, which
        // falls to the default case and closes the open dialog or this screen.
        this.addCommand2(-6, new Button2("", this, 0));
        this.addCommand2(-7, new Button2("", this, 1));
        this.addCommand2(-5, new Button2("", this, 0));
        this.pageSize = visibleRows;
        this.showLoading();
        new StringBuffer().append("MEMBER LIST------->").append(this.clan.getClanId()).toString();
        this.memberList = this.getMenu();
        this.memberList.setMode(0);
        // Asks for page 0 with pageSize rows; updateMembers is what fills the list and closes the
        // loading alert opened just above.
        this.canvas.send(PacketBuilder.buildRangeRequest(this.clan.getClanId(), this.pageSize, this.pageIndex), false);
    }

    /**
     * Builds the action list for the selected row from the viewer's role and that member's rank,
     * then opens it as a list screen whose pick returns to onResize as a SelectList. Does nothing
     * before rows load, because ranks is still null then.
     */
    private void showMemberMenu() {
        ListMenu list = (ListMenu) this.getChild(0);
        if (this.ranks != null && this.ranks.length > 0) {
            byte role = this.clan.getRole();
            // Rank of the highlighted row, read from ranks by list index. Example: viewer role 1
            // with target rank 3 gets the three entries below; with target rank 1 it does not.
            byte targetRank = (byte) this.ranks[list.getSelectedIndex()];
            Vector items;
            (items = new Vector(Defaults.spacing)).addElement("\u0412\u0437\u0430\u0438\u043c\u043e\u0434\u0435\u0439\u0441\u0442\u0432\u0438\u0435");
            items.addElement("\u041e\u0442\u043f\u0440\u0430\u0432\u0438\u0442\u044c \u043f\u043e \u043f\u043e\u0447\u0442\u0435");
            // Roles 0 and 1 get one extra entry here; role 0 alone also gets the entry that opens
            // the notice editor.
            if (role == 0 || role == 1) {
                items.addElement("\u041c\u0430\u0441\u0441\u043e\u0432\u0430\u044f \u043f\u043e\u0447\u0442\u0430");
            }
            items.addElement("\u041a\u043b\u0430\u043d \u043f\u043e\u0434\u0440\u043e\u0431\u043d\u043e");
            // management entries only for the two top ranks acting on lower-ranked members
            if (role < 2 && targetRank > role) {
                items.addElement("\u0423\u0434\u0430\u043b\u0435\u043d\u0438\u0435");
                items.addElement("\u041f\u0435\u0440\u0435\u043a\u043b\u044e\u0447\u0430\u0442\u0435\u043b\u044c \u043a\u043b\u044f\u043f");
                items.addElement("\u041d\u0430\u0437\u043d\u0430\u0447\u0435\u043d");
            }
            if (role == 0) {
                items.addElement("\u041e\u0431\u043d\u043e\u0432\u043b\u0435\u043d \u0432\u043d\u0438\u043c\u0430\u043d\u0438\u0435");
            }
            items.addElement("\u0418\u0437 \u043a\u043b\u0430\u043d\u0430");
            // Paging entries appear only when a neighbouring page exists: previous when pageIndex
            // > 0, next when pageIndex + 1 < pageCount. For example, page 0 of 1 offers neither.
            if (this.pageIndex > 0) {
                items.addElement("\u041f\u0440\u0435\u0434\u044b\u0434\u0443\u0449\u0430\u044f");
            }
            if (this.pageIndex + 1 < this.pageCount) {
                items.addElement("\u0421\u043b\u0435\u0434\u0443\u044e\u0449\u0430\u044f");
            }
            // Copied into a String[] for createListScreen.
            String[] entries = new String[items.size()];
            for (int i = 0; i < entries.length; i++) {
                entries[i] = (String) items.elementAt(i);
            }
            this.openDialog(GraphicsUtil.createListScreen(entries, 0, this, true));
        }
    }

    /**
     * Single event handler for this screen, covering list activation, button actions by id, and
     * picks from any list screen this class opened. Picks are matched by label text alone, so the
     * same label in two lists takes the same branch.
     */
    public final void onResize(Widget source) {
        // Activating a list row opens the member menu.
        if ((source instanceof ColumnRow)) {
            this.showMemberMenu();
        } else if ((source instanceof Button2)) {
            switch (((Button2) source).getActionId()) {
                case 0: {
                    this.showMemberMenu();
                    break;
                }
                // Action 2 is the back key of the details dialog.
                case 2: {
                    if (this.getDialog() != null) {
                        this.dialog.back();
                    }
                    break;
                }
                // Action 3 is bound to key 35 in showClanDetails and scrolls the notice text, if
                // the details dialog has created it.
                case 3: {
                    if (this.noticeArea != null) {
                        this.noticeArea.advanceScroll(true);
                    }
                    break;
                }
                // Action 4 is the OK button of the removal confirmation. It sends the selected
                // member's name, closes the alert and shows a short message.
                case 4: {
                    this.canvas.send(PacketBuilder.packName(this.getSelectedName()), false);
                    this.dialog.back();
                    this.showMessage("\u0417\u0430\u043f\u0440\u043e\u0441 \u043e\u0442\u043f\u0440\u0430\u0432\u043b\u0435\u043d!");
                    break;
                }
                // Actions 5 and 7 are the cancel buttons of the two confirmation alerts and only
                // close them.
                case 5: {
                    this.dialog.back();
                    break;
                }
                // Action 6 confirms leaving. It sends the empty packBare packet, closes the alert
                // and this screen, then shows a message.
                case 6: {
                    this.canvas.send(PacketBuilder.packBare(), false);
                    this.dialog.back();
                    this.back();
                    this.showMessage("\u0417\u0430\u043f\u0440\u043e\u0441 \u043e\u0442\u043f\u0440\u0430\u0432\u043b\u0435\u043d!");
                    break;
                }
                case 7: {
                    this.dialog.back();
                    break;
                }
                // Action 1 and any other id close the open dialog if there is one, otherwise this
                // screen.
                default: {
                    if (this.getDialog() != null) {
                        this.dialog.back();
                        break;
                    }
                    this.back();
                    break;
                }
            }
        } else if ((source instanceof SelectList)) {
            // Reads the picked label; every branch below compares it with a fixed string.
            SelectList selectList = (SelectList) source;
            String item = selectList.getItem(selectList.getSelected());
            if (item.equals("\u0412\u0437\u0430\u0438\u043c\u043e\u0434\u0435\u0439\u0441\u0442\u0432\u0438\u0435")) {
                // Opens the per-player menu with the selected member's id and name, plus the
                // clan's camp.
                this.openDialog(new PlayerContextMenu(this.canvas, this.getSelectedId(), this.getSelectedName(), this.clan.getCamp(), this.clan));
            } else if (item.equals("\u041d\u0430\u0437\u043d\u0430\u0447\u0435\u043d")) {
                // Rank choices: role 1 gets only rankNames[2] and [3], while role 0 gets all four
                // because role + 3 is 3. The entry is only added for roles below 2, so indexes
                // stay inside the array.
                this.closeDialog();
                byte role = this.clan.getRole();
                if (role == 1) {
                    this.openDialog(GraphicsUtil.createListScreen(new String[]{ClanScreen.rankNames[role + 1], ClanScreen.rankNames[role + 2]}, 0, this, true));
                } else {
                    this.openDialog(GraphicsUtil.createListScreen(new String[]{ClanScreen.rankNames[role], ClanScreen.rankNames[role + 1], ClanScreen.rankNames[role + 2], ClanScreen.rankNames[role + 3]}, 0, this, true));
                }
            } else if (item.equals("\u041f\u0435\u0440\u0435\u043a\u043b\u044e\u0447\u0430\u0442\u0435\u043b\u044c \u043a\u043b\u044f\u043f")) {
                // Opens a two-item list; its two labels are handled further down, one sending
                // packStringFlag with true and the other with false.
                this.openDialog(GraphicsUtil.createListScreen(new String[]{"\u041a\u043b\u044f\u043f", "\u0423\u0434\u0430\u043b\u0438\u0442\u044c"}, 0, this, true));
            } else if (item.equals("\u041e\u0442\u043f\u0440\u0430\u0432\u0438\u0442\u044c \u043f\u043e \u043f\u043e\u0447\u0442\u0435")) {
                this.closeDialog();
                // Mode 1 editor addressed to the selected member; it replaces this screen on the
                // canvas.
                MessageEditScreen editor = new MessageEditScreen(true, this.getSelectedName(), 1, this.canvas);
                this.canvas.getScreen().setScreen(editor);
            } else if (item.equals("\u041a\u043b\u0430\u043d \u043f\u043e\u0434\u0440\u043e\u0431\u043d\u043e")) {
                this.closeDialog();
                // Shows the loading alert and asks for clan details; showClanDetails closes the
                // alert before building its dialog.
                this.showLoading();
                this.canvas.send(PacketBuilder.createPacket222(this.clan.getClanId()), true);
            } else if (item.equals("\u041c\u0430\u0441\u0441\u043e\u0432\u0430\u044f \u043f\u043e\u0447\u0442\u0430")) {
                this.closeDialog();
                // Mode 2 editor, given a fixed label where the other editor gets a member's name.
                MessageEditScreen editor = new MessageEditScreen(true, "\u041c\u0430\u0441\u0441\u043e\u0432\u0430\u044f \u043f\u043e\u0447\u0442\u0430", 2, this.canvas);
                this.canvas.getScreen().setScreen(editor);
            } else if (item.equals("\u0423\u0434\u0430\u043b\u0435\u043d\u0438\u0435")) {
                this.closeDialog();
                Alert2 confirm;
                (confirm = new Alert2("\u0412\u044b \u0443\u0432\u0435\u0440\u0435\u043d\u044b" + this.getSelectedName() + "\u0423\u0434\u0430\u043b\u0435\u043d\u0438\u0435 \u0438\u0437 \u043a\u043b\u0430\u043d\u0430?", 2)).setTimeout(-2);
                Button2 okButton = new Button2("\u041e\u041a", this, 4);
                confirm.addButton(new Button2("\u041e\u0442\u043c\u0435\u043d\u0438\u0442\u044c", this, 5));
                confirm.addButton(okButton);
                this.openDialog(confirm);
            } else if (item.equals("\u0421\u043b\u0435\u0434\u0443\u044e\u0449\u0430\u044f")) {
                this.turnPage(true);
            } else if (item.equals("\u041f\u0440\u0435\u0434\u044b\u0434\u0443\u0449\u0430\u044f")) {
                this.turnPage(false);
            } else if (item.equals("\u0418\u0437 \u043a\u043b\u0430\u043d\u0430")) {
                Alert2 confirm;
                // Role 0 gets a longer confirmation text; in either case OK is action 6 and cancel
                // is action 7.
                if (this.clan.getRole() == 0) {
                    confirm = new Alert2("\u0412\u044b \u0443\u0432\u0435\u0440\u0435\u043d\u044b \u0445\u043e\u0442\u0438\u0442\u0435 \u0432\u044b\u0439\u0442\u0438 \u0438\u0437 \u043a\u043b\u0430\u043d\u0430?\u0415\u0441\u043b\u0438 \u043e\u0441\u043d\u043e\u0432\u043d\u043e\u0439 \u0444\u0430\u043a\u0442 \u0432\u044b\u0445\u043e\u0434\u0430!", 2);
                } else {
                    confirm = new Alert2("\u0412\u044b \u0443\u0432\u0435\u0440\u0435\u043d\u044b \u0445\u043e\u0442\u0438\u0442\u0435 \u0432\u044b\u0439\u0442\u0438 \u0438\u0437 \u043a\u043b\u0430\u043d\u0430?", 2);
                }
                confirm.setTimeout(-2);
                Button2 okButton = new Button2("\u041e\u041a", this, 6);
                Button2 cancelButton = new Button2("\u041e\u0442\u043c\u0435\u043d\u0438\u0442\u044c", this, 7);
                confirm.addButton(okButton);
                confirm.addButton(cancelButton);
                this.openDialog(confirm);
            } else if (item.equals("\u041f\u0430\u0442\u0438")) {
                // Sends a request keyed by the selected member's id rather than the name.
                this.canvas.send(PacketBuilder.createPacket3841(this.getSelectedId()), false);
                this.closeDialog();
            } else if (item.equals("\u041a\u043b\u044f\u043f")) {
                this.canvas.send(PacketBuilder.packStringFlag(this.getSelectedName(), true), true);
                this.closeDialog();
                this.showMessage("\u0417\u0430\u043f\u0440\u043e\u0441 \u043e\u0442\u043f\u0440\u0430\u0432\u043b\u0435\u043d!");
            } else if (item.equals("\u041e\u0431\u043d\u043e\u0432\u043b\u0435\u043d \u0432\u043d\u0438\u043c\u0430\u043d\u0438\u0435")) {
                // Leaves the canvas for a native TextBox of at most 100 characters, prefilled with
                // noticeText, with constraint 0 (TextField.ANY). GroupNameListener receives its
                // commands; types 4 and 3 are Command.OK and Command.CANCEL.
                Display display = this.canvas.getDisplay();
                Command okCommand = new Command("\u041e\u041a", 4, 1);
                Command cancelCommand = new Command("\u041e\u0442\u043c\u0435\u043d\u0438\u0442\u044c", 3, 2);
                TextBox box;
                (box = new TextBox("\u041e\u0431\u043d\u043e\u0432\u043b\u0435\u043d \u0432\u043d\u0438\u043c\u0430\u043d\u0438\u0435", this.noticeText, 100, 0)).addCommand(okCommand);
                box.addCommand(cancelCommand);
                box.setCommandListener(new GroupNameListener(this, okCommand, box, cancelCommand));
                display.setCurrent(box);
                this.closeDialog();
            } else if (item.equals("\u0423\u0434\u0430\u043b\u0438\u0442\u044c")) {
                this.canvas.send(PacketBuilder.packStringFlag(this.getSelectedName(), false), true);
                this.closeDialog();
                this.showMessage("\u0417\u0430\u043f\u0440\u043e\u0441 \u043e\u0442\u043f\u0440\u0430\u0432\u043b\u0435\u043d!");
            } else if (item.equals(ClanScreen.rankNames[0])) {
                this.canvas.send(PacketBuilder.packStringInt(this.getSelectedName(), 0), false);
                this.closeDialog();
                this.showMessage("\u0417\u0430\u043f\u0440\u043e\u0441 \u043e\u0442\u043f\u0440\u0430\u0432\u043b\u0435\u043d!");
            } else if (item.equals(ClanScreen.rankNames[1])) {
                this.canvas.send(PacketBuilder.packStringInt(this.getSelectedName(), 1), false);
                this.closeDialog();
                this.showMessage("\u0417\u0430\u043f\u0440\u043e\u0441 \u043e\u0442\u043f\u0440\u0430\u0432\u043b\u0435\u043d!");
            } else if (item.equals(ClanScreen.rankNames[2])) {
                this.canvas.send(PacketBuilder.packStringInt(this.getSelectedName(), 2), false);
                this.closeDialog();
                this.showMessage("\u0417\u0430\u043f\u0440\u043e\u0441 \u043e\u0442\u043f\u0440\u0430\u0432\u043b\u0435\u043d!");
            } else if (item.equals(ClanScreen.rankNames[3])) {
                this.canvas.send(PacketBuilder.packStringInt(this.getSelectedName(), 3), false);
                this.closeDialog();
                this.showMessage("\u0417\u0430\u043f\u0440\u043e\u0441 \u043e\u0442\u043f\u0440\u0430\u0432\u043b\u0435\u043d!");
            }
        }
    }

    /**
     * Moves pageIndex one step in the chosen direction and records the direction for
     * updateMembers. It then shows the loading alert and requests that page with the same
     * pageSize.
     */
    private void turnPage(boolean next) {
        this.forward = next;
        if (next) {
            this.pageIndex++;
        } else {
            this.pageIndex--;
        }
        this.showLoading();
        this.canvas.send(PacketBuilder.buildRangeRequest(this.clan.getClanId(), this.pageSize, this.pageIndex), true);
    }

    private void showLoading() {
        Alert2 loading;
        (loading = new Alert2("\u0417\u0430\u0433\u0440\u0443\u0437\u043a\u0430 \u0438\u043d\u0444\u043e\u0440\u043c\u0430\u0446\u0438\u0438...", true)).setTimeout(-2);
        this.openDialog(loading);
    }

    /**
     * Receives one page as parallel arrays, each at least as long as names. A non-empty page
     * replaces the stored arrays and the list rows. An empty page keeps the old rows and, after a
     * forward turn, steps pageIndex back so it again matches what is shown. In every case the
     * loading alert is closed and the list is focused.
     */
    public final void updateMembers(String[] names, long[] memberIds, int[] classes, int[] ranks, boolean[] online, int[] levels, int[] activities, long[] contributions, int pageCount) {
        ListMenu list = (ListMenu) this.getChild(0);
        if (names.length > 0) {
            this.levels = levels;
            this.activities = activities;
            this.pageCount = pageCount;
            list.clear();
            this.ranks = ranks;
            this.memberIds = memberIds;
            this.contributions = contributions;
            for (int row = 0; row < names.length; row++) {
                // Each row gets five strings: name, class number, rank label, level and activity.
                // ranks[row] must be 0 to 3 to index rankNames.
                list.addRow(new String[]{names[row],
                        new StringBuffer().append("").append(classes[row]).toString(),
                        new StringBuffer().append("").append(ClanScreen.rankNames[ranks[row]]).toString(),
                        new StringBuffer().append("").append(this.levels[row]).toString(),
                        new StringBuffer().append("").append(this.activities[row]).toString()});
                int color;
                if (online[row]) {
                    color = ClanScreen.rowColors[0];
                } else {
                    color = ClanScreen.rowColors[1];
                }
                // Only the first two columns are coloured, online rows with rowColors[0] and the
                // rest with rowColors[1].
                for (int column = 0; column < 2; column++) {
                    list.setCellColor(row, column, color);
                }
            }
            // The label shows the one-based page over the total; for example, pageIndex 1 and
            // pageCount 4 give "2/4". It is then recentred because its width changed.
            if (this.pageCount > 0) {
                Widget2 pageLabel;
                (pageLabel = (Widget2) this.getChild(1)).setText(new StringBuffer().append(this.pageIndex + 1).append("/").append(this.pageCount).toString());
                pageLabel.setX((this.getWidth() - pageLabel.getWidth()) / 2);
            }
            // Shows row 0's contribution in the popup for the freshly loaded page.
            this.showContribution(0);
        } else if (this.forward) {
            this.pageIndex--;
        }
        this.closeDialog();
        this.setFocus(list);
    }

    /**
     * Name cell of the selected row, taken as the first of its entries.
     */
    private String getSelectedName() {
        ListMenu list;
        return (list = (ListMenu) this.getChild(0)).getSelectedEntries()[0];
    }

    public final void showMessage(String text) {
        this.openDialog(new Alert2(text));
    }

    /**
     * Replaces the current dialog with a details dialog of seven stacked labels, followed by a
     * notice area holding noticeText. Example: a 240 px canvas gives margin 8, so labels sit at x
     * 16 and are 16 px narrower than the inner width.
     */
    public final void showClanDetails(String clanName, String leaderName, int rating, int memberCount, String ratingPlace, int activity, int maxActivity) {
        int margin = this.canvas.getWidth() / 30;
        this.closeDialog();
        ButtonDialog details;
        (details = new ButtonDialog("\u041a\u043b\u0430\u043d \u043f\u043e\u0434\u0440\u043e\u0431\u043d\u043e")).setFlags(2);
        int y = ButtonDialog.buttonHeight;
        String[] lines = {new StringBuffer().append("\u041a\u043b\u0430\u043d \u043d\u0430\u0437\u0432\u0430\u043d\u0438\u0435:").append(clanName).toString(),
                new StringBuffer().append("\u0413\u043b\u0430\u0432\u0430 \u043d\u0430\u0437\u0432\u0430\u043d\u0438\u0435:").append(leaderName).toString(),
                new StringBuffer().append("\u0423\u0447\u0430\u0441\u0442\u043d\u0438\u043a\u0438:").append(memberCount).toString(),
                new StringBuffer().append("\u041a\u043b\u0430\u043d \u0440\u0435\u0439\u0442\u0438\u043d\u0433:").append(rating).toString(),
                new StringBuffer().append("\u0414\u0435\u044f\u0442\u0435\u043b\u044c\u043d\u043e\u0441\u0442\u044c: ").append(activity).append("/").append(maxActivity).toString(),
                new StringBuffer().append("\u041a\u043b\u0430\u043d \u0432 \u0440\u0435\u0439\u0442\u0438\u043d\u0433\u0435:").append(ratingPlace).toString(),
                "\u041a\u043b\u0430\u043d \u0432\u043d\u0438\u043c\u0430\u043d\u0438\u0435"};
        Widget2[] labels = new Widget2[7];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = new Widget2(lines[i]);
            labels[i].setWidth(details.getInnerWidth() - (margin << 1));
            // The last label is fixed text centred on the canvas by its font width; the others are
            // left-aligned.
            if (i == labels.length - 1) {
                labels[i].setX((this.canvas.getWidth() - Fonts.font.stringWidth("\u041a\u043b\u0430\u043d \u0432\u043d\u0438\u043c\u0430\u043d\u0438\u0435")) / 2);
            } else {
                labels[i].setX(margin + 8);
            }
            labels[i].setY(y);
            details.addChild(labels[i]);
            // y advances by each label's height, so the notice area starts just below the last
            // label.
            y += labels[i].getHeight();
        }
        // The notice area fills the height left above the bottom bar, less 8 px; its width comes
        // from this screen's inner width, not the details dialog's.
        this.noticeArea = new BodyBox(this.getInnerWidth() - (margin << 1), details.getHeight() - y - ButtonDialog.bottomBarHeight - 8, this.noticeText, 16777215);
        this.noticeArea.setX(margin + 8);
        this.noticeArea.setY(y);
        // The hint field is added only when the notice wraps past one line.
        if (this.noticeArea.getLineCount() > 1) {
            details.addChild(details.createTextField("\u041d\u0430\u0436\u043c\u0438\u0442\u0435[#]"));
        }
        details.addChild(this.noticeArea);
        // Key -7 maps to action 2, which closes this dialog; key 35, the '#' key code, maps to
        // action 3, which scrolls the notice.
        details.addCommand2(-7, new Button2("", this, 2));
        details.addCommand2(35, new Button2("", this, 3));
        this.openDialog(details);
    }

    /**
     * Looks up memberIds by list index, so it needs a loaded page; memberIds is null before the
     * first non-empty updateMembers.
     */
    private long getSelectedId() {
        ListMenu list = (ListMenu) this.getChild(0);
        return this.memberIds[list.getSelectedIndex()];
    }

    /**
     * The bounds check lets callers pass any index; an out-of-range row or a null array shows
     * nothing. Otherwise the popup is placed at the row's rectangle moved 10 px down.
     */
    private void showContribution(int row) {
        if (this.contributions != null && row >= 0 && row < this.contributions.length) {
            ListMenu list;
            Region rect;
            (rect = (list = (ListMenu) this.getChild(0)).getRowRect(row)).setY(rect.getY() + 10);
            this.memberList.layout(rect, new StringBuffer().append("\u0412\u043a\u043b\u0430\u0434:").append(this.contributions[row]).toString(), 16777215);
        }
    }

    /**
     * A String first value is read as a row index, so "3" shows row 3's contribution; other types
     * are ignored. Non-numeric text makes Integer.parseInt throw NumberFormatException.
     */
    public final void onResult(Component source, Vector values) {
        Object first;
        if ((first = values.firstElement()) instanceof String) {
            this.showContribution(Integer.parseInt((String) first));
        }
    }

    /**
     * Turns the page in the given direction, true meaning next.
     */
    public final void onVisible(boolean next) {
        this.turnPage(next);
    }

    /**
     * Static accessor for the private canvas field, for other classes in this package.
     */
    static GameScreen getCanvas(ClanScreen screen) {
        return screen.canvas;
    }

    static {
        // Colours as 0xRRGGBB integers, online first and offline second.
        ClanScreen.rowColors = new int[]{65280, 8421504};
    }
}
