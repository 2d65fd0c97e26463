/*
 * Receives a screen request, an active flag and an index.
 */
package unnamed;

public interface ViewCallback {

    void setScreen(HexCode request);

    void setActive(boolean active);

    void setIndex(int index);
}
