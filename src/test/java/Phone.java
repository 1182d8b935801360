import ismob.games.CAppManager;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;

import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.CommonInterface;
import org.microemu.app.Headless;

/**
 * Lobber in MicroEmulator's phone with no window, driven as its user drives it: keys, list
 * items and the screens' own commands. Record stores live in memory, one set for each start.
 */
final class Phone {

    private Phone() {
    }

    /** Switches the phone on with Lobber, as its launcher would. */
    static void start() {
        // With the system class loader, the MIDlet's classes are the test's own, so the casts to
        // ismob.games types hold. target/Lobber.jad must exist before the tests run.
        Headless.main(new String[] {"--usesystemclassloader", "--propertiesjad", "target/Lobber.jad", "LobberMIDlet"});
        settle();
    }

    /**
     * Starts Lobber again from the launcher shown after it exits, keeping its record stores, and
     * presses a key on the splash, leaving the main menu shown.
     */
    static List restart() {
        final CommonInterface phone = (CommonInterface) MIDletBridge.getMicroEmulator();
        onEventThread(new Runnable() {
            public void run() {
                phone.initMIDlet(true);
            }
        });
        settle();
        return pastTheSplash();
    }

    /** Starts the phone and presses a key on the splash, leaving the main menu shown. */
    static List menu() {
        start();
        return pastTheSplash();
    }

    private static List pastTheSplash() {
        // Any key passes the splash; 0 is used.
        key(Canvas.KEY_NUM0);
        return (List) shown(List.class);
    }

    static DisplayAccess display() {
        MIDletAccess access = MIDletBridge.getMIDletAccess();
        // Null while no MIDlet runs; current() then throws NullPointerException.
        return access == null ? null : access.getDisplayAccess();
    }

    static Displayable current() {
        return display().getCurrent();
    }

    static CAppManager app() throws Exception {
        // Finds the MIDlet's private field by name; renaming it breaks every test.
        Field field = MIDletBridge.getCurrentMIDlet().getClass().getDeclaredField("m_appManager");
        field.setAccessible(true);
        return (CAppManager) field.get(MIDletBridge.getCurrentMIDlet());
    }

    /** Waits until the screen shown is of the type, for at most six seconds. */
    static Displayable shown(Class<?> type) {
        long end = System.currentTimeMillis() + 6000;
        // Polls, settling between looks, so a screen set later, as after the splash, is still
        // caught.
        while (!type.isInstance(current()) && System.currentTimeMillis() < end) {
            settle();
        }
        if (!type.isInstance(current())) {
            throw new AssertionError("shown: " + current() + ", not a " + type.getName());
        }
        return current();
    }

    /** Presses and releases a key. */
    static void key(int keyCode) {
        display().keyPressed(keyCode);
        display().keyReleased(keyCode);
        settle();
    }

    /** Picks the item with this text on the list shown. */
    static void choose(String item) {
        List list = (List) current();
        for (int i = 0; i < list.size(); i++) {
            if (list.getString(i).equals(item)) {
                // Selects before firing, so the list's handler reads this item as the selected
                // one.
                list.setSelectedIndex(i, true);
                fire(List.SELECT_COMMAND, list);
                return;
            }
        }
        throw new AssertionError(item + " is not on " + list.getTitle());
    }

    /** Fires the one command of the screen shown: Back, Exit or the alert's dismissal. */
    static void command() throws Exception {
        // getCommands is MicroEmulator's own method, not MIDP's, hence the reflection.
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        Displayable d = current();
        Vector all = (Vector) commands.invoke(d);
        // A screen with no commands is taken to be an alert.
        Command c = all.isEmpty() ? javax.microedition.lcdui.Alert.DISMISS_COMMAND : (Command) all.elementAt(0);
        fire(c, d);
    }

    /** Fires a command on the phone's event thread, in turn with its paints, as its keys do. */
    private static void fire(final Command c, final Displayable d) {
        final DisplayAccess display = display();
        onEventThread(new Runnable() {
            public void run() {
                display.commandAction(c, d);
            }
        });
        settle();
    }

    /** Reads a record store's newest record, or null with none. */
    static DataInputStream record(String name) throws Exception {
        RecordStore rs = RecordStore.openRecordStore(name, true);
        try {
            // Opening with create true makes a missing store, so an absent store and an empty one
            // both give null.
            if (rs.getNumRecords() == 0) {
                return null;
            }
            // The newest record is the one just before the next ID; if that record was deleted,
            // getRecord throws.
            return new DataInputStream(new ByteArrayInputStream(rs.getRecord(rs.getNextRecordID() - 1)));
        } finally {
            rs.closeRecordStore();
        }
    }

    /** Waits until the phone has handled the events queued so far and those they queue. */
    static void settle() {
        // Three rounds, since a handled event may queue another; work queued deeper than that is
        // not waited for.
        for (int i = 0; i < 3; i++) {
            display().serviceRepaints();
            onEventThread(new Runnable() {
                public void run() {
                }
            });
        }
    }

    /** Runs a task on the phone's event thread and waits, for at most six seconds, until it has run. */
    private static void onEventThread(final Runnable task) {
        final CountDownLatch done = new CountDownLatch(1);
        // callSerially runs the task after the events and repaints already queued.
        Display.getDisplay(MIDletBridge.getCurrentMIDlet()).callSerially(new Runnable() {
            public void run() {
                try {
                    task.run();
                } finally {
                    done.countDown();
                }
            }
        });
        try {
            // After six seconds this returns whether or not the task ran.
            done.await(6, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
