/*
 * MIDlet entry point that passes each lifecycle call to a LobberApp built with it; exitApp runs
 * the destroy step first and then tells the platform the MIDlet is done.
 */
import ismob.games.CAppManager;
import ismob.games.IMIDlet;

import javax.microedition.midlet.MIDlet;

public class LobberMIDlet extends MIDlet implements IMIDlet {
    private final CAppManager m_appManager = new LobberApp(this);
	protected void startApp() {
	    m_appManager.startApp();
	}

	protected void pauseApp() {
	    m_appManager.pauseApp();
	}

	protected void destroyApp(boolean unconditional) {
	    m_appManager.destroyApp();
	}

    public void exitApp() {
        destroyApp(false);
        notifyDestroyed();
    }
}
