package ismob.games;

/**
 * A narrow interface to the MIDlet, to assist in consistency across midlet suites.
 */
public interface IMIDlet {
    /**
     * App specific code for exiting the game.
     */
    public void exitApp();
}
