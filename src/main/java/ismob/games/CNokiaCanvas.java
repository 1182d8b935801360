package ismob.games;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;

/**
 * Full-screen Nokia canvas that has no close command, so the soft keys themselves act as close; a
 * delegate must be set before the canvas is shown, since every callback calls it without a null
 * check.
 */
public class CNokiaCanvas extends FullCanvas implements ISettableDelegate {

    private CGameManager m_gameManager = null;

    CNokiaCanvas() {
    }

    /**
     * Set the delegate that this Canvas will request game operations from (it has no default game-type
     * behaviour itself).
     * @param delegate the delegate that will handle this canvas's requests.
     */
    @Override
    public void setDelegate(CGameManager delegate) {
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
        // Pausing here stops the game running while another screen or application has the display.
        m_gameManager.pause();
    }

    /**
     * The keyPressed method is called by the system to indicate that a key has been pressed.
     * The soft keys (-6, -7) and the middle soft key (-5) request closing; all other keys go to the game.
     *
     * @param keyCode the code of the pressed key
     */
    @Override
    public void keyPressed(int keyCode) {
        // The middle soft key code doubles as the normal close key on devices without a Back
        // command.
        final int normalClose = -5;

        // Codes -6, -7 and -5 never reach the game as key presses; they only trigger closePressed.
        if (keyCode != -6 && keyCode != -7 && keyCode != normalClose)
            m_gameManager.keyPressed(keyCode);
        else
            m_gameManager.closePressed();
    }

    /**
     * Called when a key is held down. Soft key repeats are ignored.
     *
     * @param keyCode the code of the repeated key; -6 (left soft key), -5 (middle soft key) and
     *                -7 (right soft key) are not passed on
     */
    @Override
    public void keyRepeated(int keyCode) {
        // Repeats of the close keys are dropped so that holding a soft key cannot close more than
        // once.
        final int normalClose = -5;

        if (keyCode != -6 && keyCode != -7 && keyCode != normalClose)
            m_gameManager.keyRepeated(keyCode);
    }

    /**
     * Called when one of the keys is released.
     *
     * @param keyCode the code of the released key; -6 (left soft key), -5 (middle soft key) and
     *                -7 (right soft key) are not passed on
     */
    @Override
    public void keyReleased(int keyCode) {
        // Releases of the close keys are dropped as well, so the game never sees a release without
        // a matching press.
        final int normalClose = -5;

        if (keyCode != -6 && keyCode != -7 && keyCode != normalClose)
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
}
