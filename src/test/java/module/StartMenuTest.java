package module;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** The start: the splash, then the start menu. */
public class StartMenuTest {
    @BeforeClass
    public static void startProgram() throws Exception {
        ClientHarness.start();
    }

    @Test
    public void splashThenMenu() throws Exception {
        ClientHarness.waitFor(new ClientHarness.Condition() {
            public boolean holds() {
                return ClientHarness.screen() instanceof MenuScreen;
            }
        }, 20000, "the start menu");
    }
}
