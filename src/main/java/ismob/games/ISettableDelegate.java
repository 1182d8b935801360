package ismob.games;

/**
 * A canvas that delegates its game operations to a game manager.
 */
interface ISettableDelegate {

    /**
     * Set the delegate that this Canvas will request game operations from (it
     * has no default game-type behaviour itself).
     * 
     * @param delegate the delegate that will handle this canvas's requests.
     */
    public void setDelegate(CGameManager delegate);
}
