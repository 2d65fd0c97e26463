/*
 * Holds a timed entry's title, description, stock, priority, icon id, and start and end times
 * through plain accessors. getRemainingText turns the gap between endTime and IoUtils.getTime()
 * into a short text. isPositive and setPositive read and write the locked field, and getIconId and
 * setIconId read and write the level field.
 */
package unnamed;

public final class TimedRecord2 {
    private boolean locked = false;
    private boolean unlimited = false;
    private String title;
    private String label;
    private int stock;
    private int priority;
    private int level;
    private long startTime;
    private long endTime;

    public final boolean isPermanent() { return unlimited; }
    public final void setPermanent(boolean unlimited) { this.unlimited = unlimited; }
    public final boolean isPositive() { return locked; }
    public final void setPositive(boolean locked) { this.locked = locked; }
    public final long getStartTime() { return startTime; }
    public final void setStartTime(long startTime) { this.startTime = startTime; }
    public final String getDescription() { return label; }
    public final void setDescription(String label) { this.label = label; }
    public final String getTitle() { return title; }
    public final void setTitle(String title) { this.title = title; }
    public final void setIconId(int level) { this.level = level; }
    public final int getIconId() { return level; }
    public final long getEndTime() { return endTime; }
    public final void setEndTime(long endTime) { this.endTime = endTime; }
    public final int getPriority() { return priority; }
    public final void setPriority(int priority) { this.priority = priority; }
    public final int getStock() { return stock; }
    public final void setStock(int stock) { this.stock = stock; }

    /**
     * Returns NA when unlimited or when more than 864,000,000 ms (ten days) remain; an end time
     * already past clamps to zero. Example: 150,000 ms left gives 2 minutes, while 60,000 ms gives
     * 60 seconds because the minute branch needs strictly more.
     */
    public final String getRemainingText() {
        if (unlimited) return "NA";
        long ms;
        if ((ms = endTime - IoUtils.getTime()) > 864000000L) return "NA";
        if (ms < 0L) ms = 0L;
        if (ms > 60000L) return new StringBuffer().append(ms / 60000L).append("Минут").toString();
        return new StringBuffer().append(ms / 1000L).append("Секунд").toString();
    }
}
