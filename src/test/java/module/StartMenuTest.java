package module;

import static module.AccountJobs.*;
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.App;
import unnamed.Widget;

/** The start: the splash, then the start menu and its entries that need no server (exit last: it ends the program). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartMenuTest {
    @BeforeClass
    public static void startProgram() throws Exception {
        ClientHarness.start();
    }

    @Test
    public void a_splashThenMenu() throws Exception {
        ClientHarness.waitFor(new ClientHarness.Condition() {
            public boolean holds() {
                return ClientHarness.screen() instanceof MenuScreen;
            }
        }, 20000, "the start menu");
    }

    @Test
    public void b_help() throws Exception {
        waitForMenu();
        openMenuItem(6);
        waitFor("Помощь");
        ClientHarness.key(-7);
        assertNull(top());
    }

    @Test
    public void c_settingsOkSavesTheSetting() throws Exception {
        openMenuItem(7);
        waitFor("Тени:");
        Widget label = find("Тени:");
        tapOn(label.getParent().getChild(label.getParent().indexOfChild(label) + 1)); // "Дисплей" -> "Не показывать"
        ClientHarness.key(-6);
        assertNull(top());
        assertFalse(App.getInstance().shadow);
        App.getInstance().shadow = true; // as a new start of the program has it, before it reads the settings record
        AccountFlowScreen.loadSettings();
        assertFalse(App.getInstance().shadow);
    }

    @Test
    public void d_exitEndsTheProgram() throws Exception {
        openMenuItem(9);
        press("ОК");
        waitForTheEnd();
    }
}
