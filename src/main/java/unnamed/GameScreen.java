/*
 * Declares what the window and dialog code needs from its host canvas: game-action mapping, the
 * Display, screen size, a refresh call, the current Screen, menu mode, and registration of a
 * message handler and an event listener. It also exposes a main and a sub network channel, the
 * main one opened with an address and two one-byte ids, and several send methods that each take a
 * HexCode packet and a boolean flag, plus flush.
 */
package unnamed;

import javax.microedition.lcdui.Display;

/** Host screen the windows and dialogs are shown on */
public interface GameScreen {
    public abstract int getGameAction(int comid);

    public abstract Display getDisplay();

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract void refresh();

    public abstract Screen getScreen();

    public abstract void setMenuMode(boolean userExit);

    public abstract void setMessageHandler(DefaultMessageHandler handler);

    public abstract void setEventListener(ViewCallback callback);

    public abstract NetworkClient getSubChannel();

    public abstract void openMainChannel(String address, byte clientId, byte serverId);

    public abstract void closeMainChannel();

    public abstract void closeSubChannel();

    public abstract void sendPacket(HexCode cap, boolean flag);

    public abstract void sendToMainChannel(HexCode pkt, boolean needsReply);

    public abstract void sendToSubChannel(HexCode pkt, boolean needsReply);

    public abstract void send(HexCode pkt, boolean needsReply);

    public abstract void sendRequest(HexCode pkt, boolean needsReply);

    public abstract void flush();
}
