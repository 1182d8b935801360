package ismob.games;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/** List screen for the app (e.g. the settings screen).
 * 
 * Shows a vertical list of items that can be selected.
 * @note The title property is the title string.
 */
public class CListScreen extends List implements CommandListener {

	/** Each list screen has a reference to its app manager.
	 * At run time we could have a different one for each app.
	 */
	private final CAppManager m_app;

	/** Next displayable. */
	private final Displayable m_next;
	
	/** Constructor.
	 * 
	 * @param app is the app manager for the screen.
	 * @param title is the screen title.
	 * @param closeLabel is the label of the close command.
	 * @param next is the displayable shown when this screen is closed.
	 */
	public CListScreen(CAppManager app, String title, String closeLabel, Displayable next) {
		// Implicit list: selecting an item fires SELECT_COMMAND.
		super(title, List.IMPLICIT);

		// Save
		m_app = app;
		// A null next screen makes displayableClose show the main menu.
		m_next = next;

		// Create the Close command.
		addCommand(new Command(closeLabel, Command.BACK, 1));

		// Set the command listener for the select and Close commands.
		setCommandListener(this);
	}

	// CommandListener implementation.

	public void commandAction(Command c, Displayable d) {
		if (c == List.SELECT_COMMAND) {
			// With an IMPLICIT list, selecting an item sends SELECT_COMMAND; every other command
			// is treated as close.
			m_app.listScreenSelected(this, getSelectedIndex());
		} else {
			m_app.displayableClose(this, m_next);
		}
	}
}
