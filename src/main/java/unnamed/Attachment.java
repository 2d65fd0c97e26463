/*
 * Plain mutable record of public fields with no behaviour; numbers start at zero and strings at
 * null.
 */
package unnamed;

public final class Attachment {
    public long id = 0L;
    public int sentCount = 0;
    public byte kind = 0;
    public String sender = null;
    public String title = null;
    public String subtitle = null;
    public int folder;
}
