/*
 * Data holder for a chat message. Its constructor leaves no field null except attachment, creating
 * a fresh TimedRecord and SaveSlot for each instance. ChatManager routes messages by sender, body
 * and recipient.
 */
package unnamed;

public final class Message
{
    private int type;
    private int sender;
    private String text;
    private TimedRecord senderInfo;
    private SaveSlot format;
    private long sequence;
    private String recipient;
    private long timestamp;
    private int channel;
    private String body;
    private long expiry;
    public int priority;
    public Object attachment;
    
    public Message() {
        this.type = 0;
        this.sender = 0;
        this.text = "";
        this.senderInfo = new TimedRecord();
        this.format = new SaveSlot();
        this.sequence = 0L;
        this.recipient = "";
        this.timestamp = 0L;
        this.channel = 0;
        this.body = "";
        this.expiry = 0L;
        this.priority = 0;
    }
    
    public final void setType(final int type) {
        this.type = type;
    }
    
    public final int getType() {
        return this.type;
    }
    
    public final void setText(final String text) {
        this.text = text;
    }
    
    public final String getText() {
        return this.text;
    }
    
    public final void setTimestamp(final long timestamp) {
        this.timestamp = timestamp;
    }
    
    public final long getTimestamp() {
        return this.timestamp;
    }
    
    public final void setChannel(final int channel) {
        this.channel = channel;
    }
    
    public final int getChannel() {
        return this.channel;
    }
    
    public final void setRecipient(final String recipient) {
        this.recipient = recipient;
        // Setting a recipient always clears any attachment, so attach after setting the recipient.
        this.attachment = null;
    }
    
    public final String getRecipient() {
        return this.recipient;
    }
    
    public final void setExpiry(final long expiry) {
        this.expiry = expiry;
    }
    
    public final long getExpiry() {
        return this.expiry;
    }
    
    public final String getBody() {
        return this.body;
    }
    
    public final void setBody(final String body) {
        this.body = body;
    }
    
    public final void setSender(final int sender) {
        this.sender = sender;
    }
    
    /**
     * Widens the int sender to long; ChatManager compares it against 1L to pick inbox messages.
     */
    public final long getSender() {
        return this.sender;
    }
    
    public final long getSequence() {
        return this.sequence;
    }
    
    public final void setSequence(final long sequence) {
        this.sequence = sequence;
    }
    
    public final void setSenderInfo(final TimedRecord senderInfo) {
        this.senderInfo = senderInfo;
    }
    
    public final TimedRecord getSenderInfo() {
        return this.senderInfo;
    }
    
    public final SaveSlot getFormat() {
        return this.format;
    }
    
    public final void setFormat(final SaveSlot format) {
        this.format = format;
    }
}
