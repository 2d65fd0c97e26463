package unnamed;

import javax.microedition.lcdui.Display;

/** Host screen the windows and dialogs are shown on */
public interface GameScreen {
    public abstract void show();

    public abstract void hide();

    public abstract int getGameAction(int comid);

    public abstract Display getDisplay();

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract void refresh();

    public abstract void setBounds(int x, int y, int w, int h);

    public abstract Screen getScreen();

    public abstract void setActive(boolean flag);

    public abstract void setMessageHandler(DefaultMessageHandler handler);

    public abstract void setViewCallback(ViewCallback callback);

    public abstract NetworkClient getNetwork();

    public abstract void sendMessage(String text, byte targetType, byte extra);

    public abstract void clearAll();

    public abstract void release();

    public abstract void sendPacket(HexCode cap, boolean flag);

    public abstract void sendImmediate(HexCode pkt, boolean highPriority);
}
