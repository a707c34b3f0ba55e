/*
 * Canvas of the running game. It lays out the board under a score line and turns digit keys and
 * joystick actions into moves and turns of the shared GameModel. It paints either the board with a
 * two-block selection frame or, in state 5, the final score. prepare must run once the canvas has
 * its size and GameCanvas has set the font.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Канвас игры: поле, выделение, очки и время.
 */
public class PlayScreen extends Canvas {

    // цвета блоков
    private static final int[] COLORS = {0xE02020, 0x20A020, 0x2040E0, 0xE0C000, 0xA020C0, 0x20B0C0};

    /**
     * GameLoop clears this when the time runs out, so the result is triggered once.
     */
    public boolean started;// идёт ли игра

    private BlockMania midlet;
    private int cell;// размер блока
    private int left;// левый край поля
    private int top;// верхний край поля

    public PlayScreen(BlockMania m) {
        midlet = m;
    }

    /**
     * Every call reads the static BlockMania.game, so a reset or replaced model is seen at once.
     */
    public GameModel getController() {
        return BlockMania.game;
    }

    // раскладываем поле под строкой счёта
    public void prepare() {
        top = GameCanvas.font.getHeight() + 4;
        // Takes the largest square cell that fits both ways; e.g. 240x320 with a 16-pixel font
        // gives top 20 and cell min(240/8, 300/8) = min(30, 37) = 30.
        cell = Math.min(getWidth() / GameModel.COLS, (getHeight() - top) / GameModel.ROWS);
        // Centres the grid horizontally; in the example above left is (240 - 240) / 2 = 0.
        left = (getWidth() - cell * GameModel.COLS) / 2;
    }

    public void resume() {
        getController().resume();
    }

    // цифры читаем по коду клавиши, джойстик -- по игровому действию
    protected void keyPressed(int keyCode) {
        // Keys do nothing in any state but 3, so menus and the result screen leave the selection
        // alone.
        if (midlet.getState() != 3) {
            return;
        }
        GameModel game = getController();
        int action = getGameAction(keyCode);
        if (keyCode == KEY_NUM2 || action == UP) {
            game.move(0, -1);
        } else if (keyCode == KEY_NUM8 || action == DOWN) {
            game.move(0, 1);
        } else if (keyCode == KEY_NUM4 || action == LEFT) {
            game.move(-1, 0);
        } else if (keyCode == KEY_NUM6 || action == RIGHT) {
            game.move(1, 0);
        } else if (keyCode == KEY_NUM5 || action == FIRE) {
            game.rotate();
        }
        repaint();
    }

    public void paint(Graphics g) {
        GameModel game = getController();
        g.setFont(GameCanvas.font);
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(0, 100, 192);
        if (midlet.getState() == 5) {// конец игры -- показываем результат
            g.drawString("Время вышло!", getWidth() / 2, getHeight() / 2, Graphics.BOTTOM | Graphics.HCENTER);
            g.drawString("Очки: " + game.score, getWidth() / 2, getHeight() / 2, Graphics.TOP | Graphics.HCENTER);
            return;
        }
        // Adding 999 rounds the milliseconds up, so 1500 shows 2 and only an expired clock shows
        // 0.
        g.drawString("Очки: " + game.score + "   Время: " + (game.getTimeLeft() + 999) / 1000, 2, 2, 0);
        for (int x = 0; x < GameModel.COLS; x++) {
            for (int y = 0; y < GameModel.ROWS; y++) {
                // Board values index COLORS directly, so they must stay below its six entries.
                g.setColor(COLORS[game.board[x][y]]);
                // The one-pixel inset on every side leaves a two-pixel gap between neighbouring
                // blocks.
                g.fillRect(left + x * cell + 1, top + y * cell + 1, cell - 2, cell - 2);
            }
        }
        // рамка выделения
        g.setColor(0, 0, 0);
        // drawRect covers width plus one pixels, so 2 * cell - 1 spans exactly the two selected
        // cells; the inner rectangle below doubles the frame's thickness.
        g.drawRect(left + game.selX * cell, top + game.selY * cell, 2 * cell - 1, 2 * cell - 1);
        g.drawRect(left + game.selX * cell + 1, top + game.selY * cell + 1, 2 * cell - 3, 2 * cell - 3);
    }
}
