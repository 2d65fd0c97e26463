package unnamed;

import javax.microedition.lcdui.Graphics;

/** One full-screen state shown by GameControl; the canvas hands it its events and frames */
public interface Screen {
    void start();

    void stop();

    void setScreen(Window window);

    void keyPressed(int keyCode);

    void keyReleased(int keyCode);

    void keyRepeated(int keyCode);

    void paint(Graphics g);

    void tick(long now);

    void hide();

    boolean pointerPressed(int x, int y);

    boolean pointerReleased(int x, int y, boolean dragged);

    boolean scrolled(int x, int y, int lastX, int lastY);
}
