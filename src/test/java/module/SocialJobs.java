package module;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import unnamed.Alert2;
import unnamed.Button2;
import unnamed.ChatManager;
import unnamed.Container;
import unnamed.SelectList;
import unnamed.Widget;
import unnamed.Window;

/** Helpers of the social jobs' tests: the window on top, picking menu entries, the phone's text screens, chat lines. */
final class SocialJobs {
    private SocialJobs() {
    }

    static PlayingModule world() {
        return (PlayingModule) ClientHarness.screen();
    }

    /** The topmost window of the world, or null. */
    static Window top() {
        Window w = world().getActiveDialog();
        while (w != null && w.getDialog() != null) {
            w = w.getDialog();
        }
        return w;
    }

    /** Closes the windows of the world (a message box with fire, the others with the right soft key). */
    static void closeAll() throws InterruptedException {
        for (int i = 0; i < 20 && top() != null; i++) {
            ClientHarness.key(top() instanceof Alert2 ? -5 : -7);
        }
        if (top() != null) {
            throw new AssertionError("a window stays open: " + top().getClass().getName() + " " + top().title);
        }
    }

    /** Waits until a condition holds. */
    static void until(String what, ClientHarness.Condition c) throws InterruptedException {
        ClientHarness.waitFor(c, 10000, what);
    }

    static Window waitTop(final Class type) throws InterruptedException {
        until(type.getName() + " on top", new ClientHarness.Condition() {
            public boolean holds() {
                return type.isInstance(top());
            }
        });
        return top();
    }

    /** From the world with no window open: a soft key's menu (-6 main, -7 quick), then its entries in turn. */
    static void menu(int softKey, String... path) throws InterruptedException {
        closeAll();
        ClientHarness.key(softKey);
        for (int i = 0; i < path.length; i++) {
            choose(path[i]);
        }
    }

    /** Picks the entry of that text in the menu on top: moves to it with up/down and presses fire. */
    static void choose(final String entry) throws InterruptedException {
        until("a menu with " + entry, new ClientHarness.Condition() {
            public boolean holds() {
                return list(entry) != null;
            }
        });
        SelectList list = list(entry);
        int at = 0;
        while (!entry.equals(list.getItem(at))) {
            at++;
        }
        if (at < 9 && numbered(list)) {
            ClientHarness.key('1' + at);
            return;
        }
        while (list.getSelected() != at) {
            ClientHarness.key(list.getSelected() < at ? -2 : -1);
        }
        ClientHarness.key(-5);
    }

    /** Whether a menu takes the number keys (SelectList.setNumbered). */
    private static boolean numbered(SelectList list) {
        try {
            java.lang.reflect.Field f = SelectList.class.getDeclaredField("numbered");
            f.setAccessible(true);
            return f.getBoolean(list);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static SelectList list(String entry) {
        Window w = top();
        for (int i = 0; w != null && i < w.childCount(); i++) {
            Widget c = w.getChild(i);
            if (c instanceof SelectList) {
                String[] items = ((SelectList) c).getItems();
                for (int k = 0; k < items.length; k++) {
                    if (entry.equals(items[k])) {
                        return (SelectList) c;
                    }
                }
            }
        }
        return null;
    }

    /** Taps the button of that text in the window on top. */
    static void press(final String label) throws InterruptedException {
        tap(Button2.class, label);
    }

    /** Taps the first widget of a class (and text, for a button) in the window on top. */
    static void tap(final Class type, final String label) throws InterruptedException {
        until("a " + type.getName() + " " + label, new ClientHarness.Condition() {
            public boolean holds() {
                return top() != null && find(top(), type, label) != null;
            }
        });
        Widget b = find(top(), type, label);
        tapIn(b, b.getWidth() / 2, b.getHeight() / 2);
    }

    /** Taps a widget at a point of its own. */
    static void tapIn(Widget b, int x, int y) throws InterruptedException {
        for (Widget w = b; w != null; w = w.getParent()) {
            x += w.getX();
            y += w.getY();
        }
        ClientHarness.tap(x, y);
    }

    static Widget find(Container c, Class type, String label) {
        for (int i = 0; i < c.childCount(); i++) {
            Widget w = c.getChild(i);
            Widget found = type.isInstance(w) && (label == null || label.equals(((Button2) w).getText())) ? w
                    : w instanceof Container ? find((Container) w, type, label) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Waits for a message box on top whose text holds that part. */
    static void waitAlert(final String part) throws InterruptedException {
        until("a message with " + part, new ClientHarness.Condition() {
            public boolean holds() {
                return top() instanceof Alert2 && ((Alert2) top()).getMessage().indexOf(part) >= 0;
            }
        });
    }

    /** The phone's text screen shown instead of the canvas (a Form or TextBox), once it is there. */
    static Displayable phoneScreen() throws InterruptedException {
        final Display display = Display.getDisplay(TestMIDlet.started);
        until("a text screen", new ClientHarness.Condition() {
            public boolean holds() {
                return display.getCurrent() instanceof Form || display.getCurrent() instanceof TextBox;
            }
        });
        return display.getCurrent();
    }

    /** Types into the text field of that label of the text screen (the TextBox itself if label is null). */
    static void fill(String label, String text) throws InterruptedException {
        Displayable d = phoneScreen();
        if (d instanceof TextBox) {
            ((TextBox) d).setString(text);
            return;
        }
        Form form = (Form) d;
        for (int i = 0; i < form.size(); i++) {
            if (form.get(i) instanceof TextField && label.equals(form.get(i).getLabel())) {
                ((TextField) form.get(i)).setString(text);
            }
        }
    }

    /** Presses the command of that label on the text screen. */
    static void command(String label) throws Exception {
        Displayable d = phoneScreen();
        java.lang.reflect.Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        Vector list = (Vector) commands.invoke(d);
        for (int i = 0; i < list.size(); i++) {
            Command c = (Command) list.elementAt(i);
            if (label.equals(c.getLabel())) {
                org.microemu.MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction(c, d);
                Thread.sleep(200);
                return;
            }
        }
        throw new AssertionError("no command " + label);
    }

    /** Whether a line of the chat channel shown now holds that text. */
    static boolean heard(String text) {
        ChatManager chat = ChatManager.getInstance();
        for (int i = 0; i < chat.getMessageCount(); i++) {
            if (chat.getMessage(i) != null && chat.getMessage(i).getText().indexOf(text) >= 0) {
                return true;
            }
        }
        return false;
    }

    static void waitHeard(final String text) throws InterruptedException {
        until("a chat line with " + text, new ClientHarness.Condition() {
            public boolean holds() {
                return heard(text);
            }
        });
    }
}
