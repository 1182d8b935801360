/*
 * Stand-in for the Nokia UI API's sound player, a handset's own API that no registry serves.
 * There is no speaker here: it makes no sound, and keeps only its state, playing from play()
 * until stop(). Not packed into the MIDlet's jar.
 */
package com.nokia.mid.sound;

public class Sound {

    public static final int SOUND_PLAYING = 0;
    /**
     * Private here; the Nokia class makes it public.
     */
    private static final int SOUND_STOPPED = 1;

    public static final int FORMAT_TONE = 1;

    private int state = SOUND_STOPPED;

    public Sound(byte[] data, int type) {
        init(data, type);
    }

    /** Takes new data to play; there is no sound without data. */
    public void init(byte[] data, int type) {
        if (data == null) {
            throw new NullPointerException();
        }
        state = SOUND_STOPPED;
    }

    public void play(int loop) {
        state = SOUND_PLAYING;
    }

    public void stop() {
        state = SOUND_STOPPED;
    }

    public void setGain(int gain) {
    }

    public int getState() {
        return state;
    }
}
