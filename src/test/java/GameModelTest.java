/*
 * Tests GameModel without the phone. They lay fixed boards from digit strings and seed the random
 * source so refills repeat. They check turning, clamped movement, matches with their points, time
 * and falling blocks, the boards dealt by reset, and the clock while paused.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Random;
import org.junit.Before;
import org.junit.Test;

public class GameModelTest {

    // no match anywhere, and none after a turn at the middle
    static final String[] CALM = {"01230123", "12301230", "23012301", "30123012",
        "01230123", "12301230", "23012301", "30123012"};
    // a turn at the middle makes a run of five 4s in column 3
    static final String[] RUN = {"01230123", "12341230", "23042301", "30123012",
        "01244123", "12341230", "23012301", "30123012"};
    // a turn at the middle makes a square of 4s in columns 2 and 3
    static final String[] SQUARE = {"01230123", "12301230", "23012301", "30423012",
        "01444123", "12301230", "23012301", "30123012"};

    /**
     * Each string is one board row from the top and each character is a column, so
     * rows[y].charAt(x) becomes board[x][y].
     */
    static void lay(GameModel game, String[] rows) {
        for (int y = 0; y < GameModel.ROWS; y++) {
            for (int x = 0; x < GameModel.COLS; x++) {
                game.board[x][y] = rows[y].charAt(x) - '0';
            }
        }
    }

    private GameModel game = new GameModel();

    @Before
    public void newGame() {
        SaveData.setDifficulty(1);
        // A fixed seed makes the new blocks after a match the same on every run, which the exact
        // scores below depend on.
        game.random = new Random(7);
        // Difficulty 1 gives five colours, and reset puts the selection at (3, 3), the middle that
        // the test boards are built around.
        game.reset();
    }

    @Test
    public void aTurnIsClockwiseAndTheSelectionStaysOnTheBoard() {
        lay(game, CALM);
        // At (3, 3) in CALM the top left is 2, the top right 3, the bottom right 0 and the bottom
        // left 3; a clockwise turn moves each of them one corner on.
        game.rotate();
        assertEquals(3, game.board[3][3]);// from bottom left
        assertEquals(2, game.board[4][3]);// from top left
        assertEquals(3, game.board[4][4]);// from top right
        assertEquals(0, game.board[3][4]);// from bottom right
        assertEquals(0, game.score);

        // Nine steps go past the edge, so the clamps in move must stop the selection at 0, and at
        // COLS - 2 and ROWS - 2.
        for (int i = 0; i < 9; i++) {
            game.move(-1, -1);
        }
        assertEquals(0, game.selX);
        assertEquals(0, game.selY);
        for (int i = 0; i < 9; i++) {
            game.move(1, 1);
        }
        assertEquals(GameModel.COLS - 2, game.selX);
        assertEquals(GameModel.ROWS - 2, game.selY);
    }

    @Test
    public void runsAndSquaresVanishWithPointsAndTimeAndTheBlocksFall() {
        lay(game, RUN);
        long left = game.getTimeLeft();
        // The turn makes column 3 read 3, 4, 4, 4, 4, 4, 1, 2 from the top. The run of five scores
        // 100 and adds 5000 ms, and the leftover 3, 1, 2 fall to rows 5 to 7.
        game.rotate();
        assertEquals(100, game.score);// 10 * 5 * (5 - 3)
        // Using 4900 rather than 5000 allows up to 100 ms to pass between the two readings.
        assertTrue(game.getTimeLeft() > left + 4900);
        assertArrayEquals(new int[] {3, 1, 2}, new int[] {game.board[3][5], game.board[3][6], game.board[3][7]});
        for (int y = 0; y < 5; y++) {
            assertTrue(game.board[3][y] < 5);// new blocks from the top
        }

        lay(game, SQUARE);
        left = game.getTimeLeft();
        game.rotate();
        // A square awards like a run of four: 10 * 4 * 1 = 40, added to the earlier 100.
        assertEquals(140, game.score);// a square counts as a run of four
        // The upper bound holds because the clock can only lose time after the 4000 ms award.
        assertTrue(game.getTimeLeft() > left + 3900 && game.getTimeLeft() <= left + 4000);
        assertEquals(0, game.board[2][4]);// what stood above the square fell in
        assertEquals(1, game.board[3][4]);
    }

    @Test
    public void aNewGameHasTheColoursOfItsDifficultyAndNoReadyMatch() {
        SaveData.setDifficulty(0);
        for (int i = 0; i < 20; i++) {
            game.reset();
            assertEquals(4, game.colors);
            for (int x = 0; x < GameModel.COLS; x++) {
                for (int y = 0; y < GameModel.ROWS; y++) {
                    int[][] b = game.board;
                    int c = b[x][y];
                    assertTrue(c < 4);
                    // These checks look down and right from each block, while reset looks up and
                    // left as it fills. Together they cover every run of four and every square.
                    assertFalse(y + 3 < GameModel.ROWS && b[x][y + 1] == c && b[x][y + 2] == c && b[x][y + 3] == c);
                    assertFalse(x + 1 < GameModel.COLS && y + 1 < GameModel.ROWS
                            && b[x + 1][y] == c && b[x][y + 1] == c && b[x + 1][y + 1] == c);
                }
            }
        }
    }

    @Test
    public void theClockStandsStillWhilePausedAndRunsOut() throws Exception {
        game.pause();
        long left = game.getTimeLeft();
        Thread.sleep(200);
        // While paused, getTimeLeft returns the stored remainder, so the value must not change.
        assertEquals(left, game.getTimeLeft());
        game.resume();
        Thread.sleep(200);
        assertTrue(game.getTimeLeft() <= left - 150);
        // endTime has package access, so the test can end the time directly.
        game.endTime = System.currentTimeMillis() - 1;
        assertEquals(0, game.getTimeLeft());
    }
}
