/*
 * Maps four sound IDs to ringtone byte arrays and playback priorities for the effects framework,
 * which asks for them by ID through getSoundPriority and getSoundBytes. The IDs are 0 to 3, taken
 * in field order from a private counter, and the constructor ignores its argument.
 */
import ismob.games.CGameEffects;
import ismob.games.IEffectsManager;

public class EffectsManager implements IEffectsManager {

    /**
     * Used only while the static fields below are initialised, so their declaration order fixes
     * the IDs: SOUND_PLAYER_MOVE is 0 and SOUND_PLAYER_WON is 3.
     */
    private static short ix = 0;
    
    static final short SOUND_PLAYER_MOVE = ix++;
    static final short SOUND_AI_MOVE = ix++;
    static final short SOUND_PLAYER_LOST = ix++;
    static final short SOUND_PLAYER_WON = ix++;
    
    /**
     * getSoundBytes returns these arrays themselves, not copies, so any write into a returned
     * array changes that sound for later plays.
     */
    private final byte[] RINGTONE_PLAYER_MOVE = new byte[]
    { 2, 74, 58, 64, 4, 0, 13, 40, 70, 8, 39, 4, -107, 96, 0 };
    private final byte[] RINGTONE_AI_MOVE = new byte[]
    { 2, 74, 58, 64, 4, 0, 13, 40, 86, 8, 39, 4, -111, 96, 0 };
    
    private static final byte[] RINGTONE_PLAYER_LOST = new byte[]
    { 2, 74, 58, -128, 64, 6, -78, 8, 34, -126, -56, 44, -61, 12, 52, -125,
        76, 48, -62, -56, 44, -62, 108, 34, -126, 44, 42, -62, -56, 44, -62,
        -52, 44, -125, 76, 73, 22, 19, 33, 20, 16, -127, 20, 19, 65, 54, 17,
        98, 13, 32, -45, 18, 69, -120, 56, -61, 76, 48, -62, -52, 38, -126,
        44, 38, -62, -48, 44, -45, 80, 73, 22, -109, 65, 22, 32, -45, 12, 16,
        -79, 0, 0 };

    private static final byte[] RINGTONE_PLAYER_WON = new byte[]
    { 2, 74, 58, -128, 64, 4, 17, -24, 44, -45, 16, 44, -62, 108, 44, -61, 12,
        52, -62, -52, 42, -46, -48, 42, -62, 108, 34, -46, 112, 42, -62, 12,
        44, -45, 16, 44, -62, 108, 44, -61, 12, 52, -62, -52, 42, -61, 76, 48,
        -61, -116, 52, -125, 76, 0 };
    
    public EffectsManager(CGameEffects gameEffects) {
    }

    /**
     * Loss and win sounds both give 3, the computer's move gives 2, the player's move gives 1, and
     * any unknown ID also gives 1.
     */
    public int getSoundPriority(int soundID) {
        if (soundID == SOUND_PLAYER_MOVE) return 1;
        if (soundID == SOUND_AI_MOVE) return 2;
        if (soundID == SOUND_PLAYER_LOST) return 3;
        if (soundID == SOUND_PLAYER_WON) return 3;
        
        return 1;
    }

    public byte[] getSoundBytes(int soundID) {
        if (soundID == SOUND_PLAYER_MOVE) return RINGTONE_PLAYER_MOVE;
        if (soundID == SOUND_AI_MOVE) return RINGTONE_AI_MOVE;
        if (soundID == SOUND_PLAYER_LOST) return RINGTONE_PLAYER_LOST;
        if (soundID == SOUND_PLAYER_WON) return RINGTONE_PLAYER_WON;
        
        // An unknown ID gives null instead of sound data.
        return null;
    }
    
}
