/*
 * Holds a kind, a label and a time with plain getters and setters; until they are set, the time is
 * -1, the label is empty and the kind is 0.
 */
package unnamed;

public final class TimedRecord
{
    private int kind = 0;
    private String label = "";
    private long time = -1L;
    public final long getTime()
    {
        return this.time;
    }

    public final void setTime(long uTime)
    {
        this.time = uTime;
    }

    public final String getLabel()
    {
        return this.label;
    }

    public final void setLabel(String uting)
    {
        this.label = uting;
    }

    public final int getKind()
    {
        return this.kind;
    }

    public final void setKind(int Type)
    {
        this.kind = Type;
    }

}
