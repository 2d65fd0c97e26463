/*
 * Mutable width and height pair, zero by default, returned by Layout.measure. toString renders
 * width 3 and height 4 as "width = 3 height = 4".
 */
package unnamed;

public final class Dimension {
    private int width;
    private int height;
    
    public Dimension() {}
    
    public Dimension(int width, int height) {
        this.width = width;
        this.height = height;
    }
    
    public final void setWidth(int value) {
        this.width = value;
    }
    
    public final void setHeight(int value) {
        this.height = value;
    }
    
    public final int getWidth() {
        return this.width;
    }
    
    public final int getHeight() {
        return this.height;
    }
    
    public final String toString() {
        return new StringBuffer()
                .append("width = ")
                .append(this.width)
                .append(" height = ")
                .append(this.height).toString();
    }
}
