/*
 * Shows a ranking table as a three-column list (position, name, value) in a dialog, and opens a
 * detail view that depends on the mode when a row is picked. The constructor fills the list and
 * calls showChapter(0). onResize routes list and button events to openDetails, back navigation or
 * text scrolling, and onResult handles page choices. The shared infoBar popup has two modes: 0
 * draws a chapter header over a row through showChapter, and 1 shows an Item looked up in
 * Registry. Several branches test that mode to choose between leaving the window and returning to
 * the header view. showInfoWindow builds a separate detail dialog whose text box is the one that
 * button action 2 scrolls.
 */
package unnamed;

import java.util.Vector;

public final class BillboardWindow extends ButtonDialog {
    private String[] titles;
    private String[] chapters;
    private long[]   ids;
    private int[]    scores;
    private int      rating;
    /**
     * Selects the variant. Mode 0 colors rows by score; mode 1 opens a player context menu and
     * shows the rating label; modes 0 and 2 open a one-entry detail list; modes 3 and 4 do nothing
     * on selection.
     */
    private byte     mode;
    /**
     * Popup taken from getMenu(). Mode 0 means the chapter-header view and mode 1 means an item's
     * details are shown.
     */
    private Popup    infoBar;
    private ListMenu list;
    private Pursuit player;
    private GameScreen host;
    /**
     * Created only by showInfoWindow and null until then, so button action 2 does nothing before
     * the first info window.
     */
    private BodyBox textBox;
    /**
     * Body text for the next showInfoWindow call. It is read when the text box is built, so it
     * must be set before that call.
     */
    public String inputText = "";

    public BillboardWindow(final Pursuit player, final GameScreen host, final String[] headerArray,
            final String title, final byte mode,
            final String[] names, final long[] value, final String[] chapters,
            final long[] ids, final int[] ranking, final int rating) {
        super(title);
        this.name = "BillboardWindow";
        this.player = player;
        this.host = host;
        this.setLeftButton(2);
        this.mode = mode;
        this.titles = names;
        this.chapters = chapters;
        this.ids = ids;
        this.scores = ranking;
        this.rating = rating;

        infoBar = this.getMenu();
        infoBar.setMode(0);

        // Placed on the bottom text line between the two soft-button areas; its width is the inner
        // width minus two button widths.
        Widget2 infoLabel = new Widget2("", 8 + ButtonDialog.buttonWidth, this.getHeight() - 8 - Fonts.lineHeight, this.getInnerWidth() - (ButtonDialog.buttonWidth << 1), Fonts.lineHeight);
        
        // Rating label at the bottom, only added in mode 1
        if(this.rating > 0) {
            // The rating number is appended only when it is above zero; zero or a negative value
            // shows a fixed text instead.
            infoLabel.setText("\u041e\u0446\u0435\u043d\u043a\u0430\uff1a"+rating);
        }else {
            infoLabel.setText("\u041d\u0435\u0432\u043e\u0439\u0434\u0435\u0448");
        }
        
        this.setFlags(2);
        // The first column is sized to the first header's text and the rest is split evenly, so
        // headerArray needs at least one entry. Example: inner width 160 and first header width 40
        // give columns 40, 60 and 60.
        int width_first = Fonts.font.stringWidth(headerArray[0]);
        this.list = new ListMenu(true, names.length, 8, ButtonDialog.buttonHeight, 
                this.getInnerWidth(), getInnerHeight(), this, new int[]{width_first, (getInnerWidth()-width_first)/2, (getInnerWidth()-width_first)/2, });
        
        list.setHeaders(headerArray);
        
        // names sets the row count, so value (and scores in mode 0) must have at least as many
        // entries; each row starts with its 1-based position.
        for(int i=0; i<names.length; i++) {
            list.addRow(new String[]{
                    i+1+"",
                    names[i],
                    value[i] + "",
            });
            if(this.mode == 0) {
                // In mode 0 the name cell and the value cell both take the color that IoUtils maps
                // from the row's score.
                list.setCellColor(i, 1, IoUtils.colorAt(scores[i]));
                list.setCellColor(i, 2, IoUtils.colorAt(scores[i]));
            }
        }
 
        // Content height is the row count times the item height, so the list can scroll over every
        // row.
        list.setContentHeight(names.length * list.getItemHeight(), true);
        list.setListener(this);
        
        addChild(list);
        if(this.mode == 1) {
            addChild(infoLabel);
        }

        this.refocus();
        // Keys -6 and -5 both fire action 0 (details), and -7 fires action 1 (close or back).
        this.addCommand2(-6, new Button2("", this, 0));
        this.addCommand2(-5, new Button2("", this, 0)); // the same as enter
        this.addCommand2(-7, new Button2("",this, 1));        
        
        // Runs after the list is filled because it reads row 0's rectangle; if chapters is null,
        // nothing is drawn.
        this.showChapter(0);
        this.title = "\u0422\u043e\u043f";
    }
    
    /**
     * Opens the detail step for the selected row. Modes 0 and 2 offer a one-entry list whose
     * choice comes back through the SelectList branch of onResize. Mode 1 opens a player menu
     * built from the row's id (narrowed to int), name and score. Any other mode does nothing.
     */
    private void openDetails()
    {
        switch (mode) {
        case 0: {
            this.openDialog(GraphicsUtil.createListScreen(new String[]{"\u041f\u043e\u0434\u0440\u043e\u0431\u043d\u043e"}, 0, this, true));
            break;
        }
        case 1: {
            this.openDialog(new PlayerContextMenu(this.host, (int)ids[list.getSelectedIndex()], titles[list.getSelectedIndex()], scores[list.getSelectedIndex()], this.player));
            break;
        }
        case 2: {
            this.openDialog(GraphicsUtil.createListScreen(new String[]{"\u041f\u043e\u0434\u0440\u043e\u0431\u043d\u043e"}, 0, this, true));
            break;
        }
        case 3: {
            break;
        }
        case 4: {
            break;
        }
    }
    }

    //-----------------------------------------------------------------
    @Override
    public final void onResize(final Widget widget)
    {
        // A list event means a row was activated and is handled like action 0.
        if(widget == list) {
            openDetails();
            return;
        }
        
        if(widget instanceof Button2) {
            final Button2 button2 = (Button2)widget;
            if(button2.getActionId() == 0) { // Enter => detailed
                this.openDetails();
            }else if(button2.getActionId() == 1 || button2.getActionId() == 53) {
                // Actions 1 and 53 step back one level: an open dialog is closed first, then item
                // view returns to header view, and only the header view leaves the window.
                if(dialog != null) {
                    this.closeDialog();
                }else {
                    if(infoBar.getMode() == 0) {
                        this.back();
                    }else {
                        // showChapter switches infoBar back to mode 0 first, so the next back
                        // press exits.
                        this.showChapter(list.getSelectedIndex());
                    }
                }
            }else if(button2.getActionId() == 2) {
                if(textBox != null) {
                    textBox.advanceScroll(true);
                }
            }
        }else if (widget instanceof SelectList) {
            final SelectList selectList = (SelectList)widget;
            // The text of the chosen entry decides the action, not its index.
            final String str = selectList.getItems()[selectList.getSelected()];
            if (this.mode == 2 && str.equals("\u041f\u043e\u0434\u0440\u043e\u0431\u043d\u043e")) { // clans
                // In mode 2 the selected row's name string is sent to the host as the request.
                this.host.send(PacketBuilder.packString(titles[list.getSelectedIndex()]), false);
            }else if (str.equals("\u041f\u043e\u0434\u0440\u043e\u0431\u043d\u043e")) {
                // Other modes resolve the row's id to an Item. If none is registered nothing
                // changes, but the dialog still closes below.
                Item item = Registry.instance.get(ids[list.getSelectedIndex()]);
                if(item != null) {
                    infoBar.setMode(1);
                    // Details are requested from the host only when the popup cache has no entry
                    // for this item; setTarget runs either way.
                    if(Popup.cache.get(item) == null) {
                        host.send(PacketBuilder.createPacket253(item.getId()), false);
                    }
                    infoBar.setTarget(item);
                }
            }
            // Close the popup screen
            this.closeDialog();        
        }
    }

    /**
     * Replaces any open dialog with a detail dialog of seven stacked label rows and a scrolling
     * body text below them. Rows start at the button-bar height, and each row's height moves the
     * next one down. All rows but the last are indented by host width / 30 + 8 (a host width of
     * 240 gives 16), and the last row is centered on the host width. The body box takes the
     * remaining height down to the bottom bar minus 8. Key -7 routes to action 1, which closes
     * this dialog, and key 35 routes to action 2, which scrolls the box.
     */
    public final void showInfoWindow(String guildName, String captainName, int rank,
            int members,
            String rating, int currentWars, int maxWars)
    {
        int textLeft = host.getWidth()/30;
        this.closeDialog();
        ButtonDialog infoDialog = new ButtonDialog("\u041f\u043e\u0434\u0440\u043e\u0431\u043d\u043e");
        infoDialog.setLeftButton(-1);
        Widget2[] rows;
        int rowY = ButtonDialog.buttonHeight;
        String[] lines = { "\u041d\u0430\u0437\u0432\u0430\u043d\u0438\u0435:" + guildName, "\u041d\u0430\u0437\u0432\u0430\u043d\u0438\u0435:" + captainName, "\u0423\u0447\u0430\u0441\u0442\u043d\u0438\u043a\u0438:" + members, "\u0420\u0435\u0439\u0442\u0438\u043d\u0433:" + rank, "\u0414\u0435\u044f\u0442\u0435\u043b\u044c\u043d\u043e\u0441\u0442\u044c: " + currentWars + "/" + maxWars, "\u0420\u0435\u0439\u0442\u0438\u043d\u0433:" + rating, "\u0412\u043d\u0438\u043c\u0430\u043d\u0438\u0435", };
        rows = new Widget2[7];
        for (int idx = 0; idx < rows.length; ++idx) {
            rows[idx] = new Widget2(lines[idx]);
            if (idx == rows.length - 1) {
                rows[idx].setX((host.getWidth() - Fonts.font.stringWidth("\u0412\u043d\u0438\u043c\u0430\u043d\u0438\u0435")) / 2);
            }
            else {
                rows[idx].setX(textLeft + 8);
            }
            rows[idx].setY(rowY);
            infoDialog.addChild(rows[idx]);
            rowY += rows[idx].getHeight();
        }
        this.textBox = new BodyBox(this.getInnerWidth() - (textLeft<<1), infoDialog.getHeight() - rowY - ButtonDialog.bottomBarHeight - 8, inputText, 16777215);
        this.textBox.setX(textLeft + 8);
        this.textBox.setY(rowY);
        // A hint field is added only when the body wraps onto more than one line.
        if (this.textBox.getLineCount() > 1) {
            infoDialog.addChild(infoDialog.createTextField("\u041d\u0430\u0436\u043c\u0438\u0442\u0435 #"));
        }
        infoDialog.addChild(this.textBox);
        infoDialog.addCommand2(-7, new Button2("", this, 1));
        infoDialog.addCommand2(35, new Button2("", this, 2));
        this.openDialog(infoDialog);
    }

    //-----------------------------------------------------------------
    @Override
    public final void onResult(final Component component, final Vector values) {
        // An empty vector makes firstElement throw NoSuchElementException. Only String results are
        // handled, and a non-numeric one makes parseInt throw NumberFormatException.
        final Object first = values.firstElement();

        if(first instanceof String) {
            int selectedPage = Integer.parseInt((String)first);
            // In header view the number picks the row to show. In item view the number is ignored
            // and the selected row's item is refreshed instead.
            if(infoBar.getMode() == 0) {
                this.showChapter(selectedPage);  // jump
            }else {
                Item item = Registry.instance.get(ids[list.getSelectedIndex()]);
                if(item != null ) {
                    if(Popup.cache.get(item) == null) {
                        host.send(PacketBuilder.createPacket253(item.getId()), false);
                    }
                    infoBar.setTarget(item);
                }
            }
            return;
        }
    }
    
    /**
     * 顯示selectedPage的內容。
     * @param selectedPage
     */
    private void showChapter(int selectedPage) {
        // The header stays empty for modes 3 and 4 and for any unlisted mode.
        String header = "";
        // Always returns to header view, even when nothing is drawn afterwards.
        if(infoBar.getMode() == 1) {
            infoBar.setMode(0);
        }
        // selectedPage must be a valid index into chapters and into the list rows.
        if(this.chapters == null) {
            return;
        }
        // A null or empty chapter clears the popup instead of drawing a blank header.
        if(this.chapters[selectedPage] == null
                || this.chapters[selectedPage].length() <= 0) {
            infoBar.reset();
            return;
        }
        switch(mode) {
        case 0:{
            header += ("\u0413\u043b\u0430\u0432\u0430\uff1a");
            header += chapters[selectedPage];
            break;
        }
        case 1:{
            header = this.chapters[selectedPage];
            break;
        }
        case 2:{
            header += ("\u0413\u043b\u0430\u0432\u043d\u043e\u0435\uff1a");
            header += this.chapters[selectedPage];
            break;
        }
        case 3:{
            break;
        }
        case 4:{
            break;
        }  
        }
        // The popup is laid out over the row's rectangle, moved down 10 pixels.
        Region region = list.getRowRect(selectedPage);
        region.setY(region.getY() + 10);
        infoBar.layout(region, header, 16777215);
    }
}
