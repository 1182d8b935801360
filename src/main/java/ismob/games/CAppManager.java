package ismob.games;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/** Application manager. 
 * Handles the startup, menu system, screen flow and application shutdown.
 */
public class CAppManager {

	/** Our MIDlet. */
	private final MIDlet m_midlet;

	/** Dictionary for all app strings. */
	private final CDictionary m_dictionary;

	/** Manager for game effects. */
	private final CGameEffects m_gameEffects;

	/** Main menu for the app.
	 * Note - this can be updated dynamically when a game is started or ends.
	 */
	private final CMainMenu m_mainMenu;

	/** The current game. */
	private CGameManager m_gameManager = null;

	/** The settings screen. */
	private CListScreen m_settingsScreen = null;

	/** Constructor.
	 * @param midlet is the MIDlet for our app.
	 * @note derived classes need to add their own game manager in makeGameManager().
	 */
	public CAppManager(MIDlet midlet) {
		// Save
		m_midlet = midlet;

		// Dictionary
		m_dictionary = makeDictionary();

		// Game effects
		m_gameEffects = makeGameEffects();

		// Main menu
		m_mainMenu = makeMainMenu();
		// A saved game is detected before any game manager exists, so Continue can be offered on
		// first show; selectContinue must follow addContinue, because it does nothing while the
		// item is absent.
		if (CGameManager.isSaved(this)) {
			m_mainMenu.addContinue();
			m_mainMenu.selectContinue();
		}
	}

	/** Start/Resume the app. */
	public void startApp() {
		// Show the current displayable, if it exists.
		Displayable current = Display.getDisplay(m_midlet).getCurrent();
		// A null current displayable means a fresh start rather than a resume from pause, so the
		// splash screen is shown before it is started.
		if (current == null) {
			CSplashScreen splashScreen = new CSplashScreen(this);
			showDisplayable(splashScreen);
			splashScreen.start();
		} else {
			showDisplayable(current);
			// The game is resumed only when its canvas is the screen being returned to; a game
			// left paused behind a menu stays paused.
			if (m_gameManager != null && current == m_gameManager.getCanvas()) {
				// Resume the game.
				m_gameManager.resume();
			}
		}
	}

	/** Pause the app. */
	public void pauseApp() {
		// Pause the game manager.
		if (m_gameManager != null) {
			// Pausing sets the paused flag and pauses the effects; the game manager is kept so
			// that startApp can resume it.
			m_gameManager.pause();
		}
	}

	/** Shutdown the app. */
	public void destroyApp() {
		// Save and clean up the game manager.
		if (m_gameManager != null) {
			// The save must run before stop. For a game that is over, saveGame deletes the stored
			// state instead, so Continue will not appear on the next launch.
			m_gameManager.saveGame();
			m_gameManager.stop();
		}
	}

	/** Exit the app. */
	public void exitApp() {
		// Exit the app.
		((IMIDlet)m_midlet).exitApp();
	}

	/** Get the MIDlet for the app.
	 * @return is the MIDlet for the app.
	 */
	public MIDlet getMIDlet() {
		return m_midlet;
	}

	/** Get the dictionary.
	 * @return is the app dictionary.
	 */
	public CDictionary getDictionary() {
		return m_dictionary;
	}

	/** Get the game effects manager.
	 * @return is the game effects manager.
	 */
	public CGameEffects getGameEffects() {
		return m_gameEffects;
	}

	/** Get the main menu.
	 * @return is the main menu.
	 */
	public CMainMenu getMainMenu() {
		return m_mainMenu;
	}

	/** Get the game manager.
	 * @return is the game manager.
	 */
	public CGameManager getGameManager() {
		return m_gameManager;
	}

	/** Get the MIDlet name.
	 * @return is the MIDlet-Name property.
	 */
	public String getMIDletName() {
		// String.valueOf turns a missing property into the text "null" instead of a null
		// reference. Both record store names are built from this value.
		return String.valueOf(m_midlet.getAppProperty("MIDlet-Name"));
	}

	/** Get the MIDlet version.
	 * @return is the MIDlet-Version property.
	 */
	public String getMIDletVersion() {
		return String.valueOf(m_midlet.getAppProperty("MIDlet-Version"));
	}

	/** Get the MIDlet vendor.
	 * @return is the MIDlet-Vendor property.
	 */
	public String getMIDletVendor() {
		return String.valueOf(m_midlet.getAppProperty("MIDlet-Vendor"));
	}

	/** Show a displayable on the screen.
	 * @param d is the new displayable.
	 */
	protected void showDisplayable(Displayable d) {
		// Set the next displayable.
		Display.getDisplay(m_midlet).setCurrent(d);
	}

	/** Show the main menu. */
	protected void showMainMenu() {
		showDisplayable(m_mainMenu);
	}

	/** Event handler when a displayable is closed.
	 * @param d is the displayable being closed.
	 * @param next is the next displayable.
	 */
	public void displayableClose(Displayable d, Displayable next) {
		// Forget the settings screen once it is closed.
		if (d == m_settingsScreen) {
			// Dropping the reference makes listScreenSelected stop routing to settingsScreenEdit
			// for this closed screen.
			m_settingsScreen = null;
		}
		// Update the Continue menu item when leaving the game.
		if (m_gameManager != null && d == m_gameManager.getCanvas()) {
			// Closing the game canvas either removes Continue, if the game is over, or moves the
			// selection to it, so one key press returns to the game.
			if (m_gameManager.isGameOver()) {
				m_mainMenu.deleteContinue();
			} else {
				m_mainMenu.selectContinue();
			}
		}
		// Show the next screen.
		if (next != null) {
			showDisplayable(next);
		} else {
			// Default to main menu.
			showMainMenu();
		}
	}

	/** Event handler for list screen.
	 * @param sender is the sender list screen.
	 * @param selectedIndex is the selected item.
	 */
	public void listScreenSelected(CListScreen sender, int selectedIndex) {
		// Handle the settings screen.
		if (sender == m_settingsScreen ) {
			// Sub-screens are matched by title rather than by reference, so two dictionary labels
			// that render the same text would be confused here.
			settingsScreenEdit(selectedIndex);
		} else if (sender.getTitle().equals(m_dictionary.getString(CDictionary.LABEL_SOUND))) {
			// Index 0 is On and index 1 is Off, in the order settingsScreenEdit appends them.
			gameEffectsEdited(0, selectedIndex == 0);
		} else if (sender.getTitle().equals(m_dictionary.getString(CDictionary.LABEL_VIBRATION))) {
			gameEffectsEdited(1, selectedIndex == 0);
		}
	}

	/** Handler for changes to game effects (from the settings screen).
	 * @param setting specifies the setting, which can be 0 (sound) or 1 (vibration).
	 * @param use is whether the setting is true.
	 */
	private void gameEffectsEdited(int setting, boolean use) {
		// Update the game effects.
		String label;
		// The setting number doubles as the row index in the settings screen: 0 is sound and 1 is
		// vibration.
		if (setting == 0) {
			m_gameEffects.setUseSound(use);
			label = m_dictionary.getString(CDictionary.LABEL_SOUND);
		} else {
			m_gameEffects.setUseVibration(use);
			label = m_dictionary.getString(CDictionary.LABEL_VIBRATION);
		}
		m_gameEffects.saveSettings(this);

		// Update the list screen so the user can see the on / off state in the settings screen.
		label = label + " " + (use ? m_dictionary.getString(CDictionary.LABEL_ON) : m_dictionary.getString(CDictionary.LABEL_OFF));
		// This assumes the settings screen is still open; it is reached only from a sub-screen
		// whose next screen is m_settingsScreen.
		m_settingsScreen.set(setting, label, null);

		// Display the results for a short time.
		Alert confirm = new Alert(null, label, null, AlertType.INFO);
		confirm.setTimeout(4000); // 4 seconds
		// The alert returns to the settings screen when it times out, so the edit sub-screen is
		// left behind without going through displayableClose.
		Display.getDisplay(m_midlet).setCurrent(confirm, m_settingsScreen);
	}

	/** Handler for the event when a setting on the settings screen is chosen for editing.
	 * @param selectedIndex is the selected setting.
	 */
	protected void settingsScreenEdit(int selectedIndex) {
		// Get the title and the current value of the selected setting.
		String title;
		boolean isOn;
		switch (selectedIndex) {
		case 0: // Sound
		{
			title = m_dictionary.getString(CDictionary.LABEL_SOUND);
			isOn = m_gameEffects.getUseSound();
		}
		break;

		case 1: // Vibration
		{
			title = m_dictionary.getString(CDictionary.LABEL_VIBRATION);
			isOn = m_gameEffects.getUseVibration();
		}
		break;

		// Any other index does nothing, so no sub-screen exists for rows beyond sound and
		// vibration.
		default: return;
		}

		// Create the settings screen.
		CListScreen listScreen = new CListScreen(this, title, m_dictionary.getString(CDictionary.LABEL_BACK), m_settingsScreen);

		// Add the values to the screen.
		listScreen.append(m_dictionary.getString(CDictionary.LABEL_ON), null);
		listScreen.append(m_dictionary.getString(CDictionary.LABEL_OFF), null);

		// Set the current value to be selected.
		if (isOn) {
			// The current value is preselected so that pressing Back keeps it visible.
			listScreen.setSelectedIndex(0, true);
		} else {
			listScreen.setSelectedIndex(1, true);
		}

		// Show the list screen.
		showDisplayable(listScreen);
	}

	/** Handler for user selection in the main menu.
	 * @param selected is the selected menu item.
	 */
	public void mainMenuSelected(String selected) {
		// Menu items are told apart by their displayed text, so each label must stay unique within
		// the dictionary.
		if (selected.equals(m_dictionary.getString(CDictionary.LABEL_CONTINUE))) {
			mainMenuContinue(); // Continue
		} else if (selected.equals(m_dictionary.getString(CDictionary.LABEL_NEWGAME))) {
			mainMenuNewGame(); // New game
		} else if (selected.equals(m_dictionary.getString(CDictionary.LABEL_SETTINGS))) {
			mainMenuSettings(); // Settings
		} else if (selected.equals(m_dictionary.getString(CDictionary.LABEL_INSTRUCTIONS))) {
			mainMenuInstructions(); // Instructions
		} else if (selected.equals(m_dictionary.getString(CDictionary.LABEL_ABOUT))) {
			mainMenuAbout(); // About
		}
	}

	/** Handler for main menu Continue.
	 * @note - can be overriden but can also be called from the derived class.
	 */
	protected void mainMenuContinue() {
		// Make sure we have a game manager.
		if (m_gameManager == null || m_gameManager.isGameOver()) {
			// Create the game manager.
			m_gameManager = makeGameManager();
			// Load the game
			m_gameManager.loadGame();
		}

		// Show the game.
		showDisplayable(m_gameManager.getCanvas());

		// Resume the game.
		if (m_gameManager.isPaused()) {
			// After loadGame, which calls start, the game is not paused, so resume runs only for
			// an existing game paused by close or pauseApp.
			m_gameManager.resume();
		}
	}

	/** Handler for main menu New game. 
	 * @note - can be overriden but can also be called from the derived class.
	 */
	protected void mainMenuNewGame() {
		// Make the game manager.
		m_gameManager = makeGameManager();
		// Replacing the manager discards any earlier game in memory; the saved record is
		// overwritten the next time the game is saved.
		m_gameManager.newGame();

		// Set as the current displayable.
		showDisplayable(m_gameManager.getCanvas());

		// Add the "Continue" menu item.
		m_mainMenu.addContinue();
	}

	/** Handler for main menu Settings. 
	 * @note - can be overriden but can also be called from the derived class.
	 */
	protected void mainMenuSettings() {
		// Create the settings screen.
		m_settingsScreen = new CListScreen(this, m_dictionary.getString(CDictionary.LABEL_SETTINGS), m_dictionary.getString(CDictionary.LABEL_BACK), m_mainMenu);

		// Get the value
		String strOn = m_dictionary.getString(CDictionary.LABEL_ON);
		// The row order of sound then vibration must match the indices used in settingsScreenEdit
		// and gameEffectsEdited.
		String strOff = m_dictionary.getString(CDictionary.LABEL_OFF);

		// Add the game effects settings.
		String entry = m_dictionary.getString(CDictionary.LABEL_SOUND) + " " + (m_gameEffects.getUseSound() ? strOn : strOff);
		m_settingsScreen.append(entry, null);
		entry = m_dictionary.getString(CDictionary.LABEL_VIBRATION) + " " + (m_gameEffects.getUseVibration() ? strOn : strOff);
		m_settingsScreen.append(entry, null);

		// Show the settings screen.
		showDisplayable(m_settingsScreen);
	}

	/** Handler for main menu Instructions. 
	 * @note - can be overriden but can also be called from the derived class.
	 */
	protected void mainMenuInstructions() {
		// Create the text screen.
		CTextScreen textScreen = new CTextScreen(this, m_dictionary.getString(CDictionary.LABEL_INSTRUCTIONS), m_dictionary.getString(CDictionary.LABEL_BACK), m_mainMenu);
		textScreen.append(m_dictionary.getString(CDictionary.TEXT_INSTRUCTIONS));

		// Show the instructions screen.
		showDisplayable(textScreen);
	}

	/** Handler for main menu About. 
	 * @note - can be overriden but can also be called from the derived class.
	 */
	protected void mainMenuAbout() {
		// Get the about text.
		String about = getMIDletName() + "\n" + m_dictionary.getString(CDictionary.LABEL_VERSION) + " " + getMIDletVersion() + "\n" + getMIDletVendor();

		// Create the text screen.
		CTextScreen textScreen = new CTextScreen(this, m_dictionary.getString(CDictionary.LABEL_ABOUT), m_dictionary.getString(CDictionary.LABEL_BACK), m_mainMenu);
		textScreen.append(about);

		// Show the about screen.
		showDisplayable(textScreen);
	}

	/** Factory method for creating the main menu.
	 * Can be overriden to create a derived class.
	 * @return is the main menu for the app.
	 */
	protected CMainMenu makeMainMenu() {
		return new CMainMenu(this);
	}

	/** Factory method for creating the app dictionary.
	 * Can be overriden to create a derived class.
	 * Default is English.
	 * @return is the dictionary for this app.
	 */
	protected CDictionary makeDictionary() {
		// Locale and encoding are passed through, but the base dictionary always builds English
		// strings.
		return new CDictionary(System.getProperty("microedition.locale"), System.getProperty("microedition.encoding"));
	}

	/** Factory method for creating game effects.
	 * Can be overriden to create a derived class.
	 * @return is the game effects manager for the app.
	 */
	protected CGameEffects makeGameEffects() {
		CGameEffects gameEffects;
		try {
			// Use the Nokia effects if the Nokia APIs are available.
			Class.forName("com.nokia.mid.sound.Sound");
			// Both Nokia classes must load before the Nokia effects are used; any failure,
			// including a failed reflective load, falls back to the silent base class.
			Class.forName("com.nokia.mid.ui.DeviceControl");
			Class effectsClass = Class.forName("ismob.games.CNokiaGameEffects");
			gameEffects = (CGameEffects)effectsClass.newInstance();
		} catch (Exception e) {
			// The base class reports no sound or vibration capability, so the main menu then
			// leaves out Settings.
			gameEffects = new CGameEffects();
		}

		// Load the settings, if any.
		gameEffects.loadSettings(this);

		// Create the effects manager.
		gameEffects.setEffectsManager(makeEffectsManager(gameEffects));

		// Saved settings are loaded before the effects manager is attached, and the result is
		// final for the life of the app.
		return gameEffects;
	}

	/** Factory method for creating the effects manager.
	 * @param gameEffects is the game effects manager.
	 * @return is the effects manager.
	 */
	protected IEffectsManager makeEffectsManager(CGameEffects gameEffects) {
		// A null effects manager makes play do nothing.
		return null;
	}

	/** Factory method for creating the canvas.
	 * Uses the proper canvas (e.g. Nokia full screen canvas) if available.
	 * @return is the canvas to be used in the app.
	 * @note Can override to return a derived type.
	 */
	protected Canvas makeCanvas() {
		// Try to make the Nokia canvas.
		try {
			Class.forName("com.nokia.mid.ui.FullCanvas");
			Class canvasClass = Class.forName("ismob.games.CNokiaCanvas");
			// Reflection keeps the Nokia class from being linked on devices that lack FullCanvas.
			return (Canvas)canvasClass.newInstance();
		} catch (Exception e) {
			// Default is the standard canvas.
			String closeLabel = m_dictionary.getString(CDictionary.LABEL_BACK);
			// The canvas must implement ISettableDelegate, because the game manager constructor
			// casts it.
			return new CStandardCanvas(closeLabel);
		}
	}

	/** Factory method for creating the game manager.
	 * Can be overriden to create a derived class.
	 * @return is the game manager for this app.
	 */
	protected CGameManager makeGameManager() {
		// Create the game manager.
		return new CGameManager(this, makeCanvas());
	}
}
