package ismob.games;

/** Dictionary of text strings. */
public class CDictionary {

	/** Counter for IDs. */
	protected static short ix = 0;

	/**
	 * The IDs are assigned in declaration order starting at 0, and each one indexes the strings
	 * array, so new IDs must be appended here with a matching entry in the string builder.
	 */
	public static final short LABEL_CONTINUE        = ix++; // Main menu items
	public static final short LABEL_NEWGAME         = ix++;
	public static final short LABEL_SETTINGS        = ix++;
	public static final short LABEL_INSTRUCTIONS    = ix++;
	public static final short LABEL_ABOUT           = ix++;	
	public static final short LABEL_EXIT            = ix++;
	public static final short LABEL_BACK            = ix++;
	public static final short LABEL_VERSION         = ix++;
	public static final short LABEL_SOUND           = ix++; // Game effects settings
	public static final short LABEL_VIBRATION       = ix++;
	public static final short LABEL_ON              = ix++; // Settings on / off
	public static final short LABEL_OFF             = ix++;
	public static final short TEXT_INSTRUCTIONS     = ix++; // Instructions screen for the game

	/** Array of strings. */
	protected String[] strings;


	/** Constructor.
	 * Creates the dictionary based on locale and encoding.
	 * @param locale specifies the language locale.
	 * @param encoding specifies the encoding.
	 */
	public CDictionary(String locale, String encoding) {
		// Default english with default encoding.
		strings = stringsEnUS();
	}

	/** Get the number of IDs used in the strings dictionary.
	 * @return is the number of IDs.
	 */
	public short getNumIDs() {
		// Subclasses can add IDs through the same static counter, which grows the array built from
		// this count.
		return ix;
	}

	/** Build the English (US) strings.
	 * @return is the dictionary of strings.
	 */
	protected String[] stringsEnUS() {
		String[] strArray = new String[getNumIDs()];

		// Add the strings
		strArray[LABEL_CONTINUE]        = "Continue";
		strArray[LABEL_NEWGAME]         = "New game";
		strArray[LABEL_SETTINGS]        = "Settings";
		strArray[LABEL_INSTRUCTIONS]    = "Instructions";
		strArray[LABEL_ABOUT]           = "About";
		strArray[LABEL_EXIT]            = "Exit";
		strArray[LABEL_BACK]            = "Back";
		strArray[LABEL_VERSION]         = "Version";
		strArray[LABEL_SOUND]           = "Sound";
		strArray[LABEL_VIBRATION]       = "Vibration";
		strArray[LABEL_ON]              = "On";
		strArray[LABEL_OFF]             = "Off";
        strArray[TEXT_INSTRUCTIONS]     = "";

		return strArray;
	}

	/** Get the string for the specified id.
	 * @param id is the id of the string.
	 * @return is the corresponding string.
	 */
	public String getString(int id) {
		// A valid ID whose entry was never filled returns null rather than throwing.
		if (id >= 0 && id < strings.length) {
			return strings[id];
		}
		throw new IllegalArgumentException("id=" + id + " is out of bounds. max=" + strings.length);
	}
}
