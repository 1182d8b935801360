/*
 * Checks the game rules directly on PlayField and LobberPlayer: five in a row wins in every
 * direction, the computer chooses between winning and blocking, the occupied area has bounds that
 * survive a save, the notice returns every 20th key press, and the dictionary has an id range.
 * Boards are 16 by 16 and are built cell by cell with put(row, column, owner), where 1 is the
 * player and 2 the computer.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ismob.games.CDictionary;
import ismob.games.CGameManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** The rules that Lobber's jobs rest on. */
public class RulesTest {

    private static final int PLAYER = 1;
    private static final int COMPUTER = 2;

    @Test
    public void fiveInARowWinsInEachDirectionAndAtTheEdges() {
        // Row step, column step, first row, first column: a line inside the board, then one at its
        // edge, in each of the four directions.
        int[][] lines = {{0, 1, 5, 5}, {0, 1, 0, 11}, {1, 0, 5, 5}, {1, 0, 11, 0},
            {1, 1, 5, 5}, {1, 1, 0, 0}, {1, -1, 5, 9}, {1, -1, 11, 4}};
        // Worked example: {1, -1, 11, 4} fills (11, 4), (12, 3), (13, 2), (14, 1) and (15, 0),
        // ending in the bottom-left corner; each of the five cells must report the computer as
        // winner.
        for (int[] line : lines) {
            PlayField field = new PlayField(16);
            for (int i = 0; i < 5; i++) {
                field.put(line[2] + i * line[0], line[3] + i * line[1], COMPUTER);
            }
            LobberPlayer player = new LobberPlayer(field);
            for (int i = 0; i < 5; i++) {
                assertEquals(COMPUTER, player.testWin(line[2] + i * line[0], line[3] + i * line[1]));
            }
            // The line's third stone is first taken by the player, then emptied; either way
            // testWin from the line's first cell gives 0.
            int middleRow = line[2] + 2 * line[0];
            int middleCol = line[3] + 2 * line[1];
            field.put(middleRow, middleCol, PLAYER);
            assertEquals("a line broken by the other's stone", 0, player.testWin(line[2], line[3]));
            field.put(middleRow, middleCol, 0);
            assertEquals("a line with a gap", 0, player.testWin(line[2], line[3]));
        }
    }

    @Test
    public void theComputerTakesItsWinningCellElseBlocksTheFour() {
        // Both sides have four on columns 4 to 7, each closed at column 3 by the other, so each
        // four can only be completed at column 8.
        PlayField field = new PlayField(16);
        for (int col = 4; col < 8; col++) {
            field.put(3, col, PLAYER);
            field.put(10, col, COMPUTER);
        }
        field.put(3, 3, COMPUTER);
        field.put(10, 3, PLAYER);
        RowCol win = new LobberPlayer(field).getMove();
        // With both a win and a block open, the computer takes its own fifth cell, (10, 8).
        assertEquals(10, win.Row);
        assertEquals(8, win.Col);

        // With its own line cut to three, the computer is left with the block at (3, 8).
        field.put(10, 7, 0);
        RowCol block = new LobberPlayer(field).getMove();
        assertEquals(3, block.Row);
        assertEquals(8, block.Col);
    }

    @Test
    public void theOccupiedAreaKeepsAOneCellMarginInsideTheBoard() throws Exception {
        PlayField field = new PlayField(16);
        // The area is the stones' rows and columns widened by one cell and clipped to 0 to 15: a
        // stone at (0, 15) gives columns 14 to 15 and rows 0 to 1.
        field.put(0, 15, PLAYER);
        assertBounds(field, 14, 0, 15, 1);
        // A stone at (7, 3) widens the area to column 2 and row 8, while the earlier edges stay.
        field.put(7, 3, COMPUTER);
        assertBounds(field, 2, 0, 15, 8);

        // The bounds must survive a save and a reload through a stream.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        field.saveToStream(new DataOutputStream(bytes));
        PlayField read = new PlayField(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        assertBounds(read, 2, 0, 15, 8);

        // Only cells inside the area are rated: the answer to a lone corner stone is beside it.
        PlayField corner = new PlayField(16);
        corner.put(15, 15, PLAYER);
        RowCol move = new LobberPlayer(corner).getMove();
        assertTrue(move.Row >= 14 && move.Col >= 14);
    }

    @Test
    public void theDemoNoticeComesBackOnEvery20thKeyPress() throws Exception {
        Phone.menu();
        Phone.choose("New game");
        Phone.shown(Canvas.class);
        CGameManager game = Phone.app().getGameManager();
        assertTrue(game.isPaused());
        // The first press clears the opening notice and counts as press 1; presses up to 19 leave
        // the game running, the 20th brings the notice back and the 21st clears it.
        for (int press = 1; press < 20; press++) {
            Phone.key(Canvas.KEY_NUM0);
            assertFalse("press " + press, game.isPaused());
        }
        Phone.key(Canvas.KEY_NUM0);
        assertTrue("press 20", game.isPaused());
        Phone.key(Canvas.KEY_NUM0);
        assertFalse("press 21", game.isPaused());
    }

    @Test
    public void aStringIdOutsideTheDictionaryIsRefused() {
        CDictionary dictionary = new CDictionary(null, null);
        // Valid ids run from 0 to getNumIDs() - 1; both ids just outside that range must throw
        // IllegalArgumentException.
        for (int id : new int[] {-1, dictionary.getNumIDs()}) {
            try {
                dictionary.getString(id);
                fail("id " + id);
            } catch (IllegalArgumentException expected) {
                // refused
            }
        }
    }

    /**
     * Compares the four bound fields, each named in its message so a failure shows which edge
     * differs.
     */
    private static void assertBounds(PlayField field, int left, int top, int right, int bottom) {
        assertEquals("left", left, field.FLeftBound);
        assertEquals("top", top, field.FTopBound);
        assertEquals("right", right, field.FRightBound);
        assertEquals("bottom", bottom, field.FBottomBound);
    }
}
