package ismob.games;

import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DeviceControl;

/** 
 * Remember to call pause() and resume() on the object when necessary.
 */
public class CNokiaGameEffects extends CGameEffects {

    /**
     * Whether effects are currently paused; no sound is played while paused.
     */
    private volatile boolean isPaused = true;
    /**
     * Priority of the sound last started; it is reset to 0 when starting a sound fails, so the
     * next sound is never blocked.
     */
    private volatile int currentPriority = 0;
    private Sound sound = null;
    
    @Override
    public boolean hasSoundCapability() {
        return true;
    }    
    
    @Override
    public boolean hasVibrationCapability() {
        return true;
    }
    
    /**
     * Set the pause state.
     * 
     * @param isPaused the state to set
     */
    private synchronized void setIsPaused(boolean isPaused) {
        this.isPaused = isPaused;
    }
    
    /**
     * Pause all running events.
     */
    public synchronized void pause() {
        // This holds the same lock as playSound, so a sound started on another thread is either
        // stopped here or, once the flag is set, not started at all.
        setIsPaused(true);
        if (sound != null)
            sound.stop();
        DeviceControl.stopVibra();
    } 
    
    /**
     * Resume all events.
     */
    public void resume() {
        setIsPaused(false);
    }
    
    /**
     * Play a sound from the byte array.
     * 
     * @param priority the priority of the new sound.  If the sound object is already
     * playing something, this watches the priority of what is currently being 
     * played to decide whether to stop and play this sound, or not
     * @param bytes the tone sound bytes to play
     */
    @Override
    protected synchronized void playSound(int priority, byte[] bytes) {
        if (!isPaused && hasSoundCapability() && getUseSound()) {
            try {
                // A sound of equal or lower priority is dropped rather than queued while another
                // is playing.
                if (sound != null && sound.getState() == com.nokia.mid.sound.Sound.SOUND_PLAYING) {
                    //already playing a sound...
                    if (priority > currentPriority) {
                        //...of lower priority, so let this one interrupt
                        sound.stop();
                        // The existing Sound object is reused for the interrupting sound instead
                        // of creating a new one.
                        sound.init(bytes, com.nokia.mid.sound.Sound.FORMAT_TONE);
                        sound.play(1);
                        currentPriority = priority;
                    } 
                } else {
                    //nothing yet playing
                    sound = new Sound(bytes, com.nokia.mid.sound.Sound.FORMAT_TONE);
                    // Gain is set only when a new Sound is created; a reused Sound keeps its
                    // earlier gain.
                    sound.setGain(128);
                    sound.play(1);
                    currentPriority = priority;
                }
            } catch (Exception e) {
                //bad luck!
                currentPriority = 0;
            }
        }
    }
    
    void vibrate() {
        if (getUseVibration()) {
            try {
                // Vibrates at the given intensity for 100 ms; failures are ignored because
                // vibration is optional.
                DeviceControl.startVibra(50, 100);
            } catch (Exception e) {
            }
        }
    }    
}
