package module;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class RPGMIDlet extends MIDlet {

    protected void startApp() {
        Display localDisplay = Display.getDisplay(this);
        if (localDisplay.getCurrent() == null) {
            GameControl localGameControl = new GameControl(this);
            localGameControl.setScreen(new SplashScreen(this, localGameControl));
            Thread localThread = new Thread(localGameControl);
            localThread.start();
            localDisplay.setCurrent(localGameControl);
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean paramBoolean) {
        MenuScreen.selectedMenu=-1;
        GameControl.instance = null;
    }
}
