/*
 * Keeps a bounded chat history for seven channels, indexed 0 to 6, and feeds a scrolling ticker.
 * Each channel is a 20-slot ring with its own write slot, count, scroll position and selection.
 * Messages posted to channels other than 0 and 6 are copied into channel 0 as well. Channel 0 and
 * non-inbox channel 6 messages also join a ticker queue. The static tick method drains that queue
 * using shared static position and rate counters. Accessors act on the channel chosen by
 * setCurrentChannel or previous/nextChannel. Everything goes through the lazily created
 * getInstance singleton.
 */
package unnamed;

public final class ChatManager
{
    /**
     * One display character for each channel index 0 to 6.
     */
    public static final char[] CHANNEL_LABELS;
    private static ChatManager instance;
    /**
     * Seven ring buffers of 20 slots each; a slot is null until it has been written.
     */
    private Message[][] messages;
    /**
     * Physical slot that the next message of each channel goes into; once a ring is full, this is
     * also the oldest message.
     */
    private int[] writeIndex;
    /**
     * Number of stored messages per channel, capped at 20.
     */
    private final int[] count;
    public boolean[] hasNew;
    /**
     * Messages waiting to scroll past in the ticker; tick removes them from the front.
     */
    private LinkedRing queue;
    public ObjectQueue inbox;
    public String[] pendingNames;
    public int[] pendingIds;
    public boolean dirty;
    private int currentChannel;
    /**
     * Logical index of the viewed message per channel, where 0 is the oldest stored message.
     */
    private int[] scroll;
    private int[] selectedIndex;
    private boolean[] enabled;
    private Message emptyMessage;
    public String lastPrivateSender;
    public static int frameCounter;
    public static int capacity;
    private static int step;
    /**
     * Number of messages queued for the ticker, capped at 10 by addMessage; tick uses it to pick
     * the scroll step and the pause length.
     */
    private static int floodCount;
    /**
     * Ticker offset; tick lowers it by step each call and resets it from capacity or scrollLimit
     * when the head message leaves.
     */
    public static int scrollPos;
    public static int scrollLimit;
    private static int cooldown;
    private static int cooldownTimer;
    
    static {
        CHANNEL_LABELS = new char[] { '综', '世', '私', '组', '帮', '阵', '系' };
        ChatManager.instance = null;
        ChatManager.frameCounter = 0;
        ChatManager.capacity = 0;
        ChatManager.step = 2;
        ChatManager.floodCount = 0;
        ChatManager.scrollPos = 0;
        ChatManager.scrollLimit = 0;
        ChatManager.cooldown = 8;
        ChatManager.cooldownTimer = 0;
    }
    
    private ChatManager() {
        this.messages = new Message[7][20];
        this.writeIndex = new int[7];
        this.count = new int[7];
        this.hasNew = new boolean[7];
        this.queue = new LinkedRing();
        this.inbox = new ObjectQueue();
        this.currentChannel = 0;
        this.scroll = new int[7];
        this.selectedIndex = new int[7];
        this.enabled = new boolean[7];
        this.emptyMessage = new Message();
        this.lastPrivateSender = "";
    }
    
    /**
     * Creates the single instance on first use and enables all seven channels; later calls return
     * the same object.
     */
    public static ChatManager getInstance() {
        if (ChatManager.instance == null) {
            ChatManager.instance = new ChatManager();
            for (int i = 0; i < ChatManager.instance.enabled.length; ++i) {
                ChatManager.instance.enabled[i] = true;
            }
        }
        return ChatManager.instance;
    }
    
    /**
     * n must be between 0 and 6. The order matters: count and scroll are adjusted before the
     * store, so a viewer on the newest message keeps following new messages.
     */
    public final void addMessage(final Message message, final int n) {
        if (this.count[n] < 20) {
            final int[] count = this.count;
            ++count[n];
        }
        else {
            // The ring is full, so the oldest message will be overwritten; moving scroll back by
            // one keeps it on the same message.
            this.decrementScroll(n);
        }
        // Follows the newest message when the viewer was already on it. Example: count 3 and
        // scroll 2 become count 4; since 4 minus 2 equals 2, scroll moves to 3. With a full ring,
        // scroll 19 drops to 18 and then returns to 19.
        if (this.count[n] > 1 && this.count[n] - this.scroll[n] == 2) {
            this.incrementScroll(n);
        }
        // Channel 6 messages with sender 1 go to the inbox; other channel 6 messages join the
        // ticker only while ownAdvice is set.
        if (n == 6) {
            if (message.getSender() == 1L) {
                this.inbox.enqueue(message);
            }
            else if (App.getInstance().ownAdvice && ChatManager.floodCount < 10) {
                this.queue.addLast(message);
                ++ChatManager.floodCount;
            }
        }
        else if (n == 0) {
            if (ChatManager.floodCount < 10) {
                this.queue.addLast(message);
                ++ChatManager.floodCount;
            }
        }
        else if (n == 2 && !App.getInstance().getPlayer().getName().equals(message.getBody())) {
            this.lastPrivateSender = message.getBody();
        }
        this.messages[n][this.writeIndex[n]] = message;
        // The first time a channel fills with scroll still at 0, the view jumps to the newest
        // entry and the selection resets.
        if (this.count[n] == 20 && this.scroll[n] == 0) {
            this.scroll[n] = 19;
            this.selectedIndex[n] = 0;
        }
        if (this.writeIndex[n] < 19) {
            final int[] writeIndex = this.writeIndex;
            ++writeIndex[n];
        }
        else {
            this.writeIndex[n] = 0;
        }
        // The recursive call stores a copy in channel 0, so the ticker and the hasNew[0] flag see
        // it as well.
        if (n != 0 && n != 6) {
            this.addMessage(message, 0);
        }
        // Marks the channel unread unless the player's name equals the message's recipient.
        if (!App.getInstance().getPlayer().getName().equals(message.getRecipient())) {
            this.hasNew[n] = true;
        }
    }
    
    public final int getMessageCount() {
        return this.count[this.currentChannel];
    }
    
    public final Message getMessage(final int n) {
        return this.messages[this.currentChannel][this.wrapIndex(n)];
    }
    
    /**
     * Returns the message at the current scroll position, not always the newest one.
     */
    public final Message getLastMessage() {
        return this.messages[this.currentChannel][this.wrapIndex(this.getScroll())];
    }
    
    public final int getScroll() {
        return this.scroll[this.currentChannel];
    }
    
    public final void setScroll(final int n) {
        this.scroll[this.currentChannel] = n;
    }
    
    /**
     * Maps a logical index to a physical slot. Before the ring fills these are the same. Once it
     * is full, the oldest message sits at writeIndex; for example, writeIndex 5 and n 17 give slot
     * 2.
     */
    private int wrapIndex(final int n) {
        if (this.count[this.currentChannel] < 20) {
            return n;
        }
        if (this.writeIndex[this.currentChannel] + n < 20) {
            return this.writeIndex[this.currentChannel] + n;
        }
        return this.writeIndex[this.currentChannel] + n - 20;
    }
    
    public final TimedRecord getLastMessageSource() {
        return this.getLastMessage().getSenderInfo();
    }
    
    public final SaveSlot getLastMessageExtra() {
        return this.getLastMessage().getFormat();
    }
    
    public final long getLastMessageTime() {
        return this.getLastMessage().getTimestamp();
    }
    
    /**
     * Returns the recipient field of the message at the scroll position.
     */
    public final String getLastMessageText() {
        return this.getLastMessage().getRecipient();
    }
    
    public final Message getEmptyMessage() {
        return this.emptyMessage;
    }
    
    public final int getCurrentChannel() {
        return this.currentChannel;
    }
    
    public final void setCurrentChannel(final int currentChannel) {
        this.currentChannel = currentChannel;
    }
    
    /**
     * Together with nextChannel, this keeps currentChannel within 0 to 6 and reports whether it
     * moved.
     */
    public final boolean previousChannel() {
        if (this.currentChannel > 0) {
            --this.currentChannel;
            return true;
        }
        return false;
    }
    
    public final boolean nextChannel() {
        if (this.currentChannel < 6) {
            ++this.currentChannel;
            return true;
        }
        return false;
    }
    
    private boolean decrementScroll(final int n) {
        if (this.scroll[n] > 0) {
            --this.scroll[n];
            return true;
        }
        return false;
    }
    
    public final boolean scrollUp() {
        return this.decrementScroll(this.currentChannel);
    }
    
    public final boolean scrollDown() {
        return this.incrementScroll(this.currentChannel);
    }
    
    /**
     * Scroll never passes count minus 1, so it stays on a stored message.
     */
    private boolean incrementScroll(final int n) {
        if (this.scroll[n] < this.count[n] - 1) {
            ++this.scroll[n];
            return true;
        }
        return false;
    }
    
    public final void setSelectedIndex(final int n) {
        this.selectedIndex[this.currentChannel] = n;
    }
    
    public final int getSelectedIndex() {
        return this.selectedIndex[this.currentChannel];
    }
    
    public final LinkedRing getQueue() {
        return this.queue;
    }
    
    public final boolean isEnabled() {
        return this.enabled[this.currentChannel];
    }
    
    public final void setEnabled(final int n, final boolean b) {
        this.enabled[n] = b;
    }
    
    /**
     * Call once per frame with the ticker width n, which must be greater than 0 because it is used
     * as a modulus. With a light load (fewer than 3 queued), it moves 2 units and pauses for 8
     * calls. With a heavier load, it never pauses.
     */
    public static void tick(final int n) {
        if (ChatManager.floodCount < 3) {
            ChatManager.step = 2;
            ChatManager.cooldown = 8;
        }
        else {
            if (ChatManager.floodCount < 5) {
                ChatManager.step = 2;
            }
            else {
                // For floodCount 5 to 10 this gives 5; for example, 7 gives (7 minus 10) divided
                // by 5, which truncates to 0, plus 5. The result is capped at n.
                if ((ChatManager.step = (ChatManager.floodCount - 10) / 5 + 5) > n) {
                    ChatManager.step = n;
                }
            }
            ChatManager.cooldown = 0;
        }
        if (!getInstance().queue.isEmpty()) {
            // A pause is running; the position freezes until the timer reaches 0.
            if (ChatManager.cooldownTimer > 0) {
                --ChatManager.cooldownTimer;
                return;
            }
            // Starts a pause when the offset reaches 2 or 3 modulo n, as long as the head has room
            // to move. For example, with n 10 and offset 3, (50 minus 3 plus 3) % 10 is 0.
            if (ChatManager.scrollPos + n < ChatManager.capacity && ChatManager.cooldown != 0 && (n * 5 - ChatManager.scrollPos + 3) % n < 2 && (ChatManager.scrollPos > 0 || ChatManager.floodCount > 1)) {
                ChatManager.cooldownTimer = ChatManager.cooldown;
            }
            // When the head has scrolled past minus scrollLimit, it is removed. The next message
            // then follows from capacity, or the offset moves back by scrollLimit.
            if ((ChatManager.scrollPos -= ChatManager.step) < -ChatManager.scrollLimit) {
                getInstance().queue.remove(getInstance().queue.getFirst());
                --ChatManager.floodCount;
                if (getInstance().queue.isEmpty()) {
                    ChatManager.scrollPos = ChatManager.capacity;
                }
                else {
                    ChatManager.scrollPos += ChatManager.scrollLimit;
                }
            }
        }
        else {
            // An empty queue clears the flood count, so the next message starts at the light-load
            // rate.
            ChatManager.floodCount = 0;
        }
    }
    
    /**
     * Posted to channel 6 with the default sender 0, so it never reaches the inbox and joins the
     * ticker only when ownAdvice is set.
     */
    public static void sendSystemMessage(final String text) {
        final Message message = new Message();
        message.setRecipient("\u0421\u0438\u0441\u0442\u0435\u043c\u0430");
        message.setText(text);
        message.setType(6);
        getInstance().addMessage(message, 6);
    }
    
    public final void clearQueue() {
        this.queue.clear();
    }
    
    /**
     * Clears the queues, history and per-channel state, and re-enables every channel. The static
     * ticker counters are not changed.
     */
    public final void reset() {
        this.queue.clear();
        this.inbox.clear();
        for (int i = 0; i < this.messages.length; ++i) {
            for (int j = 0; j < this.messages[i].length; ++j) {
                this.messages[i][j] = null;
            }
        }
        this.currentChannel = 0;
        for (int k = 0; k < this.count.length; ++k) {
            this.writeIndex[k] = 0;
            this.count[k] = 0;
            this.scroll[k] = 0;
            this.hasNew[k] = false;
            this.enabled[k] = true;
        }
        this.pendingNames = null;
        this.pendingIds = null;
    }
}
