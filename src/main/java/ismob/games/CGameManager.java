package ismob.games;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/** Handler for game state manager.
 * This is a base class shared for all games.
 * @note Implements all Canvas delegate methods for the game.
 * @note Keep a reference to the CAppManager so we can use it (e.g. display an alert to the user).
 */
public class CGameManager {

	/** The app manager for this game. */
	protected final CAppManager m_appManager;

	/** The dictionary for this game. */
	protected final CDictionary m_dictionary;

	/** The game effects. */
	protected final CGameEffects m_gameEffects;

	/** The canvas for this game. */
	protected final Canvas m_canvas;

	/** Is the game paused? */
	private boolean m_isPaused = false;

	/** Counter for demo version, will display every 20.  TODO: Make variable */
	private int m_keyPressCounter = 0;

	/** Constructor.
	 * @param appManager is the app manager.
	 * @param canvas is the game's canvas.
	 * @note derived classes or users must add code to call load, save, run, stop to handle all cases of app startup, pause, destroy, new game and exit.
	 */
	public CGameManager(CAppManager appManager, Canvas canvas) {
		// Save members
		m_appManager  = appManager;
		m_dictionary  = m_appManager.getDictionary();
		m_gameEffects = m_appManager.getGameEffects();
		m_canvas      = canvas;

		// Set this game manager as the delegate for the canvas.
		((ISettableDelegate)m_canvas).setDelegate(this);
	}

	/** Determine if a saved game exists for this game manager.
	 * @param app is the app manager.
	 * @return is true if a saved game exists for this app manager.
	 */
	public static boolean isSaved(CAppManager app) {
		// Passing false avoids creating an empty store just to check for a save.
		String saveName = getRecordStoreName(app);
		try {
			// Open the record store without creating one.  It may not exist
			// and that's ok since that means there is no saved game.
			RecordStore rs = RecordStore.openRecordStore(saveName, false);

			// Check if it contains any records (game states).
			boolean result = rs.getNumRecords() > 0;

			// Clean up.
			rs.closeRecordStore();

			return result;
		} catch (RecordStoreException ex) {
			// No saved state.
			return false;
		}
	}

	/** Get the record store name for the specified MIDlet.
	 * @param app is the app manager.
	 * @return is the record store name.
	 */
	private static String getRecordStoreName(CAppManager app) {
		// This must differ from the ".GameEffects" store name, so that game state and settings do
		// not share records.
		return app.getMIDletName() + ".SaveGame";
	}

	/** Open the game state record store for the specified MIDlet, creating it if needed.
	 * This is a utility method for save, delete and load.
	 * @throw RecordStoreException if an error occurs when opening the record store.
	 * @return is the RecordStore with the saved data (if any)
	 */
	private RecordStore openRecordStore() throws RecordStoreException {
		String saveName = getRecordStoreName(m_appManager);
		return RecordStore.openRecordStore(saveName, true);
	}

	/** Delete the saved game (if any). */
	private void deleteSavedGame() throws RecordStoreException {
		// Open the suspended game store.
		RecordStore rs = openRecordStore();
		try {
			// Delete all records from the store.
			RecordEnumeration enumeration = rs.enumerateRecords(null, null, false);
			while (enumeration.hasNextElement()) {
				int id = enumeration.nextRecordId();
				// Deleting all records makes isSaved false, but the store itself remains.
				rs.deleteRecord(id);
			}
			enumeration.destroy();
		} finally {
			// Clean up.
			rs.closeRecordStore();
		}
	}

	/** Start a new game.
	 * @note This is called from the main menu for a new game. 
	 */
	public void newGame() {
		// Create the new game.
		init();

		// Start the game.
		start();
	}

	/** Load the game's states stored on the device. 
	 * @note This is called from the main menu for a saved game. 
	 */
	public void loadGame() {
		try {
			// Open the suspended game store.
			RecordStore rs = openRecordStore();
			try {
				// Load the suspended state.
				loadFromRecordStore(rs);
			} finally {
				// Clean up, also when the record is missing or corrupt.
				rs.closeRecordStore();
			}
		} catch (Exception ex) {
			// Will catch any exception (out of memory for example).
			init(); // load failed, probably there's no save game state.
		}

		// Start the game.
		start();
	}

	/** Save the game's state stored on the device.
	 * @note This is called when the app is destroyed. 
	 */
	public void saveGame() {
		try {
			// Delete save game state if game is already over.
			if (isGameOver()) {
				deleteSavedGame();
				// Once the game is over, the state is deleted rather than written.
				return;
			}

			// Open the suspended game store. 
			RecordStore rs = openRecordStore();
			try {
				// Save the suspended state.
				saveToRecordStore(rs);
			} finally {
				// Clean up, also when the write fails.
				rs.closeRecordStore();
			}
		} catch (Exception ex) {
			// RecordStoreException, java.io.IOException
		}
	}

	/** Save the game's state to the record store. */
	private void saveToRecordStore(RecordStore rs) throws Exception {
		// Create output streams to a byte array.
		ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
		DataOutputStream output = new DataOutputStream(byteOutput);

		// Delegate to do the save, which is derived class specific.
		saveToStream(output);

		// Extract the bytes to be saved.
		output.flush();
		byte[] bytes = byteOutput.toByteArray();

		// Check whether there are already some elements.
		if (rs.getNumRecords() == 0) {
			// Nothing saved yet, add a new item.
			rs.addRecord(bytes, 0, bytes.length);
		} else {
			// At least one element exists, update the most recent.
			int id = rs.getNextRecordID() - 1;
			// This assumes the newest record ID is the next ID minus 1; if that record was
			// deleted, setRecord throws and the save is lost silently.
			rs.setRecord(id, bytes, 0, bytes.length);
		}
	}

	/** Load the game's state from the record store.
	 * @note This can throw an exception if the record is invalid, such as a corrupt record.
	 */
	private void loadFromRecordStore(RecordStore rs) throws Exception {
		// Get the most recent element stored.
		int id = rs.getNextRecordID() - 1;
		// With no records this throws, and loadGame falls back to init.
		byte[] bytes = rs.getRecord(id);

		// Create the input streams from a byte array.
		ByteArrayInputStream byteInput = new ByteArrayInputStream(bytes);
		DataInputStream input = new DataInputStream(byteInput);

		// Delegate to do the load, which is derived class specific.
		// Can throw an exception, but we handle in the caller (loadGame()).
		loadFromStream(input);
	}

	/**
	 * Derived class will implement this.
	 * @param input is the stream to read from.
	 */
	protected void loadFromStream(DataInputStream input) throws Exception {
	}

	/**
	 * Derived class will implement this.
	 * @param output is the stream write into.
	 */
	protected void saveToStream(DataOutputStream output) throws Exception {
	}

	protected void init() {
		// Should be implemented in derived classes.
	}

	/** Get the width of the game play area.
	 * @return is the width of the game.
	 */
	public int getWidth() {
		return m_canvas.getWidth();
	}

	/** Get the height of the game play area.
	 * @return is the height of the game.
	 */
	public int getHeight() {
		return m_canvas.getHeight();
	}

	/** Is the game paused?
	 * @return is true if the game is paused.
	 */
	public synchronized boolean isPaused() {
		return m_isPaused;
	}

	/** Is the game over?
	 * Default returns true.
	 */
	public boolean isGameOver() {
		// The base class reports over, so saveGame deletes any saved state and Continue is
		// removed.
		return true;
	}

	public Canvas getCanvas() {
		return m_canvas;
	}

	/** Repaint for the game. */
	public void repaint() {
		if (m_canvas.isShown()) {
			m_canvas.repaint(0, 0, getWidth(), getHeight());
			m_canvas.serviceRepaints();
		}
	}

	/** Starts the game. */
	public synchronized void start() {
		// Start the game effects (and sound).
		m_gameEffects.resume();
	}

	/** Stops the game. */
	public synchronized void stop() {
		// Stop the game effects (and sound).
		m_gameEffects.pause();
	}

	/** Resume.
	 * @note For resume, we only need to clear the paused flag and resume any game effects (sound).
	 */
	public void resume() {
		synchronized (this) {
			m_isPaused = false;
		}

		// Start the game effects (and sound).
		m_gameEffects.resume();
	}

	/** Pause.
	 * @note For pause, we only need to set the paused flag and pause any game effects (sound).
	 */
	public void pause() {
		synchronized (this) {
			// Only the flag is guarded by the lock; the effects are paused outside it.
			m_isPaused = true;
		}

		// Stop the game effects (and sound).
		m_gameEffects.pause();
	}

	/** Key pressed.
	 * @param keyCode is the keycode that was pressed, see Canvas constants (e.g. KEY_NUM0, etc).
	 */
	public void keyPressed(int keyCode) {
		// Count key presses and process the key.
		m_keyPressCounter++;
		synchronized (this) {
			// Key handling holds the manager lock, so isPaused and resume run re-entrantly on the
			// same thread.
			if (processKey(keyCode, true)) {
				repaint();
			}
		}
	}

	/** Key repeated.
	 * @param keyCode is the keycode that was pressed, see Canvas constants (e.g. KEY_NUM0, etc).
	 */
	public void keyRepeated(int keyCode) {
		// Process the key.
		synchronized (this) {
			if (processKey(keyCode, true)) {
				repaint();
			}
		}
	}

	/** Key released.
	 * @param keyCode is the keycode that was released, see Canvas constants (e.g. KEY_NUM0, etc).
	 */
	public void keyReleased(int keyCode) {
		// Process the key.
		synchronized (this) {
			if (processKey(keyCode, false)) {
				repaint();
			}
		}
	}

	/** Default key processing.
	 * @param keyCode is the keycode that was pressed, see Canvas constants (e.g. KEY_NUM0, etc).
	 * @param pressed is true if the key was pressed or repeated (and false for release).
	 * @return is true if a repaint is needed.
	 */
	public boolean processKey(int keyCode, boolean pressed) {
		// Any key resumes a paused game that is shown.
		if (isPaused() && m_canvas.isShown()) {
			resume();
			// The key that resumes the game is used up and not passed on as play input.
			return true;
		} else {
			// With the demo counter, every 20th key press, such as the 20th or 40th, asks for a
			// repaint.
			return isDemoVersion();
		}
	}

	/** Default paint the game.
	 * @param g is the graphics context for drawing.
	 */
	public void paint(Graphics g) {
		// Do nothing by default.
	}

	/** Close has been pressed.
	 * Pauses the game and forwards to the app manager.
	 */
	public void closePressed() {
		if (!isPaused()) {
			// The game is paused before the close is forwarded, so that Continue later resumes it
			// through mainMenuContinue.
			pause();
		}
		// Let the app manager handle this, usually it will close this displayable.
		m_appManager.displayableClose(getCanvas(), null); // null lets the app choose the next displayable.
	}

	/** Is the current version of the game a demo?
	 * @note Each derived game can implement this as they wish.
	 */
	protected boolean isDemoVersion() {
		return m_keyPressCounter % 20 == 0;
	}

	/** Draw the demo version screen. */
	protected void drawDemoVersion(Graphics g) {
		int x;
		int y;

		// Draw white background.
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, getWidth() - 1, getHeight() - 1);

		// Draw the border
		g.setColor(0x000000);
		g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);

		// Get font heights
		Font smallFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		Font largeFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
		int h = largeFont.getHeight();
		// The block is one large line plus four small lines: the title, two text lines, a blank
		// line and the prompt.
		h += smallFont.getHeight() * 4;

		// Starting y
		y = (getHeight() - h) / 2;

		x = getWidth()/2;
		int anchor = Graphics.HCENTER | Graphics.TOP;

        // Show demo
        g.setColor(0xFF0000);
        g.setFont(largeFont);
        // The text is centred horizontally at the mid x with the top anchor, and y advances by
        // each line height.
        g.drawString("Demo version!", x, y, anchor);
        y += largeFont.getHeight();

		// Draw instructions
        g.setColor(0x000000);
		g.setFont(smallFont);
        g.drawString("Visit our web site:", x, y, anchor);
		y += smallFont.getHeight();
        g.drawString("www.demo-games.example", x, y, anchor);
		y += smallFont.getHeight();
		y += smallFont.getHeight();
        g.drawString("Press any key...", x, y, anchor);

        // Pause the game
        pause();
	}
}
