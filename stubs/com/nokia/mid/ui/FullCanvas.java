/*
 * Stand-in for the Nokia UI API's full-screen canvas, a handset's own API that no registry
 * serves. It is compiled with the build but not packed into the MIDlet's jar: a Nokia handset
 * brings the real class.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {

    protected FullCanvas() {
        setFullScreenMode(true);
    }

    /**
     * On a Nokia handset the 2, 4, 6, 8 and 5 keys carry the game actions; every other key is
     * left to Canvas.
     */
    public int getGameAction(int keyCode) {
        switch (keyCode) {
        case KEY_NUM2: return UP;
        case KEY_NUM4: return LEFT;
        case KEY_NUM6: return RIGHT;
        case KEY_NUM8: return DOWN;
        case KEY_NUM5: return FIRE;
        default: return super.getGameAction(keyCode);
        }
    }
}
