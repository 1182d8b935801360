/*
 * Factory methods that the application framework calls to build this game's parts: a dictionary
 * for the device's locale and encoding, a game manager on a new canvas, and the sound effects
 * manager.
 */
import ismob.games.CAppManager;
import ismob.games.CDictionary;
import ismob.games.CGameEffects;
import ismob.games.CGameManager;
import ismob.games.IEffectsManager;

import javax.microedition.midlet.MIDlet;

public class LobberApp extends CAppManager {

    public LobberApp(MIDlet midlet) {
        super(midlet);
    }

    protected CDictionary makeDictionary() {
        return new Dictionary(System.getProperty("microedition.locale"), System.getProperty("microedition.encoding"));
    }

    protected CGameManager makeGameManager() {
        return new GameManager(this, makeCanvas());
    }

    protected IEffectsManager makeEffectsManager(CGameEffects gameEffects) {
        return new EffectsManager(gameEffects);
    }

}
