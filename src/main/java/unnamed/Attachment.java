/*
 * Plain mutable record of public fields with no behaviour; numbers start at zero and strings at
 * null.
 */
package unnamed;

public final class Attachment {
    public long timestamp = 0L;
    public int count = 0;
    public byte flags = 0;
    public String key = null;
    public String value = null;
    public String label = null;
    public int order;
}
