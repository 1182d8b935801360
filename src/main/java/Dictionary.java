/*
 * Builds the game's US English strings. Three labels take their indices from the inherited counter
 * ix and are filled in here. The instructions text names the device's keys for the up, down, left,
 * right and fire game actions, which it reads from a temporary canvas.
 */
import ismob.games.CDictionary;
import ismob.games.CStandardCanvas;

import javax.microedition.lcdui.Canvas;

public class Dictionary extends CDictionary {
    /**
     * Each label takes the next value of ix, so reordering these three lines changes their
     * indices.
     */
    public static final short LABEL_THINKING     = ix++;
    public static final short LABEL_PLAYER_WIN   = ix++;
    public static final short LABEL_PLAYER_LOSE  = ix++;	

    public Dictionary(String locale, String encoding) {
        super(locale, encoding);
    }
    
    protected String[] stringsEnUS() {
        // The inherited array must already have room for the three new indices, because they are
        // written into it without growing it.
        String[] strings = super.stringsEnUS();
        
        strings[LABEL_THINKING] = "Thinking...";
        strings[LABEL_PLAYER_WIN] = "You win! :)";
        strings[LABEL_PLAYER_LOSE] = "You lost! :(";
        
        // This canvas is built only to ask the device which key it maps to each game action.
        CStandardCanvas c =new CStandardCanvas("");
        String upKey = c.getKeyName(c.getKeyCode(Canvas.UP));
        String downKey = c.getKeyName(c.getKeyCode(Canvas.DOWN));
        String leftKey = c.getKeyName(c.getKeyCode(Canvas.LEFT));
        String rightKey = c.getKeyName(c.getKeyCode(Canvas.RIGHT));
        String fireKey = c.getKeyName(c.getKeyCode(Canvas.FIRE));
        
        // The text quotes LABEL_CONTINUE from the same array, which the base method has already
        // filled.
        strings[TEXT_INSTRUCTIONS] = 
"Lobber is a Tic-Tac-Toe-like game. Try to win by putting 5 \"noughts\" to a line in any direction.\n" +
"\n" +
"The default keys to use for the up, down, left, right and fire game actions are: " + 
upKey + ", " + downKey + ", " + leftKey + ", " + rightKey + ", and " + fireKey + " respectively. This can vary in different phone models.\n" +
"\n" +
"In the game screen, pressing an appropriate softkey causes the game to pause. Use '" + strings[LABEL_CONTINUE] + "' to return to the game in progress.\n" +
"\n" ; 

        return strings;
    }
}
