package ismob.games;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * Display a text screen with a provided title and a provided string label for the close command.
 *
 * When the command is chosen, the app continues with the given next displayable.
 */
public class CTextScreen extends Form implements CommandListener {

    private final Displayable m_next;
    private final CAppManager m_app;

     public CTextScreen(CAppManager app, final String title, final String closeLabel, final Displayable next) {
        super(title);
        m_next = next;
        m_app = app;
        addCommand(new Command(closeLabel, Command.BACK, 1));
        setCommandListener(this);
    }

    public void commandAction(Command c, Displayable d) {
        // Any command closes this form and moves on to m_next; there is only the one close
        // command.
        m_app.displayableClose(this, m_next);
    }
}
