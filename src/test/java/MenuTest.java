/*
 * Tests the start screen and the main menu on the headless phone. They cover the start commands,
 * the red selection bar and its wrap-around, the records and instructions screens, and the sound
 * setting across a relaunch. They also check SaveData's best-five table and its round trip through
 * the record store.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class MenuTest {

    @Before
    public void start() throws Exception {
        Phone.start();
    }

    @Test
    public void startShowsTheStartScreenWithOkAndCancel() throws Exception {
        assertTrue(Phone.current() instanceof GameCanvas);
        assertEquals(4, Phone.midlet.getState());
        assertNotNull(Phone.find("Жми"));
        assertNotNull(Phone.find("Отмена"));
        // Phone.start uses an in-memory record store, so load finds it empty and falls back to its
        // defaults.
        assertEquals(1, SaveData.getDifficulty());// defaults of an empty record store
        assertEquals(1, SaveData.isSoundOn());
    }

    @Test
    public void okOpensTheMenuAndCancelExits() throws Exception {
        Phone.command("Жми");
        assertTrue(Phone.current() instanceof MenuCanvas);
        assertEquals(1, Phone.midlet.getState());
        assertNotNull(Phone.find("Выбрать"));

        Phone.start();
        Phone.command("Отмена");
        // Отмена ends the application, so the phone no longer runs a BlockMania instance.
        assertFalse(MIDletBridge.getCurrentMIDlet() instanceof BlockMania);
    }

    @Test
    public void upAndDownMoveTheRedSelectionAndWrap() throws Exception {
        Phone.command("Жми");
        int first = Phone.redRow();
        Phone.action(Canvas.DOWN);
        int step = Phone.redRow() - first;
        assertTrue(step > 0);
        Phone.action(Canvas.UP);
        assertEquals(first, Phone.redRow());
        Phone.action(Canvas.UP);
        // UP from the first item wraps to the fifth, four equal steps below it.
        assertEquals(first + 4 * step, Phone.redRow());// the last item
        Phone.action(Canvas.DOWN);
        assertEquals(first, Phone.redRow());
    }

    @Test
    public void recordsShowFiveScoresAndBackReturns() throws Exception {
        Phone.command("Жми");
        Phone.choose(1);
        // The records screen has no Выбрать command; Phone.pixels only checks that it paints as a
        // MenuCanvas.
        assertNull(Phone.find("Выбрать"));
        assertArrayEquals(new int[5], SaveData.getRecords());
        Phone.pixels();
        Phone.command("Назад");
        assertNotNull(Phone.find("Выбрать"));
    }

    @Test
    public void instructionsScrollUpAndDown() throws Exception {
        Phone.command("Жми");
        Phone.choose(2);
        int[] top = Phone.pixels();
        Phone.action(Canvas.UP);
        // Scrolling up at the top must leave the painted pixels unchanged.
        assertArrayEquals(top, Phone.pixels());// nothing above the first line
        Phone.action(Canvas.DOWN);
        assertFalse(java.util.Arrays.equals(top, Phone.pixels()));
        Phone.action(Canvas.UP);
        assertArrayEquals(top, Phone.pixels());
        Phone.command("Назад");
        assertNotNull(Phone.find("Выбрать"));
    }

    @Test
    public void soundSettingIsToggledAndKeptAfterExit() throws Exception {
        Phone.command("Жми");
        Phone.choose(3);// Настройки
        Phone.command("Изменить");
        assertEquals(0, SaveData.isSoundOn());
        Phone.command("Изменить");
        assertEquals(1, SaveData.isSoundOn());
        // Three toggles end with sound off: 1 to 0, then to 1, then to 0.
        Phone.command("Изменить");
        Phone.command("Назад");
        Phone.choose(4);// Выход
        assertFalse(MIDletBridge.getCurrentMIDlet() instanceof BlockMania);

        // The relaunched game loads the 0 that was saved on exit.
        Phone.relaunch();
        assertEquals(0, SaveData.isSoundOn());
    }

    @Test
    public void theFiveBestAreKeptHighestFirstAndSurviveTheRecordStore() {
        int[] scores = {40, 100, 0, 70, 100, 10, 250};
        for (int i = 0; i < scores.length; i++) {
            SaveData.saveResult(scores[i]);
        }
        // Traced: 40 first, 100 above it, 0 kept out, 70 between them, the second 100 below the
        // first, 10 last, and 250 on top pushes 10 out.
        assertArrayEquals(new int[] {250, 100, 100, 70, 40}, SaveData.getRecords());
        SaveData.setDifficulty(2);
        SaveData.save();
        // These changes stay in memory; load replaces them with what save wrote.
        SaveData.saveResult(999);
        SaveData.setDifficulty(0);
        SaveData.load();
        assertArrayEquals(new int[] {250, 100, 100, 70, 40}, SaveData.getRecords());
        assertEquals(2, SaveData.getDifficulty());
    }
}
