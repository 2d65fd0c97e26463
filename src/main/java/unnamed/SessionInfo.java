/*
 * What the server sends to open an NPC dialog: the NPC, the dialog's title and text, an optional
 * portrait image, the wanted size (0 = default), the dialog id that a chosen option is sent back
 * with, whether choosing an option closes the dialog, whether the NPC's quests are listed after
 * the options, and the options themselves.
 */
package unnamed;

public final class SessionInfo {
    private long npcId;
    private String title;
    private String description;
    private byte[] portrait;
    private int width;
    private int height;
    private int dialogId;
    private boolean listQuests;
    private boolean closeOnSelect;
    private ItemRecord[] options = new ItemRecord[0];

    public SessionInfo(long npcId, String title, String description, byte[] portrait, int width, int height,
            int dialogId, boolean listQuests, boolean closeOnSelect) {
        this.npcId = npcId;
        this.title = title;
        this.description = description;
        this.portrait = portrait;
        this.width = width;
        this.height = height;
        this.dialogId = dialogId;
        this.listQuests = listQuests;
        this.closeOnSelect = closeOnSelect;
    }

    public final long getNpcId() {
        return this.npcId;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getDescription() {
        return this.description;
    }

    public final byte[] getPortrait() {
        return this.portrait;
    }

    public final int getWidth() {
        return this.width;
    }

    public final int getHeight() {
        return this.height;
    }

    public final int getSelectedOption() {
        return this.dialogId;
    }

    public final boolean shouldCloseOnSelect() {
        return this.closeOnSelect;
    }

    public final boolean hasOptions() {
        return this.listQuests;
    }

    public final ItemRecord[] getOptions() {
        return this.options;
    }

    public final void setItems(ItemRecord[] options) {
        this.options = options;
    }
}
