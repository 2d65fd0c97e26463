package module;

/** The program's MIDlet as MicroEmulator starts it in the tests (ClientHarness). */
public class TestMIDlet extends RPGMIDlet {
    static volatile TestMIDlet started;

    protected void startApp() {
        super.startApp();
        started = this;
    }
}
