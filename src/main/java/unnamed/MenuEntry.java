package unnamed;

public final class MenuEntry extends Item {

    private byte kind2;

    private String label;

    private boolean selected;

    private int value;

    /**
     * Returns the sub kind.
     *
     * @return the sub kind
     */
    public final byte getKind2() {
        return this.kind2;
    }

    /**
     * Sets the kind2.
     *
     * @param kind2 the kind2
     */
    public final void setKind2(byte kind2) {
        this.kind2 = kind2;
    }

    /**
     * Returns the title.
     *
     * @return the title
     */
    public final String getLabel() {
        return this.label;
    }

    /**
     * Sets the label/ title.
     *
     * @param label the label/ title
     */
    public final void setLabel(String label) {
        this.label = label;
    }

    /**
     * Sets the selected flag.
     *
     * @param sel the new selected flag
     */
    public final void setSelected(boolean sel) {
        this.selected = sel;
    }

    /**
     * Returns the selected flag.
     *
     * @return the selected flag
     */
    public final boolean isSelected() {
        return this.selected;
    }

    /**
     * Returns the value.
     *
     * @return the value 
     */
    public final int getValue() {
        return this.value;
    }

    /**
     * Sets the value 
     *
     * @param value the new value 
     */
    public final void setValue(int value) {
        this.value = value;
    }
}
