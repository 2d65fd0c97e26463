package module;

import java.lang.reflect.Field;

import stubs.Account;
import unnamed.Alert2;
import unnamed.Button2;
import unnamed.ButtonDialog;
import unnamed.Container;
import unnamed.SelectList;
import unnamed.TextInputItem;
import unnamed.Widget;
import unnamed.Widget2;
import unnamed.Window;

/** Plays the account screens and menus as a player does: taps what shows a text, fills fields, picks entries. */
final class AccountJobs {
    private AccountJobs() {
    }

    /** The window on top of the current screen (its top dialog, if any), or null. */
    static Window top() {
        String[] names = {"currentScreen", "overlay", "currentDialog"};
        for (int i = 0; i < names.length; i++) {
            try {
                Field f = ClientHarness.screen().getClass().getDeclaredField(names[i]);
                f.setAccessible(true);
                Window w = (Window) f.get(ClientHarness.screen());
                while (w != null && w.getDialog() != null) {
                    w = w.getDialog();
                }
                return w;
            } catch (Exception e) {
                // not this screen's field
            }
        }
        return null;
    }

    /** What shows this text on the top window (its title, a button, a label, a menu list), or null. */
    static Widget find(String text) {
        return find(top(), text);
    }

    private static Widget find(Widget w, String text) {
        if (w instanceof Button2 && text.equals(((Button2) w).getText()) || w instanceof Widget2 && text.equals(((Widget2) w).getText())
                || w instanceof SelectList && indexOf((SelectList) w, text) >= 0 || w instanceof ButtonDialog && text.equals(((ButtonDialog) w).text)) {
            return w;
        }
        for (int i = 0; w instanceof Container && i < ((Container) w).childCount(); i++) {
            Widget found = find(((Container) w).getChild(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static int indexOf(SelectList list, String item) {
        for (int i = 0; i < list.getItemCount(); i++) {
            if (item.equals(list.getItem(i))) {
                return i;
            }
        }
        return -1;
    }

    /** The text of the alert on top, or "". */
    static String message() {
        Window w = top();
        return w instanceof Alert2 ? ((Alert2) w).getMessage() : "";
    }

    static void waitFor(final String text) throws InterruptedException {
        ClientHarness.waitFor(new ClientHarness.Condition() {
            public boolean holds() {
                return find(text) != null || message().indexOf(text) >= 0;
            }
        }, 20000, "\"" + text + "\"");
    }

    static void tapOn(Widget w) throws InterruptedException {
        ClientHarness.tap(w.getTotalWidth() + w.getWidth() / 2, w.getTotalHeight() + w.getHeight() / 2);
    }

    /** Taps what shows this text. */
    static void press(String text) throws InterruptedException {
        waitFor(text);
        tapOn(find(text));
    }

    /** Picks an entry of a menu list: the selection moves there, then FIRE. */
    static void choose(String item) throws InterruptedException {
        waitFor(item);
        SelectList list = (SelectList) find(item);
        while (list.getSelected() != indexOf(list, item)) {
            ClientHarness.key(-2);
        }
        ClientHarness.key(-5);
    }

    /** Fills the n-th text field of the top window through the phone's text box. */
    static void fill(int n, String text) throws Exception {
        tapOn(field(top(), new int[] {n}));
        ClientHarness.type(text);
    }

    private static Widget field(Widget w, int[] n) {
        if (w instanceof TextInputItem && n[0]-- == 0) {
            return w;
        }
        for (int i = 0; w instanceof Container && i < ((Container) w).childCount(); i++) {
            Widget found = field(((Container) w).getChild(i), n);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static void waitForMenu() throws InterruptedException {
        ClientHarness.waitFor(new ClientHarness.Condition() {
            public boolean holds() {
                return ClientHarness.screen() instanceof MenuScreen && unnamed.ImageLib.loaded;
            }
        }, 20000, "the start menu");
    }

    /** Moves the start menu's selection down to the item (MenuScreen's item number), then FIRE. */
    static void openMenuItem(int item) throws InterruptedException {
        while (MenuScreen.selectedMenu != item) {
            ClientHarness.key(-2);
        }
        ClientHarness.key(-5);
    }

    /** Waits until MicroEmulator has ended the program's MIDlet. */
    static void waitForTheEnd() throws InterruptedException {
        ClientHarness.waitFor(new ClientHarness.Condition() {
            public boolean holds() {
                return org.microemu.MIDletBridge.getCurrentMIDlet() != TestMIDlet.started;
            }
        }, 10000, "the MIDlet's end");
    }

    static Account account(String name) {
        return ClientHarness.server.getState().account(name);
    }
}
