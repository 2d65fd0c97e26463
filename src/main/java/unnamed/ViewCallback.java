package unnamed;

public interface ViewCallback {

    void setScreen(Message screen);

    void setActive(boolean active);

    void setIndex(int index);
}
