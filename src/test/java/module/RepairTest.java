package module;

import static module.AccountJobs.*;
import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.ResourceStore;

/** The start menu's repair: confirmed, it clears the record stores, says so, then ends the program. */
public class RepairTest {
    @BeforeClass
    public static void startProgram() throws Exception {
        ClientHarness.start();
    }

    @Test
    public void repairClearsTheStoresThenEnds() throws Exception {
        waitForMenu();
        ResourceStore.saveStore("WorldMap", new byte[] {1}); // a map the game keeps
        openMenuItem(4);
        press("ОК");
        waitFor("Ремонт завершен！");
        assertArrayEquals(new String[] {"midamia"}, RecordStore.listRecordStores()); // only the settings, written again
        press("ОК");
        waitForTheEnd();
    }
}
