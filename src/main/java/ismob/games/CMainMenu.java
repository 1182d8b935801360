package ismob.games;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/** CMainMenu, which extends the List class.
 * 
 * The menu always contains an "Exit" command button.
 * It may also contain a "Continue" item to resume a saved
 * game.  The list also contains New game, Settings (if any
 * effects are available), Instructions and About.
 */
public class CMainMenu extends List implements CommandListener {

	/** Each menu has a reference to its app manager.  At run time we could have a different one for each app. */
	private final CAppManager m_app;
	
	/** Whether the Continue menu item is set. */
	private boolean m_hasContinue = false;
	
	
	public CMainMenu(CAppManager app) {
		// Implicit list: selecting an item fires SELECT_COMMAND.
		super(app.getMIDletName(), List.IMPLICIT);
		
		// Save
		m_app = app;

		// Get the dictionary.
		CDictionary dict = m_app.getDictionary();

		// Add the menu options.  Note - the order of adding is upper down.

		// The Continue option is not initially in the menu since we
		// may not have a saved game as yet.
		
		// New game
		appendMenuItem(dict.getString(CDictionary.LABEL_NEWGAME));

		// Only show settings if there is some setting to do.
		if (m_app.getGameEffects().hasSoundCapability() || m_app.getGameEffects().hasVibrationCapability()) {
			// This row exists only if the effects support sound or vibration, so row positions
			// shift between devices; selection is matched by text.
			append(dict.getString(CDictionary.LABEL_SETTINGS), null);
		}

		// Instructions
		append(dict.getString(CDictionary.LABEL_INSTRUCTIONS), null);

		// About
		append(dict.getString(CDictionary.LABEL_ABOUT), null);

		// Create the Exit command.
		addCommand(new Command(dict.getString(CDictionary.LABEL_EXIT), Command.EXIT, 1));

		// Set the command listener for the select and Exit commands.
		setCommandListener(this);
	}

	/**
	 * Append new item to the menu.
	 * 
	 * @param label  New menu's item name.
	 */
	public void appendMenuItem(String label) {
		append(label, null);
	}

	/**
	 * Insert new menu item with the passed name, and index.
	 * 
	 * @param label  New menu's item name.
	 * @param position  The menu's item index position.
	 */
	public void insertMenuItem(int position, String label) {
		insert(position, label, null);
	}

	/**
	 * Delete the first menu item with the passed name.
	 * 
	 * @param label  Menu's item name that to be deleted.
	 */
	public void deleteMenuItem(String label) {
		for (int i=0; i<size(); i++) {
			if (getString(i).equals(label)) {
				delete(i);
				return;
			}
		}
	}

	/**
	 * Add the Continue menu item.
	 */
	void addContinue() {
		if (!m_hasContinue) {
			// Continue is always kept at index 0, which deleteContinue and selectContinue rely on.
			insert(0, m_app.getDictionary().getString(CDictionary.LABEL_CONTINUE), null);
			m_hasContinue = true;
		}
	}

	/**
	 * Delete the Continue menu item.
	 */
	void deleteContinue() {
		if (m_hasContinue) {
			// The flag guarantees that index 0 is Continue, so no other item is deleted.
			delete(0);
			m_hasContinue = false;
		}
	}

	/**
	 * Select the Continue menu item.
	 */
	void selectContinue() {
		if (m_hasContinue) {
			setSelectedIndex(0, true);
		}
	}

	// CommandListener implementation.

	public void commandAction(Command c, Displayable d) {
		// Handle the command.
		if (c == List.SELECT_COMMAND) {
			// The selected text is passed on rather than the index, because the index shifts when
			// Continue is added or removed.
			String selected = getString(getSelectedIndex());
			m_app.mainMenuSelected(selected);
		} else {
			m_app.exitApp();
		}
	}	
}
