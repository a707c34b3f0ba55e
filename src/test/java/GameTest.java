/*
 * Tests the whole game on the headless phone. Each test starts the game and presses Жми to reach
 * the menu. From there it acts only through commands, keys and game actions, and reads the results
 * from the screens, BlockMania.game, SaveData and ToneCounter.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import org.microemu.MIDletBridge;
import org.junit.Before;
import org.junit.Test;

public class GameTest {

    @Before
    public void start() throws Exception {
        Phone.start();
        Phone.command("Жми");
    }

    /**
     * Opens the first menu item and confirms with Изменить, which starts a game in state 3 at the
     * difficulty marked there.
     */
    private static void newGame() throws Exception {
        Phone.command("Выбрать");
        Phone.command("Изменить");
    }

    @Test
    public void newGameStartsAtTheChosenDifficulty() throws Exception {
        // Going down and back up only measures where the red bar is drawn on the second item.
        Phone.action(Canvas.DOWN);
        int second = Phone.redRow();
        Phone.action(Canvas.UP);
        Phone.command("Выбрать");
        // The bar starts on the second item because the saved difficulty is 1.
        assertEquals(second, Phone.redRow());// the saved Нормально
        Phone.command("Назад");
        assertNotNull(Phone.find("Выбрать"));

        Phone.command("Выбрать");
        Phone.action(Canvas.DOWN);
        // One step down from the marked item picks difficulty 2, so the new game has six colours.
        Phone.command("Изменить");
        assertTrue(Phone.current() instanceof PlayScreen);
        assertEquals(3, Phone.midlet.getState());
        assertEquals(2, SaveData.getDifficulty());
        GameModel game = BlockMania.game;
        assertEquals(6, game.colors);
        assertEquals(0, game.score);
        long left = game.getTimeLeft();
        // A new game has 60000 ms; the lower bound allows for the time the commands take.
        assertTrue(left > 58000 && left <= 60000);
        Thread.sleep(200);
        assertTrue(game.getTimeLeft() < left);
    }

    @Test
    public void keysMoveAndRotateTheSelectionAndAMatchScores() throws Exception {
        newGame();
        GameModel game = BlockMania.game;
        GameModelTest.lay(game, GameModelTest.CALM);
        Phone.key(Canvas.KEY_NUM6);
        Phone.key(Canvas.KEY_NUM8);
        assertEquals(4, game.selX);
        assertEquals(4, game.selY);
        Phone.key(Canvas.KEY_NUM4);
        Phone.key(Canvas.KEY_NUM2);
        assertEquals(3, game.selX);
        assertEquals(3, game.selY);
        Phone.action(Canvas.LEFT);
        assertEquals(2, game.selX);
        Phone.action(Canvas.RIGHT);
        Phone.key(Canvas.KEY_NUM5);
        // KEY_NUM5 turns CALM at (3, 3) and moves the top-left 2 to the top right; FIRE turns
        // again and carries it on to the bottom right.
        assertEquals(2, game.board[4][3]);// the top left block turned right
        Phone.action(Canvas.FIRE);
        assertEquals(2, game.board[4][4]);

        GameModelTest.lay(game, GameModelTest.RUN);
        long left = game.getTimeLeft();
        Phone.key(Canvas.KEY_NUM5);
        // The score is at least 100 rather than exactly 100, because new random blocks may add
        // further matches.
        assertTrue(game.score >= 100);
        assertTrue(game.getTimeLeft() > left + 4000);
    }

    @Test
    public void pauseStopsTheClockAndContinueReturnsToTheSameGame() throws Exception {
        newGame();
        GameModel game = BlockMania.game;
        Phone.key(Canvas.KEY_NUM6);
        game.score = 50;
        Phone.command("Пауза");
        assertTrue(Phone.current() instanceof MenuCanvas);
        assertEquals(2, Phone.midlet.getState());
        long left = game.getTimeLeft();
        Thread.sleep(300);
        // While paused, the clock must not move at all over 300 ms.
        assertEquals(left, game.getTimeLeft());

        Phone.command("Выбрать");// Продолжить игру
        assertTrue(Phone.current() instanceof PlayScreen);
        // Continuing keeps the same GameModel instance, with its score and selection.
        assertSame(game, BlockMania.game);
        assertEquals(50, game.score);
        assertEquals(4, game.selX);
        assertTrue(left - game.getTimeLeft() < 200);

        Phone.command("Пауза");
        // reset works on the same instance, so the old reference sees the score at 0 and the
        // selection back at 3.
        Phone.choose(1);// Новая игра while paused
        Phone.command("Изменить");
        assertTrue(Phone.current() instanceof PlayScreen);
        assertEquals(0, game.score);
        assertEquals(3, game.selX);
        assertTrue(game.getTimeLeft() > 59000);
    }

    @Test
    public void thePhoneResumingTheAppKeepsTheGame() throws Exception {
        newGame();
        GameModel game = BlockMania.game;
        Displayable screen = Phone.current();
        // The phone pausing and restarting the application must neither start a new game nor
        // switch screens.
        MIDletBridge.getMIDletAccess().pauseApp();
        MIDletBridge.getMIDletAccess().startApp();
        assertSame(game, BlockMania.game);
        assertSame(screen, Phone.current());
        assertEquals(3, Phone.midlet.getState());
    }

    @Test
    public void whenTimeIsUpTheScoreGoesIntoTheRecords() throws Exception {
        newGame();
        BlockMania.game.score = 70;
        // Ends the time now; GameLoop notices on one of its 50 ms passes and moves the game to
        // state 5.
        BlockMania.game.endTime = System.currentTimeMillis();
        Phone.until(() -> Phone.midlet.getState() == 5);
        Phone.settle();
        assertNull(Phone.find("Пауза"));
        // The extra wait covers more loop passes, so a second entry of the same score would show
        // up in records[1].
        Thread.sleep(200);
        assertEquals(70, SaveData.getRecords()[0]);
        assertEquals(0, SaveData.getRecords()[1]);// once

        Phone.command("Жми");
        assertTrue(Phone.current() instanceof MenuCanvas);
        Phone.command("Выбрать");
        assertNotNull(Phone.find("Изменить"));// the first item is Новая игра again
        Phone.command("Назад");
        Phone.choose(4);// Выход
        // Relaunching keeps the memory record store, so the saved 70 is loaded again.
        Phone.relaunch();
        assertEquals(70, SaveData.getRecords()[0]);
    }

    @Test
    public void aMatchPlaysAToneOnlyWithSoundOn() throws Exception {
        newGame();
        GameModelTest.lay(BlockMania.game, GameModelTest.RUN);
        int tones = ToneCounter.tones;
        Phone.key(Canvas.KEY_NUM5);
        assertEquals(tones + 1, ToneCounter.tones);

        Phone.command("Пауза");
        Phone.choose(4);// Настройки, after Продолжить игру
        // Turns sound off, from the default 1 to 0, so the match below scores without a tone.
        Phone.command("Изменить");
        Phone.command("Назад");
        Phone.command("Выбрать");// Продолжить игру
        int score = BlockMania.game.score;
        GameModelTest.lay(BlockMania.game, GameModelTest.RUN);
        Phone.key(Canvas.KEY_NUM5);
        assertTrue(BlockMania.game.score > score);
        assertEquals(tones + 1, ToneCounter.tones);
    }
}
