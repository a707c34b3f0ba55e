/**
 * Главный цикл игры: перерисовывает экран текущего состояния и следит за временем игры.
 */
public class GameLoop extends Thread {

    private BlockMania midlet;
    private MenuCanvas menuCanvas;
    private GameCanvas gameCanvas;
    private PlayScreen playScreen;

    public GameLoop(BlockMania m, MenuCanvas menu, GameCanvas start, PlayScreen play) {
        midlet = m;
        menuCanvas = menu;
        gameCanvas = start;
        playScreen = play;
    }

    /**
     * Polls the midlet state every 50 ms and repaints only the canvas that belongs to it. The end
     * of a timed game is detected here, not in the model.
     */
    public void run() {
        while (true) {
            int state = midlet.getState();
            if (state == 1 || state == 2) {// меню
                menuCanvas.repaint();
            } else if (state == 4) {// стартовый экран
                gameCanvas.repaint();
            } else if (state == 3 || state == 5) {// игра и её результат
                GameModel game = playScreen.getController();
                // Clearing started before showResult means the result is shown once, even if the
                // state is still 3 on the next pass.
                if (state == 3 && playScreen.started && game.getTimeLeft() == 0) {
                    playScreen.started = false;// время вышло
                    midlet.showResult(game.score);
                }
                playScreen.repaint();
            }
            try {
                // An interrupt ends the loop, whether it arrives during sleep or is already
                // pending; the test helper uses this to stop loops left from earlier runs.
                sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
