/*
 * Drives a headless MicroEmulator phone. start launches the game, and command, key, action and
 * choose work the soft keys and keys through the display, each waiting in settle until the display
 * thread has handled them. pixels and redRow read the menu by painting it off screen. until polls
 * for changes made by other threads, such as GameLoop ending the time.
 */
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.MIDletEntry;
import org.microemu.app.Headless;
import org.microemu.app.launcher.Launcher;

/** Runs the game in MicroEmulator's Headless phone and presses its soft keys and keys. */
class Phone {

    static BlockMania midlet;

    static void start() throws Exception {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof GameLoop) {
                // GameLoop returns when interrupted, so loops from earlier tests stop repainting
                // and ending games.
                t.interrupt();// the phone ends the threads of the previous run
            }
        }
        // An in-memory record store and the system class loader let the tests share the SaveData
        // and BlockMania statics with the game.
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "BlockMania"});
        midlet = (BlockMania) MIDletBridge.getCurrentMIDlet();
        // Registers the game with the launcher, so relaunch can start it again with the launcher's
        // Start command.
        Launcher.addMIDletEntry(new MIDletEntry("BlockMania", BlockMania.class));
        settle();
    }

    /** Starts the game again from the phone's launcher after it ended, with the same record store. */
    static void relaunch() throws Exception {
        command("Start");
        // Waiting for an instance other than the old one shows that the launcher has really
        // started the game again.
        until(() -> MIDletBridge.getCurrentMIDlet() instanceof BlockMania
                && MIDletBridge.getCurrentMIDlet() != midlet);
        midlet = (BlockMania) MIDletBridge.getCurrentMIDlet();
        settle();
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static Displayable current() {
        return display().getCurrent();
    }

    static Command find(String label) throws Exception {
        // getCommands is not public, so it is called by reflection; it returns a Vector of the
        // screen's Command objects.
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        for (Object c : (Vector<?>) commands.invoke(current())) {
            if (((Command) c).getLabel().equals(label)) {
                return (Command) c;
            }
        }
        return null;
    }

    static void command(String label) throws Exception {
        Command c = find(label);
        if (c == null) {
            throw new AssertionError("no command " + label + " on " + current());
        }
        display().commandAction(c, current());
        settle();
    }

    /** Moves down the menu from its first item to the given one and selects it. */
    static void choose(int item) throws Exception {
        for (int i = 0; i < item; i++) {
            action(Canvas.DOWN);
        }
        command("Выбрать");
    }

    static void key(int keyCode) throws Exception {
        // Sends a press followed by a release, as a real key does.
        display().keyPressed(keyCode);
        display().keyReleased(keyCode);
        settle();
    }

    static void action(int gameAction) throws Exception {
        // Maps the game action to this canvas's key code, so the current screen must be a Canvas.
        key(((Canvas) current()).getKeyCode(gameAction));
    }

    /** The menu as painted now, pixel by pixel. */
    static int[] pixels() {
        MenuCanvas c = (MenuCanvas) current();
        Image img = Image.createImage(c.getWidth(), c.getHeight());
        c.paint(img.getGraphics());
        int[] px = new int[c.getWidth() * c.getHeight()];
        img.getRGB(px, 0, c.getWidth(), 0, 0, c.getWidth(), c.getHeight());
        return px;
    }

    /** The top row of the red menu selection. */
    static int redRow() {
        int[] px = pixels();
        int i = 0;
        // Alpha is masked off, so only the colour must be pure red; the first such pixel is the
        // top of the bar.
        while ((px[i] & 0xFFFFFF) != 0xFF0000) {
            i++;
        }
        // Dividing the pixel index by the width turns it into a row number.
        return i / ((Canvas) current()).getWidth();
    }

    static void settle() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // callSerially runs after the display events already queued, so the countdown marks them
        // handled; the wait ends after two seconds either way.
        Display.getDisplay(MIDletBridge.getCurrentMIDlet()).callSerially(done::countDown);
        done.await(2, TimeUnit.SECONDS);
    }

    static void until(BooleanSupplier condition) throws InterruptedException {
        // Tries up to 100 times, 50 ms apart, about five seconds in all.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }
}
