package ismob.games;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/** Manager for game effects (sound and vibration).
 * This is the default implementation, which does not support any effects.
 * Derived classes can implement the sound effects and vibration, for example.
 */
public class CGameEffects {

    // Configuration records for this class.
    private static int INDEX_USE_SOUND = 0;         // Byte
    /**
     * The record is 2 bytes: byte 0 is sound and byte 1 is vibration, with 1 meaning on.
     */
    private static int INDEX_USE_VIBRATION = 1;     // Byte

	/** Whether to use sound for the game. */
	private boolean m_useSound = true;

	/** Whether to use vibration for the game. */
	private boolean m_useVibration = true;

	/** Manager for all the effects. */
	private IEffectsManager m_effectsManager = null;

	/** Constructor.
	 * Package-private; use CAppManager.makeGameEffects() to create one.
	 */
    CGameEffects() {
	}

	/** Get the record store name for the specified MIDlet.
	 * @param app is the app manager.
	 * @return is the record store name.
	 */
	private static String getRecordStoreName(CAppManager app) {
		return app.getMIDletName() + ".GameEffects";
	}

	/** Open the settings record store for the specified MIDlet.
	 * @param app is the app manager.
	 * @return is the opened record store.
	 * @throw if an error occurs opening the record store for this MIDlet.
	 */
	private static RecordStore openRecordStore(CAppManager app) throws RecordStoreException {
		// Create or open an existing record store.
		return RecordStore.openRecordStore(getRecordStoreName(app), true);
	}

	/** Load the settings for the MIDlet, if any.
	 * @param app is the app manager.
	 */
	public void loadSettings(CAppManager app) {
		// A missing, short or corrupt record is ignored, and the defaults of both effects on
		// remain.
		try  {
			// Open the settings record store for the MIDlet.
			RecordStore rs = openRecordStore(app);
			try {
				// Get the settings.  There will be a settings record if this is not the first run.
				// Otherwise the settings will be default.
				if (rs.getNumRecords() > 0) { // should be 1.
					// Load the record.
					byte[] bytes = rs.getRecord(1);
					// Use sound.
					m_useSound = bytes[INDEX_USE_SOUND] == 1;
					// Use vibration.
					m_useVibration = bytes[INDEX_USE_VIBRATION] == 1;
				}
			} finally {
				// Clean up, also after a short or corrupt record.
				rs.closeRecordStore();
			}
		} catch (Exception ex) { // RecordStoreException, java.io.IOException
			// No settings.  So use the defaults.
		}
	}

	/** Save the settings for the MIDlet.
	 * @param app is the app manager.
	 */
	public void saveSettings(CAppManager app) {
		// Failures are ignored, so a setting may not persist.
		try {
			// Assemble the bytes to store into the record.
			byte bytes[] = new byte[2]; // 2 items
			// Use sound.
			bytes[INDEX_USE_SOUND] = m_useSound ? (byte)1 : (byte)0;
			// Use vibration.
			bytes[INDEX_USE_VIBRATION] = m_useVibration ? (byte)1 : (byte)0;

			// Open the settings record store for the MIDlet.
			RecordStore rs = openRecordStore(app);
			try {
				// Add the record if there is none, otherwise update it.
				if (rs.getNumRecords() == 0) {
					rs.addRecord(bytes, 0, bytes.length);
				} else {
					// This assumes the only record has ID 1, which holds when the first add to a new
					// store returns 1.
					rs.setRecord(1, bytes, 0, bytes.length);
				}
			} finally {
				// Clean up, also when the write fails.
				rs.closeRecordStore();
			}
		} catch (Exception ex) { // RecordStoreException, java.io.IOException
			// Do nothing.
		}
	}

	public void setEffectsManager(IEffectsManager effectsManager) {
		m_effectsManager = effectsManager;
	}

	public IEffectsManager getEffectsManager() {
		return m_effectsManager;
	}

	public boolean getUseSound() {
		return m_useSound;
	}

	public boolean getUseVibration() {
		return m_useVibration;
	}

	public void setUseSound(boolean useSound) {
		m_useSound = useSound;
	}

	public void setUseVibration(boolean useVibration) {
		m_useVibration = useVibration;
	}

	/** Check whether we have the capability (hardware and software) to play sounds.
	 * @return is true if we have the capability to play sounds.
	 * @note Derived classes may override this.
	 */
	public boolean hasSoundCapability() {
		return false;
	}

	/** Check whether we have the capability (hardware and software) to vibrate the device.
	 * @return is true if we have the capability to vibrate.
	 * @note Derived classes may override this.
	 */
	public boolean hasVibrationCapability() {
		return false;
	}

	/** Is the effects manager paused.
	 * @param isPaused is true for paused and false for resumed (not paused).
	 */
	private void setIsPaused(boolean isPaused) {
		// Do nothing by default.
	}

	/** Play a sound.
	 * @param priority is the priority (higher is more priority) [-1,0,1,...,127].
	 * @param bytes is the data for the sound.
	 */
	protected void playSound(int priority, byte[] bytes) {
		// Do nothing by default.
	}

	/** Pause the game effects (and sound). */
	public void pause() {
		// Do nothing by default.
	}

	/** Resume the game effects (and sound). */
	public void resume() {
		// Do nothing by default.
	}

	/** Play a sound.
	 * @param sound specifies the sound to play.
	 */
	public void play(int sound) {
		if (m_effectsManager != null) {
			// The priority and sound data both come from the effects manager, keyed by the sound
			// number.
			playSound(m_effectsManager.getSoundPriority(sound), m_effectsManager.getSoundBytes(sound));
		}
	}

	/** Vibrate the device for the specified duration.
	 * @param freq is the vibration frequency, in Hz.
	 * @param duration is the vibration duration, in ms.
	 */
	public void vibrate(int freq, long duration) {
		// Do nothing by default.
	}
}
