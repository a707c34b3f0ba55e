import java.util.Random;
import javax.microedition.media.Manager;

/**
 * Модель игры: поле блоков, выделение 2x2, очки и время.
 */
public class GameModel {

    public static final int COLS = 8;// столбцы поля
    public static final int ROWS = 8;// строки поля
    private static final long GAME_TIME = 60000;// время игры, мс

    public int[][] board = new int[COLS][ROWS];// цвета блоков [столбец][строка], строка 0 вверху
    public int selX, selY;// левый верхний блок выделения
    public int score;// очки

    int colors;// число цветов: 4, 5 или 6
    long endTime;// когда выйдет время, мс
    private long timeLeft;// остаток времени на паузе, мс
    private boolean paused;
    Random random = new Random();

    /**
     * Новая игра на сохранённой сложности: поле без готовых совпадений, выделение в середине.
     */
    public void reset() {
        colors = 4 + SaveData.getDifficulty();
        score = 0;
        for (int x = 0; x < COLS; x++) {
            for (int y = 0; y < ROWS; y++) {
                do {// меняем цвет, пока он даёт совпадение с уже заполненными блоками
                    board[x][y] = random.nextInt(colors);
                } while (matchesBefore(x, y));
            }
        }
        selX = COLS / 2 - 1;
        selY = ROWS / 2 - 1;
        paused = false;
        endTime = System.currentTimeMillis() + GAME_TIME;
    }

    private boolean matchesBefore(int x, int y) {
        int c = board[x][y];
        if (y >= 3 && board[x][y - 1] == c && board[x][y - 2] == c && board[x][y - 3] == c) {
            return true;// четыре в колонке
        }
        return x >= 1 && y >= 1 && board[x - 1][y] == c && board[x][y - 1] == c
                && board[x - 1][y - 1] == c;// квадрат
    }

    // остановить часы, запомнив остаток
    public void pause() {
        if (!paused) {
            timeLeft = endTime - System.currentTimeMillis();
            paused = true;
        }
    }

    // снова пустить часы с остатка
    public void resume() {
        if (paused) {
            endTime = System.currentTimeMillis() + timeLeft;
            paused = false;
        }
    }

    // сколько осталось, мс
    public long getTimeLeft() {
        long t = paused ? timeLeft : endTime - System.currentTimeMillis();
        return t > 0 ? t : 0;
    }

    // двигаем выделение, не выходя за поле
    public void move(int dx, int dy) {
        selX = Math.min(Math.max(selX + dx, 0), COLS - 2);
        selY = Math.min(Math.max(selY + dy, 0), ROWS - 2);
    }

    /**
     * Вращает четыре выбранных блока по часовой стрелке, затем убирает совпадения, пока они есть.
     */
    public void rotate() {
        int t = board[selX][selY];
        board[selX][selY] = board[selX][selY + 1];// левый нижний -> левый верхний
        board[selX][selY + 1] = board[selX + 1][selY + 1];// правый нижний -> левый нижний
        board[selX + 1][selY + 1] = board[selX + 1][selY];// правый верхний -> правый нижний
        board[selX + 1][selY] = t;// левый верхний -> правый верхний

        boolean matched = false;
        while (removeMatches()) {
            matched = true;
        }
        if (matched && SaveData.isSoundOn() == 1) {
            try {
                Manager.playTone(84, 150, 80);// короткий звук совпадения
            } catch (Exception e) {
            }
        }
    }

    // убирает все колонки из 4+ и квадраты 2x2 разом; блоки сверху падают, сверху приходят новые
    private boolean removeMatches() {
        boolean[][] gone = new boolean[COLS][ROWS];
        boolean found = false;
        for (int x = 0; x < COLS; x++) {
            for (int y = 0; y < ROWS; ) {
                int n = 1;
                while (y + n < ROWS && board[x][y + n] == board[x][y]) {
                    n++;
                }
                if (n >= 4) {
                    award(n);
                    found = true;
                    for (int i = y; i < y + n; i++) {
                        gone[x][i] = true;
                    }
                }
                y += n;
            }
        }
        for (int x = 0; x + 1 < COLS; x++) {
            for (int y = 0; y + 1 < ROWS; y++) {
                int c = board[x][y];
                if (board[x + 1][y] == c && board[x][y + 1] == c && board[x + 1][y + 1] == c) {
                    award(4);// квадрат считается колонкой из четырёх
                    found = true;
                    gone[x][y] = gone[x + 1][y] = gone[x][y + 1] = gone[x + 1][y + 1] = true;
                }
            }
        }
        for (int x = 0; x < COLS; x++) {
            int to = ROWS - 1;
            for (int y = ROWS - 1; y >= 0; y--) {
                if (!gone[x][y]) {
                    board[x][to--] = board[x][y];
                }
            }
            while (to >= 0) {
                board[x][to--] = random.nextInt(colors);
            }
        }
        return found;
    }

    // чем длиннее колонка, тем больше очков и времени
    private void award(int n) {
        score += 10 * n * (n - 3);
        endTime += n * 1000;
    }
}
