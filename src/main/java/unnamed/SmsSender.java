package unnamed;

import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.OutputConnection;

import module.GameControl;

/**
 * Sends a text message to a phone number through the device's SMS service ("sms://number[:port]").
 * Sending is a paid service of the device: when the message does not go out (no SMS service, or the
 * service refuses it as unpaid) the player is told so in an alert.
 */
public final class SmsSender implements Runnable {
    private String number;
    private String text;
    private int attempts;
    private int port;
    private boolean wait;
    private String result;

    /**
     * @param attempts how often to try before giving up
     * @param port the receiving port, 0 for none
     * @param wait whether send() returns only once the message is out (else it sends on its own thread)
     */
    public SmsSender(String number, String text, int attempts, int port, boolean wait) {
        this.number = number;
        this.text = text;
        this.attempts = attempts;
        this.port = port;
        this.wait = wait;
    }

    public final void send() {
        if (wait) {
            run();
        } else {
            new Thread(this).start();
        }
    }

    public final void run() {
        if (result != null) {
            // back on the event thread: after the key or message that sent it is handled
            GameControl.instance.getScreen().setScreen(new Alert2(result, true));
            return;
        }
        result = "СМС не отправлено (не оплачено)";
        String address = "sms://" + number + (port > 0 ? ":" + port : "");
        for (int i = 0; i < attempts; i++) {
            OutputConnection connection = null;
            try {
                connection = (OutputConnection) Connector.open(address, Connector.WRITE);
                OutputStream out = connection.openOutputStream();
                out.write(text.getBytes("UTF-8"));
                out.close();
                result = "СМС отправлено";
                break;
            } catch (Exception e) {
                IoUtils.logError(e, "SmsSender");
            } finally {
                try {
                    if (connection != null) {
                        connection.close();
                    }
                } catch (Exception e) {
                    // already closed
                }
            }
        }
        GameControl.instance.getDisplay().callSerially(this);
    }
}
