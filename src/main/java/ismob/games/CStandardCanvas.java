package ismob.games;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * Canvas that passes painting, key events and the close command on to a game manager delegate.
 */
public class CStandardCanvas extends Canvas implements ISettableDelegate, CommandListener {

    private CGameManager m_gameManager = null;

    /**
     * The close command is the only command; its label comes from the caller so it can be
     * localised.
     */
    public CStandardCanvas(String closeLabel) {
        addCommand(new Command(closeLabel, Command.BACK, 1));
        setCommandListener(this);
    }

    /**
     * Set the delegate that this Canvas will request game operations from (it has no default game-type
     * behaviour itself).
     * @param delegate the delegate that will handle this canvas's requests.
     */
    @Override
    public void setDelegate(CGameManager delegate) {
        // A delegate must be set before the canvas is shown, since no callback checks for null.
        m_gameManager = delegate;
    }

    /**
     * The hideNotify method is called by the system to indicate that the Canvas has become not visible on the display.
     * This may occur due to a user action having requested that another MIDlet or native application be activated,
     * having pushed a dialog on the screen, or some other system defined mechanism.
     *
     * The game is paused whenever the canvas is hidden.
     */
    @Override
    public void hideNotify() {
        // The game is paused whenever another displayable or application covers this canvas.
        m_gameManager.pause();
    }

    /**
     * The keyPressed method is called by the system to indicate that a key has been pressed.
     *
     * @param keyCode the code of the pressed key
     */
    @Override
    public void keyPressed(int keyCode) {
        // Unlike the Nokia canvas, every key code is passed through, because closing is handled by
        // the command instead.
        m_gameManager.keyPressed(keyCode);
    }

    /**
     * @param keyCode the code of the repeated key
     */
    @Override
    public void keyRepeated(int keyCode) {
        m_gameManager.keyRepeated(keyCode);
    }

    /**
     * Called when one of the keys is released.
     *
     * @param keyCode the code of the released key
     */
    @Override
    public void keyReleased(int keyCode) {
        m_gameManager.keyReleased(keyCode);
    }

    /**
     * Render the current state of the game to the Graphics object provided. The paint method may be explicitly requested
     * by the MIDlet by calling the repaint method. Or, it may be requested by the system in response to an internal
     * request to display the Canvas. It may also be called by the system if a rectangular region of the display has been
     * obscured and is being restored (for example, if a pop-up window has been removed).
     *
     *  This method must be supplied by the application in a subclass of Canvas.
     *
     * @param g the Graphics object to be used for rendering the Canvas
     */
    @Override
    public void paint(Graphics g) {
        m_gameManager.paint(g);
    }

    /**
     * React to the close command by sending the close command to the game.
     */
    public void commandAction(Command c, Displayable d) {
        // Every command is treated as close, since the constructor adds only one.
        m_gameManager.closePressed();
    }
}
