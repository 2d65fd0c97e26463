package module;

import org.junit.BeforeClass;
import org.junit.Test;
import unnamed.*;

public class I11ScratchTest {
    @BeforeClass
    public static void startProgram() throws Exception {
        ClientHarness.start();
    }

    @Test
    public void look() throws Exception {
        PlayingModule world = ClientHarness.enterWorldAsGuest();
        ItemJobs.option(9001, 3);
        Thread.sleep(1500);
        Window w = ((PlayingModule) ClientHarness.screen()).getActiveDialog();
        while (w != null) { System.err.println("DBG chain " + w.getClass() + " " + w.title); w = w.getDialog(); }
        ClientHarness.shot("/tmp/i11/shots/x0.png");
        if (ItemJobs.top() instanceof IngotExchangeWindow) System.err.println("DBG data " + ((IngotExchangeWindow) ItemJobs.top()).getData(null));
    }
}
