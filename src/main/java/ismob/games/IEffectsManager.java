package ismob.games;

/**
 * Some functions that are required to provide sound effects in the game.
 */
public interface IEffectsManager {
    
    /**
     * When a sound is played, its priority decides whether it may interrupt
     * the currently playing sound.
     * @param soundIndex an int referencing a particular sound resource.
     * @return the priority of the sound
     */
    public int getSoundPriority(int soundIndex);

    /**
     * Get an array containing a sound effect.
     *
     * @param effectIndex an int referencing a particular sound resource.
     * @return an array of byte data representing the sound.
     */
    public byte[] getSoundBytes(int effectIndex);    
}
