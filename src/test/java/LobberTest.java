/*
 * Drives Lobber through the Phone helper the way a user would, pressing keys and picking list
 * items, and checks each screen, the saved records and the painted board. Game state is read by
 * forcing a save and parsing the Lobber.SaveGame record in saved(), while screen() and label()
 * paint the game off screen to see who won. Each test starts the phone anew. Game keys go through
 * press(), because the notice that comes back every 20th key press swallows the press that brings
 * it.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import ismob.games.CGameEffects;
import ismob.games.CGameManager;
import ismob.games.CSplashScreen;
import ismob.games.IEffectsManager;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** Each of Lobber's jobs, with the MIDlet hosted by MicroEmulator and the Nokia UI stand-in. */
public class LobberTest {

    /**
     * The 5 key, which the full-screen canvas maps to the FIRE game action; it places a stone at
     * the cursor.
     */
    private static final int FIRE = Canvas.KEY_NUM5;
    /**
     * The key code the tests use to leave the game canvas, or its notice, for the main menu.
     */
    private static final int CLOSE = -6;
    /**
     * Label colours that label() looks for: LOST when the computer has won, WON when the player
     * has.
     */
    private static final int LOST = 0xFF0000;
    private static final int WON = 0x00A000;

    @Test
    public void startShowsTheSplashThenTheMainMenu() {
        Phone.start();
        assertTrue(Phone.current() instanceof CSplashScreen);
        // shown() polls for at most six seconds, so the splash must give way to the menu by
        // itself, with no key pressed.
        List menu = (List) Phone.shown(List.class);
        assertEquals("Lobber", menu.getTitle());
        assertEquals(Arrays.asList("New game", "Settings", "Instructions", "About"), items(menu));
    }

    @Test
    public void playsAGameToItsEnd() throws Exception {
        Phone.menu();
        Phone.choose("New game");
        Canvas canvas = (Canvas) Phone.shown(Canvas.class);
        CGameManager game = Phone.app().getGameManager();
        assertTrue("the demo notice holds the game", game.isPaused());
        Phone.key(Canvas.KEY_NUM0);
        assertFalse(game.isPaused());

        // Each saved() call makes the game save itself and reads the board and cursor back, so
        // states before and after a step can be compared.
        Saved start = saved();
        press(canvas.getKeyCode(Canvas.LEFT));
        Saved moved = saved();
        // Left moves the cursor one column: x falls by one and y stays.
        assertEquals(start.x - 1, moved.x);
        assertEquals(start.y, moved.y);

        press(FIRE);
        Saved placed = saved();
        // The player's stone, 1, lands under the cursor (get takes row, then column), and the
        // computer answers with exactly one stone of its own, 2.
        assertEquals(1, placed.field.get(moved.y, moved.x));
        assertEquals(count(moved.field, 2) + 1, count(placed.field, 2));

        loseTheGame();
        assertTrue(game.isGameOver());
        assertEquals(LOST, label());
        int[] end = screen();
        // Once the game is over, moving and firing must leave every pixel as it was.
        press(canvas.getKeyCode(Canvas.UP));
        press(FIRE);
        assertArrayEquals("no more moves", end, screen());
    }

    @Test
    public void closeAndContinueReturnToTheSameGame() throws Exception {
        Phone.menu();
        Phone.choose("New game");
        // Closing from the notice returns to the menu; a second New game then opens the canvas.
        Phone.key(CLOSE);
        Phone.shown(List.class);
        Phone.choose("New game");
        Canvas canvas = (Canvas) Phone.shown(Canvas.class);
        Phone.key(Canvas.KEY_NUM0);
        press(FIRE);
        Saved before = saved();

        Phone.key(CLOSE);
        List menu = (List) Phone.shown(List.class);
        // With a game in progress, the menu offers Continue and preselects it.
        assertEquals("Continue", menu.getString(menu.getSelectedIndex()));
        Phone.choose("Continue");
        // Continue shows the very same canvas object, not a new game.
        assertSame(canvas, Phone.current());
        // 8 is the down key on the full-screen canvas, so y grows by one while the board stays as
        // it was.
        press(Canvas.KEY_NUM8);
        Saved after = saved();
        assertEquals(board(before), board(after));
        assertEquals(before.y + 1, after.y);
    }

    @Test
    public void aSavedGameContinuesAfterARestartUntilItEnds() throws Exception {
        Phone.menu();
        Phone.choose("New game");
        Phone.shown(Canvas.class);
        Phone.key(Canvas.KEY_NUM0);
        press(FIRE);
        Saved before = saved();
        Phone.key(CLOSE);
        Phone.shown(List.class);
        // Fires the menu's only command to exit, so restart() can launch Lobber again with the
        // same record stores.
        Phone.command();

        List menu = Phone.restart();
        assertEquals("Continue", menu.getString(menu.getSelectedIndex()));
        Phone.choose("Continue");
        Phone.shown(Canvas.class);
        assertTrue("paused until a key", Phone.app().getGameManager().isPaused());
        Phone.key(Canvas.KEY_NUM0);
        assertEquals(board(before), board(saved()));

        // Ending the game must drop the save: no Continue in the menu, before or after a restart,
        // and an empty save store, so record() returns null.
        loseTheGame();
        Phone.key(CLOSE);
        assertFalse(items((List) Phone.shown(List.class)).contains("Continue"));
        Phone.command();
        assertFalse(items(Phone.restart()).contains("Continue"));
        assertNull(Phone.record("Lobber.SaveGame"));
    }

    @Test
    public void settingsTurnSoundAndVibrationOffAndOnAndLast() throws Exception {
        Phone.menu();
        Phone.choose("Settings");
        assertEquals(Arrays.asList("Sound On", "Vibration On"), items((List) Phone.current()));
        // Each setting opens its own On/Off list, titled with its name and preselected on its
        // current value; the list's one command returns to Settings.
        Phone.choose("Sound On");
        List sound = (List) Phone.current();
        assertEquals("Sound", sound.getTitle());
        assertEquals("On", sound.getString(sound.getSelectedIndex()));
        Phone.choose("Off");
        Phone.command();
        assertEquals(Arrays.asList("Sound Off", "Vibration On"), items((List) Phone.current()));
        // The Lobber.GameEffects record keeps sound, then vibration, one byte each: 1 for on and 0
        // for off.
        assertEquals(Arrays.asList(0, 1), settingsRecord());

        Phone.choose("Vibration On");
        Phone.choose("Off");
        Phone.command();
        Phone.choose("Sound Off");
        Phone.choose("On");
        Phone.command();
        assertEquals(Arrays.asList("Sound On", "Vibration Off"), items((List) Phone.current()));
        assertEquals(Arrays.asList(1, 0), settingsRecord());

        // Back to the menu, then Exit, so the restart has to read the settings from the stored
        // record.
        Phone.command();
        Phone.command();
        Phone.restart();
        Phone.choose("Settings");
        assertEquals(Arrays.asList("Sound On", "Vibration Off"), items((List) Phone.current()));
    }

    @Test
    public void instructionsAndAboutShowTheirTexts() throws Exception {
        Phone.menu();
        Phone.choose("Instructions");
        Form instructions = (Form) Phone.shown(Form.class);
        assertEquals("Instructions", instructions.getTitle());
        String text = ((StringItem) instructions.get(0)).getText();
        assertTrue(text, text.startsWith("Lobber is a Tic-Tac-Toe-like game. Try to win by putting 5"));
        assertTrue(text, text.contains("Use 'Continue' to return to the game in progress."));

        // Back from Instructions to the menu.
        Phone.command();
        Phone.choose("About");
        Form about = (Form) Phone.shown(Form.class);
        assertEquals("About", about.getTitle());
        assertEquals("Lobber\nVersion 1.0.0\nismob", ((StringItem) about.get(0)).getText());
    }

    @Test
    public void movesWinsAndLossesAskForTheirOwnSounds() throws Exception {
        Phone.menu();
        // The player's four in a row, with the cursor on the fifth cell.
        PlayField field = new PlayField(16);
        for (int col = 4; col < 8; col++) {
            field.put(3, col, 1);
        }
        // Cursor at column 8, row 3: firing there completes five in a row from column 4.
        continueWith(field, 8, 3);
        CGameEffects effects = Phone.app().getGameEffects();
        // From here on, every sound whose priority the game asks for is listed, in order.
        java.util.List<Integer> asked = recordSounds(effects);
        press(FIRE);
        // A winning move asks for the move sound first, then the win sound, and the label turns to
        // the WON colour.
        assertEquals(Arrays.asList((int) EffectsManager.SOUND_PLAYER_MOVE, (int) EffectsManager.SOUND_PLAYER_WON), asked);
        assertEquals(WON, label());

        Phone.key(CLOSE);
        Phone.choose("New game");
        Phone.key(Canvas.KEY_NUM0);
        asked.clear();
        press(FIRE);
        // An ordinary move asks for the player's sound, then the computer's for its answer.
        assertEquals(Arrays.asList((int) EffectsManager.SOUND_PLAYER_MOVE, (int) EffectsManager.SOUND_AI_MOVE), asked);
        loseTheGame();
        assertEquals((int) EffectsManager.SOUND_PLAYER_LOST, (int) asked.get(asked.size() - 1));

        // The computer's move still plays: the player's, of lower priority, does not cut it.
        Phone.key(CLOSE);
        Phone.choose("New game");
        Phone.key(Canvas.KEY_NUM0);
        effects.play(EffectsManager.SOUND_AI_MOVE);
        effects.play(EffectsManager.SOUND_PLAYER_MOVE);
        // playing() reads the priority of the sound now playing: the computer's move, priority 2,
        // stays, and the loss, priority 3, replaces it.
        assertEquals(2, playing(effects));
        effects.play(EffectsManager.SOUND_PLAYER_LOST);
        assertEquals(3, playing(effects));
    }

    /** Lists the sounds that the game asks the effects for from now on. */
    private static java.util.List<Integer> recordSounds(CGameEffects effects) {
        final java.util.List<Integer> asked = new ArrayList<Integer>();
        final IEffectsManager sounds = effects.getEffectsManager();
        // Wraps the current manager: each priority request is logged before the wrapped manager
        // answers it, and sound bytes pass straight through, so play goes on as before.
        effects.setEffectsManager(new IEffectsManager() {
            public int getSoundPriority(int sound) {
                asked.add(sound);
                return sounds.getSoundPriority(sound);
            }

            public byte[] getSoundBytes(int sound) {
                return sounds.getSoundBytes(sound);
            }
        });
        return asked;
    }

    /** Saves this board as the game in progress, restarts and continues it. */
    private static void continueWith(PlayField field, int x, int y) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        field.saveToStream(out);
        // After the board come the eight ints that saved() reads: two view values of zero, four
        // last-move slots of -1, then the cursor column and row.
        for (int value : new int[] {0, 0, -1, -1, -1, -1, x, y}) {
            out.writeInt(value);
        }
        // Passing true creates the store if needed; the record added here is the newest, the one
        // Phone.record() reads back.
        RecordStore rs = RecordStore.openRecordStore("Lobber.SaveGame", true);
        rs.addRecord(bytes.toByteArray(), 0, bytes.size());
        rs.closeRecordStore();
        // Exit from the menu and start again, so Lobber finds the save and offers Continue.
        Phone.command();
        Phone.restart();
        Phone.choose("Continue");
        Phone.key(Canvas.KEY_NUM0);
    }

    /** Plays stones two cells apart from the bottom row up, away from the computer, until it wins. */
    private static void loseTheGame() throws Exception {
        CGameManager game = Phone.app().getGameManager();
        Canvas canvas = (Canvas) Phone.current();
        // Rows 15, 13 and so on up to 1, and columns 0, 2 and so on up to 14: the player's stones
        // placed here never touch each other. Occupied cells are skipped, and both loops stop as
        // soon as the game is over.
        for (int y = 15; y >= 0 && !game.isGameOver(); y -= 2) {
            for (int x = 0; x < 16 && !game.isGameOver(); x += 2) {
                Saved now = saved();
                if (now.field.get(y, x) != 0) {
                    continue;
                }
                // The cursor is walked one key press per cell, with its position tracked in now,
                // on the basis that each press moves it exactly one cell.
                for (; now.x < x; now.x++) press(canvas.getKeyCode(Canvas.RIGHT));
                for (; now.x > x; now.x--) press(canvas.getKeyCode(Canvas.LEFT));
                for (; now.y < y; now.y++) press(canvas.getKeyCode(Canvas.DOWN));
                for (; now.y > y; now.y--) press(canvas.getKeyCode(Canvas.UP));
                press(FIRE);
            }
        }
    }

    /** Presses a game key; a press that brings the demo notice is made again after it. */
    private static void press(int keyCode) throws Exception {
        Phone.key(keyCode);
        // The press that brings the notice does nothing else, so after the notice is cleared the
        // key is sent again.
        if (Phone.app().getGameManager().isPaused()) {
            Phone.key(Canvas.KEY_NUM0);
            Phone.key(keyCode);
        }
    }

    /** The game as it saves itself: the board, then the view, the last moves and the cursor. */
    private static final class Saved {
        PlayField field;
        /**
         * Cursor column and row, as the cursor keys move them.
         */
        int x;
        int y;
    }

    private static Saved saved() throws Exception {
        // Forcing a save writes the record now, so what is read back matches the current state.
        Phone.app().getGameManager().saveGame();
        DataInputStream in = Phone.record("Lobber.SaveGame");
        Saved saved = new Saved();
        saved.field = new PlayField(in);
        // Skips the two view ints and the four last-move ints to reach the cursor.
        for (int i = 0; i < 6; i++) {
            in.readInt();
        }
        saved.x = in.readInt();
        saved.y = in.readInt();
        return saved;
    }

    private static String board(Saved saved) {
        // Flattens the board row by row into one string of cell values, so two boards compare with
        // one assertEquals that shows both on failure.
        StringBuilder cells = new StringBuilder();
        for (int y = 0; y < saved.field.FSize; y++) {
            for (int x = 0; x < saved.field.FSize; x++) {
                cells.append(saved.field.get(y, x));
            }
        }
        return cells.toString();
    }

    private static int count(PlayField field, int who) {
        // Counts the cells held by who: 1 for the player, 2 for the computer.
        int n = 0;
        for (int y = 0; y < field.FSize; y++) {
            for (int x = 0; x < field.FSize; x++) {
                if (field.get(y, x) == who) n++;
            }
        }
        return n;
    }

    private static java.util.List<String> items(List list) {
        java.util.List<String> items = new ArrayList<String>();
        for (int i = 0; i < list.size(); i++) {
            items.add(list.getString(i));
        }
        return items;
    }

    private static java.util.List<Integer> settingsRecord() throws Exception {
        // Two bytes: sound first, then vibration.
        DataInputStream in = Phone.record("Lobber.GameEffects");
        return Arrays.asList((int) in.readByte(), (int) in.readByte());
    }

    /** What the game canvas shows, painted as the phone paints it. */
    private static int[] screen() throws Exception {
        Canvas canvas = (Canvas) Phone.current();
        // Paints the game manager into an off-screen image the size of the canvas and returns its
        // pixels, one int per pixel, row by row.
        Image image = Image.createImage(canvas.getWidth(), canvas.getHeight());
        Phone.app().getGameManager().paint(image.getGraphics());
        int[] rgb = new int[canvas.getWidth() * canvas.getHeight()];
        image.getRGB(rgb, 0, canvas.getWidth(), 0, 0, canvas.getWidth(), canvas.getHeight());
        return rgb;
    }

    /** The colour of the winner's label at the top of the board, or 0 with none. */
    private static int label() throws Exception {
        int[] rgb = screen();
        int width = ((Canvas) Phone.current()).getWidth();
        // Scans the top 20 pixel rows; getRGB fills in alpha, so the top byte is masked off before
        // comparing. The first pixel of either colour decides.
        for (int i = 0; i < width * 20; i++) {
            int colour = rgb[i] & 0xFFFFFF;
            if (colour == LOST || colour == WON) {
                return colour;
            }
        }
        return 0;
    }

    /** The priority of the sound the Nokia effects play now. */
    private static int playing(CGameEffects effects) throws Exception {
        // currentPriority is private, so it is read by reflection.
        Field priority = effects.getClass().getDeclaredField("currentPriority");
        priority.setAccessible(true);
        return priority.getInt(effects);
    }
}
