package module;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.Alert2;
import unnamed.BodyBox;
import unnamed.ChargeWindow;
import unnamed.Window;

/** Recharge from the quick menu: the card and SMS options, a card top-up told unpaid, the history. */
public class RechargeTest {
    @BeforeClass
    public static void startProgram() throws Exception {
        ClientHarness.start();
    }

    @Test
    public void cardTopUpIsUnpaidAndInTheHistory() throws Exception {
        final PlayingModule world = ClientHarness.enterWorldAsGuest();
        Vector topUps = ClientHarness.server.getState().account(AccountFlowScreen.accountName).topUps;
        ClientHarness.key(-7); // the quick menu "Сокращенный"
        for (int i = 0; i < 9; i++) {
            ClientHarness.key(-2);
        }
        ClientHarness.key(-5); // "Перезарядка": the recharge dialog (Карта, СМС, История)
        waitWindow(world, "NpcWindow-100");
        ClientHarness.key(-5); // Карта
        ChargeWindow card = waitWindow(world, "充值窗口");
        assertEquals("Игровая карта", card.labels[0]);
        ClientHarness.key(-2);
        ClientHarness.key(-4); // the first face value, 10
        ClientHarness.key(-6); // OK with no card number or password: not sent
        assertEquals("Введите номер и пароль карты", alertOver(card, "карты"));
        assertEquals(0, topUps.size());

        ClientHarness.key(-2);
        ClientHarness.key(-5);
        ClientHarness.type("1234567890123456");
        ClientHarness.key(-2);
        ClientHarness.key(-5);
        ClientHarness.type("12345678");
        ClientHarness.key(-6);
        assertEquals("Не оплачено: пополнение не принято.", alertOver(card, "оплачено"));
        assertEquals(1, topUps.size());
        assertTrue((String) topUps.elementAt(0), ((String) topUps.elementAt(0)).endsWith("Игровая карта, 10: не оплачено"));

        ClientHarness.key(-7); // back to the dialog
        ClientHarness.key(-2);
        ClientHarness.key(-5); // СМС
        ChargeWindow sms = waitWindow(world, "充值窗口");
        assertEquals("Месячный пакет", sms.itemNames[0]);
        assertEquals("Оператор 1", sms.codeNames[0]);
        ClientHarness.key(-7);
        ClientHarness.key(-2);
        ClientHarness.key(-5); // История
        final ChargeWindow history = waitWindow(world, "充值窗口");
        ClientHarness.waitFor(new ClientHarness.Condition() {
            public boolean holds() {
                return text(history).indexOf("не оплачено") >= 0;
            }
        }, 5000, "the history page");
        assertEquals(topUps.elementAt(0) + "\n", text(history));
    }

    /** Waits for the window of that title with nothing over it (not the "Загрузка..." alert of that title). */
    private static ChargeWindow waitWindow(final PlayingModule world, final String title) throws InterruptedException {
        final Window[] found = new Window[1];
        ClientHarness.waitFor(new ClientHarness.Condition() {
            public boolean holds() {
                found[0] = world.findState(title);
                return found[0] != null && !(found[0] instanceof Alert2) && found[0].getDialog() == null;
            }
        }, 5000, title);
        return found[0] instanceof ChargeWindow ? (ChargeWindow) found[0] : null;
    }

    /** Waits for the window's alert saying the word, then for it to close; returns its message. */
    private static String alertOver(final Window w, final String word) throws InterruptedException {
        final String[] message = new String[1];
        ClientHarness.waitFor(new ClientHarness.Condition() {
            public boolean holds() {
                if (w.getDialog() instanceof Alert2 && ((Alert2) w.getDialog()).getMessage().indexOf(word) >= 0) {
                    message[0] = ((Alert2) w.getDialog()).getMessage();
                }
                return message[0] != null && w.getDialog() == null;
            }
        }, 8000, "an alert saying " + word);
        return message[0];
    }

    private static String text(Window w) {
        for (int i = 0; i < w.childCount(); i++) {
            if (w.getChild(i) instanceof BodyBox) {
                return ((BodyBox) w.getChild(i)).getText();
            }
        }
        return "";
    }
}
