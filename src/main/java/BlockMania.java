import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class BlockMania extends MIDlet implements CommandListener {

    private Command exitCommand  = new Command("Выход", Command.EXIT, 99); // команды
    private Command pauseCommand = new Command("Пауза", Command.SCREEN, 1);
    private Command cancelCommand = new Command("Отмена", Command.CANCEL, 99);
    private Command okCommand = new Command("Жми", Command.OK, 1);
    
    // состояние: 1 - меню, 2 - пауза, 3 - игра, 4 - стартовый экран, 5 - конец игры
    private int state;
    
    public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	private Display display;// контейнер для отоюражения
    private GameLoop gameLoop;// главный цикл игры
    private MenuCanvas menuCanvas;// Canvas меню
    private GameCanvas gameCanvas;// стартовый экран
    private PlayScreen playScreen;// канвас игры


    public static GameModel game;// модель приложения

    /**
     * Builds the model and all screens on the first call, then opens the start screen in state 4;
     * a later call, after pauseApp, keeps them. Saved data is loaded before the model is created.
     */
    public void startApp() throws MIDletStateChangeException {
        if (gameLoop != null)// возврат после паузы: игра продолжается
            return;
        SaveData.load();// загружаем сохранённые данные
        game = new GameModel();//и созаём модель приложения
        try {// пробуем всё инициализировать
            display = Display.getDisplay(this);
            gameCanvas = new GameCanvas(this, game);// стартовый экран
            menuCanvas = new MenuCanvas(this);// канвас меню
            playScreen = new PlayScreen(this);// канвас игровой площадки

            // Цикл игры
            gameLoop = new GameLoop(this, menuCanvas, gameCanvas,
                    playScreen);

        } catch (Exception e) {
            e.printStackTrace();
        }


        // Указываем для каких форм что нужно делать
        // по нажатию на какую кнопку
        gameCanvas.addCommand(okCommand);
        // Only the start screen gets OK and Cancel here; the game screen gets its commands later
        // in startGame and showResult.
        gameCanvas.addCommand(cancelCommand);
        gameCanvas.setCommandListener(this);
        playScreen.setCommandListener(this);
        gameLoop.start();
        setState(4);
        display.setCurrent(gameCanvas);
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional)
            throws MIDletStateChangeException {
        SaveData.save();
    }

    public static void log(String text)
    { System.out.println(">" + text); }

    // Закончить работу приложения
    public void exitApp() {
        try {
            // Data is saved through destroyApp before notifyDestroyed. The shown destroyApp never
            // throws, so the catch stays empty.
            destroyApp(false);
            notifyDestroyed();
        }
        catch(MIDletStateChangeException ex)
        {}

    }

    public void commandAction(Command c, Displayable s) {
        // обработка клавиши паузы
        if (c == pauseCommand) {
            // Pause works only during play (state 3). The pause command stays removed until
            // resumeGame adds it back, and the menu gains the Continue item.
            if (getState() == 3) {
                setState(2);
                display.setCurrent(menuCanvas);
                playScreen.removeCommand(pauseCommand);
                menuCanvas.setContinueVisible(true);
                playScreen.getController().pause();
            }
        } else if (c == exitCommand) {
            exitApp();
        } else if (c == okCommand) {
        	// со стартового экрана переходим в главное меню
        	if (getState() == 4)
            showMainMenu();
        	else if (getState() == 5){// после конца игры возвращаемся в меню
        	 // returnToMenu already sets state 1; the next line sets it again.
        	 returnToMenu();
        	 setState(1);
        	}
        } else if (c == cancelCommand) {// выход со стартового экрана
        	if (getState() == 4)
        		exitApp();
        }
    }

    //методы управления экранами	
    public void showMainMenu() {//главное меню
        display.setCurrent(menuCanvas);
        setState(1);
    }

    /**
     * The controller is reset before prepare, and started is set last. The pause command is added
     * on every entry to play.
     */
    public void startGame() {// экран игры
        display.setCurrent(playScreen);
        setState(3);
        playScreen.addCommand(pauseCommand);
        playScreen.getController().reset();
        playScreen.prepare();
        playScreen.started = true;

    }

    public void resumeGame() {// экран игры
        display.setCurrent(playScreen);
        setState(3);
        playScreen.addCommand(pauseCommand);
        playScreen.resume();
    }

    
    public void returnToMenu() {//возвращаемся в меню
        menuCanvas.setContinueVisible(false);
        display.setCurrent(menuCanvas);
        setState(1);
        
        playScreen.removeCommand(pauseCommand);
        playScreen.removeCommand(okCommand);
    }

    /**
     * The game screen stays shown. State 5 makes OK lead back to the menu, and OK replaces pause
     * so only one of them is offered.
     */
    public void showResult(int score) {//показываем
    	//что набрали
        SaveData.saveResult(score);

        setState(5);
        playScreen.removeCommand(pauseCommand);//убрали паузу
        playScreen.addCommand(okCommand);//добавили кнопку возврата в меню
    }


    public void hideGameCommands() {//убираем кнопки
        gameCanvas.removeCommand(okCommand);
        gameCanvas.removeCommand(cancelCommand);
    }
}
