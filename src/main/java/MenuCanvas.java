/*
 * Draws and drives the game's menus on one Canvas: a main list, a sound setting, a difficulty
 * list, a records table and scrolling help text. Which list is on screen is held in activeItems
 * together with state, and showScreen swaps both, resets the selection and picks the soft commands
 * by which array it was given. Up and down keys either move the selection cyclically or scroll a
 * text buffer by one line. commandAction and activateItem act on the selected row, calling the
 * MIDlet to start, resume or exit a game and SaveData to read or store difficulty, sound and
 * records. The MIDlet calls setContinueVisible to add or drop the resume row when a game is paused
 * or ended.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * Форма меню.
 */
public class MenuCanvas extends Canvas implements CommandListener {

    // Главное меню
    private MenuItem[] mainItems;

    private MenuItem[] soundItems;
    private MenuItem[] recordItems;
    private MenuItem[] emptyItems;
    private MenuItem[] helpItems;
    private MenuItem[] difficultyItems;

    /**
     * Scrolling and paint use this array's length; it is replaced only through showScreen.
     */
    private MenuItem[] activeItems;// пункты, показанные сейчас

    private int WIDTH;
    private int HEIGHT;

    /**
     * Index into activeItems; on the main screen its meaning shifts by one while the resume row is
     * present, which activateItem accounts for.
     */
    private int selectedItemIndex;

    private BlockMania midlet;

    /**
     * While true, paint computes lineHeight, linesPerPage and top, then clears it, so top is
     * centred on the main list's length at the first paint only and later list changes do not move
     * it.
     */
    private boolean reDraw = true;// пересчитать размеры при отрисовке
    /**
     * Every item list, including the sound and difficulty lists, is drawn downward from this y.
     */
    private int top;// верхняя координата списка пунктов

    // Команды
    private Command cmdBack = new Command("Назад", Command.CANCEL, 99);
    private Command cmdChange = new Command("Изменить", Command.OK, 1);
    private Command cmdSelect = new Command("Выбрать", Command.OK, 1);

    // пункты меню
    private MenuItem itemContinue = new MenuItem("Продолжить игру");
    private MenuItem itemNewGame = new MenuItem("Новая игра");
    private MenuItem itemRecords = new MenuItem("Рекорды");
    private MenuItem itemHelp = new MenuItem("Инструкции");
    private MenuItem itemSettings = new MenuItem("Настройки");
    private MenuItem itemExit = new MenuItem("Выход");
    private MenuItem itemEasy = new MenuItem("Легко");
    private MenuItem itemNormal = new MenuItem("Нормально");
    private MenuItem itemHard = new MenuItem("Трудно");

    /**
     * Holds one of the MENU_* constants; scrollUp, scrollDown, activateItem, commandAction and
     * paint all branch on it.
     */
    private int state; // текущий экран меню (MENU_*)


    /**
     * Set only by setContinueVisible; true exactly while mainItems has six entries, so
     * activateItem can shift its row indices.
     */
    private boolean hasContinue;// есть ли в меню пункт «Продолжить игру»

    /**
     * Stays 0 until the first paint reads the font height.
     */
    public int lineHeight = 0;

    // Буфер строк текста
    private class TextBuffer {

        private String[] lines;
        private int count = 0;
        /**
         * Starting size of lines; add doubles it whenever the array is full.
         */
        private int capacity = 20;

        /**
         * Index of the first visible line; the scroll methods keep it from going below 0 or past
         * the last full page.
         */
        public int offset = 0;

        TextBuffer() {
            lines = new String[capacity];
        }

        public String lineAt(int index) {
            return lines[index];
        }

        public int size() {   // число строк
            return count;
        }

        /**
         * Example: the 21st add, with capacity 20, copies the 20 stored lines into a new 40-slot
         * array before storing the new one at index 20.
         */
        public void add(String s) {// добавляем строку
            // при заполнении массив увеличивается вдвое
            if (count == capacity) {
                capacity *= 2;
                String[] t = new String[capacity];
                for (int i = 0; i < count; i++) {
                    t[i] = lines[i];
                }
                lines = t;
            }

            lines[count] = s;
            count++;


        }
    }

    // Тексты для экранов с прокруткой
    private TextBuffer helpBuffer, creditsBuffer;

    public MenuCanvas(BlockMania m) {
        midlet = m;

        // Screen size is read once here; wrapText below depends on WIDTH, so it must be set before
        // the buffers are filled.
        WIDTH = getWidth();
        HEIGHT = getHeight();



        // главное меню без пункта «Продолжить игру»
        mainItems = new MenuItem[5];
        mainItems[0] = itemNewGame;
        mainItems[1] = itemRecords;
        mainItems[2] = itemHelp;
        mainItems[3] = itemSettings;
        mainItems[4] = itemExit;


        // soundItems and difficultyItems are still null here, but showScreen matches mainItems by
        // identity in its first branch, so the main-list commands are attached correctly.
        showScreen(mainItems, MENU_MAIN);// показываем его первым

        // настройки --- только звук
        soundOption = new MenuItem("Звук");
        soundItems = new MenuItem[1];
        soundItems[0] = soundOption;


        // экран рекордов без пунктов
        recordItems = new MenuItem[0];

        // Пусто
        emptyItems = new MenuItem[0];

        // экран помощи без пунктов
        helpItems = new MenuItem[0];

        // Сложность игры
        difficultyItems = new MenuItem[3];
        
        difficultyItems[0] = itemEasy;
        difficultyItems[1] = itemNormal;
        difficultyItems[2] = itemHard;
        
        // буферы текста
        creditsBuffer = new TextBuffer();
        helpBuffer = new TextBuffer();

        // авторы
        char[] text =
                ("Разработка \r\nSam Coder\r\n\r\n"
                + "Графика \r\nDan Kole Ruben\r\n\r\n"
                + "Перевод выполнил\r\ntr [translator@mail.example]   ").toCharArray();

        // wrapText measures with GameCanvas.font; startApp builds GameCanvas before this menu. The
        // short author list fills creditsBuffer, and the longer text fills helpBuffer, which the
        // help item opens.
        wrapText(text, creditsBuffer);
        // инструкция и авторы
        text =
                ("Нажмите кнопку по середине или клавишу 5, чтобы вращать выбранную область. Используйте 2,4,6,8, чтобы перемещать  "
                + "выбранный прямоугольник.\r\n "
                + "Цель игры в том, чтобы получить 4 или более равных цвета "
                + "в колонке, или квадрате равных цветов.\r\n"
                + "Чем болеше равных цветов в колонке, тем болеше очков и дополнительного времени Вы получаете\r\n"
                + "Никакого недостатка времени!\r\n"
                + "Проведите хорошо время :)\r\n\r\n\r\n"
                + "Кредиты:\r\n"
                + "Идея и проект \r\nTom Hale\r\n\r\n"
                + "Разработка \r\nSam Coder\r\n\r\n"
                + "Графика\r\nDan \r\nKole Ruben\r\n\r\n"
                + "Перевод выполнил\r\ntr [translator@mail.example]\r\n\r\n\r\n").toCharArray();

        wrapText(text, helpBuffer);



        // Обработчик команды событий
        setCommandListener(this);

        // размеры пересчитываются при первой отрисовке
        reDraw = true;
    }

   public void scrollDown() {      
        if (state == MENU_CREDITS) {
            if (creditsBuffer.offset + linesPerPage < creditsBuffer.size()) {
                creditsBuffer.offset++;
            }
        } else if (state == MENU_HELP) {
            if (helpBuffer.offset + linesPerPage < helpBuffer.size()) {
                helpBuffer.offset++;
            }
        } else {
            selectedItemIndex++;// следующий пункт
            // With an empty list such as records, length - 1 is -1, so the index goes to 1 and is
            // reset to 0; no row is drawn, so nothing shows as selected.
            if (selectedItemIndex > activeItems.length - 1) {
                selectedItemIndex = 0;// после последнего снова первый
            }
        }
    }

   /**
    * Mirrors scrollDown: text screens stop at offset 0, and lists wrap from the first row to the
    * last; on an empty list the index becomes -1, which matches no row.
    */
   public void scrollUp() {
        if (state == MENU_CREDITS) {
            if (creditsBuffer.offset > 0) {
                creditsBuffer.offset--;
            }
        } else if (state == MENU_HELP) {
            if (helpBuffer.offset > 0) {
                helpBuffer.offset--;
            }
        } else {
            selectedItemIndex--;// предыдущий пункт
            if (selectedItemIndex < 0) {
                selectedItemIndex = activeItems.length - 1;// перед первым последний
            }
        }
    }

    /**
     * getGameAction maps device-specific keys to UP and DOWN, so both arrow and number keys reach
     * the same scroll step; each press moves exactly one step.
     */
    public void keyPressed(int keyCode) {
        int action = getGameAction(keyCode);
        if (action == Canvas.UP) {
            upPressed = true;
            scrollUp();//вверх
            repeatDelay = 3;// задержка повтора

        } else if (action == Canvas.DOWN) {
            downPressed = true;//вниз
            scrollDown();
            repeatDelay = 3;
        }
    }

    /**
     * Clears the pressed flag for the released direction; other keys are ignored.
     */
    public void keyReleased(int keyCode) {
       int action = getGameAction(keyCode);
        if (action == Canvas.UP) {
          upPressed = false;// отпущена
        } else if (action == Canvas.DOWN) {
            downPressed = false;// отпущена
        }
    }

    /**
     * cmdSelect and cmdChange both run the selected row; cmdBack from any sub-screen returns to
     * the main list, and on the main list showScreen has removed cmdBack.
     */
    public void commandAction(Command c, Displayable s) {
   if (c == cmdSelect || c == cmdChange) {
            activateItem();
        } else if (c == cmdBack) {
            // со всех вложенных экранов возвращаемся в главное меню
            if (state == MENU_SETTINGS) {
                showScreen(mainItems, MENU_MAIN);
            } else if (state == MENU_RECORDS) {
        
                showScreen(mainItems, MENU_MAIN);
            } else if (state == MENU_CREDITS) {
          
                showScreen(mainItems, MENU_MAIN);
            } else if (state == MENU_HELP) {
                
                showScreen(mainItems, MENU_MAIN);
            } else if (state == MENU_DIFFICULTY) {
                showScreen(mainItems, MENU_MAIN);
            }
        }
    }

    /**
     * Main-screen rows are matched as index minus offset, so with the resume row present, index 4
     * (3 + 1) still opens the sound settings.
     */
    private void activateItem() {// выполняем выбранный пункт
        if (state == MENU_MAIN) {
            int offset = 0;
            if (hasContinue) {
                offset = 1;// первый пункт -- «Продолжить игру»
                if (selectedItemIndex == 0) {
                    // This call resets selectedItemIndex to 0 through showScreen; with offset
                    // still 1, none of the checks below match, so only the resume happens.
                    setContinueVisible(false);
                    midlet.resumeGame();
                }
            }
            if (selectedItemIndex == 0 + offset) {
   
                showScreen(difficultyItems, MENU_DIFFICULTY);
                // Set after showScreen, which had reset it to 0, so the stored level appears
                // highlighted; this relies on getDifficulty returning an index stored by this
                // list, 0 to 2.
                selectedItemIndex = SaveData.getDifficulty();
            } else if (selectedItemIndex == 1 + offset) {
      
                showScreen(recordItems, MENU_RECORDS);
            } else if (selectedItemIndex == 2 + offset) {

                helpBuffer.offset = 0;
                showScreen(helpItems, MENU_HELP);
            } else if (selectedItemIndex == 3 + offset) {
               
                // paint shows detail after the label; isSoundOn returns an int where 1 means sound
                // is on.
                soundOption.detail = SaveData.isSoundOn() == 1 ? "вкл" : "выкл";
                showScreen(soundItems, MENU_SETTINGS);
            } else if (selectedItemIndex == 4 + offset) {



                midlet.exitApp();
            }
        } else if (state == MENU_SETTINGS) {
            // переключаем звук
            if (SaveData.isSoundOn() == 0) {
                SaveData.setSoundOn(1);
            } else {
                SaveData.setSoundOn(0);
            }

            soundOption.detail = SaveData.isSoundOn() == 1 ? "вкл" : "выкл";
        } else if (state == MENU_RECORDS) {
          
            showScreen(mainItems, MENU_MAIN);
        } else if (state == MENU_CREDITS) {
            showScreen(mainItems, MENU_MAIN);
        } else if (state == MENU_HELP) {
            showScreen(mainItems, MENU_MAIN);
        } else if (state == MENU_DIFFICULTY) {
           
            // The row index is stored directly: 0 easy, 1 normal, 2 hard. The main list is
            // restored first, so the menu is on its main screen when the game later returns here.
            SaveData.setDifficulty(selectedItemIndex);
     
            showScreen(mainItems, MENU_MAIN);
            midlet.startGame();
        }
    }

    /**
     * Resets the selection to 0. Commands are chosen by array identity, so mainItems must
     * already hold the new array when setContinueVisible calls this.
     */
    private void showScreen(MenuItem[] items, int newState) {// показываем список пунктов и нужные команды

        activeItems = items;
        selectedItemIndex = 0;
        state = newState;


        // Commands depend on array identity: the main list gets Select only, the sound and
        // difficulty lists get Back and Change, and every other list gets Back only.
        if (items == mainItems) {

            addCommand(cmdSelect);
            removeCommand(cmdChange);
            removeCommand(cmdBack);
        } else if (items == soundItems) {
          
            addCommand(cmdBack);
            addCommand(cmdChange);
            removeCommand(cmdSelect);
        } else if (items == difficultyItems) {
            
            addCommand(cmdBack);
            addCommand(cmdChange);
            removeCommand(cmdSelect);
        } else {
            addCommand(cmdBack);
            removeCommand(cmdChange);
            removeCommand(cmdSelect);
        }
    }

    // пункт меню: название и значение
    class MenuItem {

        public MenuItem(String l) {
            label = l;
        }
        public String label = "";
        public String detail = null;
    };

    // Экраны меню
    private final static int MENU_MAIN = 1;
    private final static int MENU_SETTINGS = 2;
    private final static int MENU_RECORDS = 3;
    private final static int MENU_CREDITS = 4;
    private final static int MENU_HELP = 5;
    private final static int MENU_DIFFICULTY = 6;

    // состояние клавиш
    private boolean upPressed;
    private boolean downPressed;
    private int repeatDelay;

    private int linesPerPage = 0;

    /**
     * Example of the first-pass layout: a 320-pixel screen with a 16-pixel font gives 20 lines per
     * page, and five main rows take 80 pixels, so top = 160 - 40 = 120. This needs GameCanvas.font
     * to be set and to have a non-zero height.
     */
    public void paint(Graphics g) {
        if (reDraw) {
            lineHeight = GameCanvas.font.getHeight();

            linesPerPage = HEIGHT / lineHeight;

            int totalHeight = mainItems.length * lineHeight;
            // Расчитываем верхнего пункта до центра экрана
            top = HEIGHT / 2 - totalHeight / 2;


            reDraw = false;
        }

        g.setFont(GameCanvas.font);


        g.setColor(255, 255, 255);
        // The whole screen is cleared to white on each paint before any screen-specific content is
        // drawn.
        g.fillRect(0, 0, WIDTH, HEIGHT);
        if (state == MENU_RECORDS) {// таблица рекордов
          
            g.setColor(0, 100, 192);
            int[] records = SaveData.getRecords();


            // x comes from the width of the first row's text, so all five rows share one left edge
            // instead of each being centred.
            String s = "1: " + records[0];
            int lw = GameCanvas.font.stringWidth(s);
            int x = WIDTH / 2 - lw / 2;

            // Reads records[0] to records[4], so getRecords must return at least five entries.
            for (int i = 0; i < 5; i++) {
   
                g.drawString((i + 1) + ": " + records[i], x, 10 + i * lineHeight, 0);
            }
        } else if (state == MENU_CREDITS) {
            
            g.setColor(0, 100, 192);
            drawLines(g, creditsBuffer);
        } else if (state == MENU_HELP) {
           
            g.setColor(0, 100, 192);
            drawLines(g, helpBuffer);
        } else if (state == MENU_SETTINGS) {
            g.setColor(0, 100, 192);
        }

        // а вот рисуем все пункты меню
        for (int i = 0; i < activeItems.length; i++) {
            MenuItem mi = activeItems[i];
            String s = mi.label;
            if (mi.detail != null) {
                s += "    " + mi.detail;
            }
            int y = top + lineHeight * i;
          
            if (selectedItemIndex == i) {// выбранный пункт красным
              
                g.setColor(255, 0, 0);
                // Rows start a fixed 25 pixels left of centre rather than being centred on their
                // own width.
                g.drawString(s, WIDTH / 2 - 25, y, 0);
            } else {
                g.setColor(0, 100, 192);
                g.drawString(s, WIDTH / 2 - 25, y, 0);
            }
        }
    }
    /**
     * Переносит текст в несколько строк.
     */
    private void wrapText(char[] chars, TextBuffer buffer) {
        // Width is measured in pixels with GameCanvas.font, leaving a 10-pixel margin on each
        // side.
        int maxWidth = WIDTH - 20;// максимальная ширина текста
        String curStr = "";

        // curLength counts characters, not pixels. lastspace is the character count just after the
        // last space.
        int curLength = 0;
        int lastspace = 0;

        // Wrap example: with "abc de" too wide and i on 'e', curLength is 6 and lastspace is 4, so
        // i goes back 2 and the loop's i++ restarts at 'd', while "abc " (trailing space included)
        // becomes a line.
        for (int i = 0; i < chars.length; i++) {

            if (chars[i] == '\n') {// перевод строки -- новая строка
          
                buffer.add(curStr);
                curStr = "";
                curLength = 0;
                lastspace = 0;
                continue;
            } else if (chars[i] == '\r') {
          continue;

            }// возврат каретки пропускаем
           
            // читаем посимвольно
            curStr += chars[i];

            curLength++;
            // запоминаем позицию после последнего пробела
            if (chars[i] == ' ') {
                lastspace = curLength;
            }
            // строка шире экрана -- переносим
            if (GameCanvas.font.stringWidth(curStr) > maxWidth) {
                // A run with no space is emitted whole, including the character that made it too
                // wide, so such a line can be wider than maxWidth.
                if (lastspace == 0) {// пробелов нет -- отдаём строку целиком
                    buffer.add(curStr);
                    curStr = "";
                    lastspace = 0;
                    curLength = 0;
                } else {// обрезаем по последнему пробелу
                    // и возвращаемся к символу после него
                    i -= curLength - lastspace;
                    buffer.add(curStr.substring(0, lastspace));
                    curStr = "";
                    lastspace = 0;
                    curLength = 0;
                }

                continue;
            }
           
        }

        // Flushes the last line when the text does not end with a newline; an empty remainder adds
        // nothing.
        if (!curStr.equals("")) {            
            buffer.add(curStr);
          
        }
    }
    private MenuItem soundOption;
    /**
     * Draws at most linesPerPage lines starting at the buffer offset, beginning at y = 15.
     */
    public void drawLines(Graphics g, TextBuffer b) {
        // рисуем видимые строки начиная с offset
        int y = 15;
        for (int i = b.offset; i < b.size() && i < (b.offset + linesPerPage); i++) {
            String line = b.lineAt(i);
            // Lines that would fall within 10 pixels of the bottom edge are skipped, but y still
            // advances past them.
            if (y > 10 && y < HEIGHT - 10) {
                g.drawString(line, 10, y, 0);
            }
            y += lineHeight;//рисуем строками
        }
    }
    /**
     * Показывает или скрывает пункт «Продолжить игру» в главном меню.
     * @param vis показывать ли пункт
     */
    public void setContinueVisible(boolean vis) {
        // A new array is built on each call and assigned to mainItems before showScreen, so the
        // identity check there picks the main-list commands; the state value is kept, the
        // selection is reset to 0 and activeItems becomes the main list.
        MenuItem[] newItems;// новые пункты меню
        if (vis) {
            newItems = new MenuItem[6];// с пунктом «Продолжить игру»
            newItems[0] = itemContinue;
            newItems[1] = itemNewGame;
            newItems[2] = itemRecords;
            newItems[3] = itemHelp;
            newItems[4] = itemSettings;
            newItems[5] = itemExit;
            mainItems = newItems;
        } else {
            newItems = new MenuItem[5];// без пункта «Продолжить игру»
            newItems[0] = itemNewGame;
            newItems[1] = itemRecords;
            newItems[2] = itemHelp;
            newItems[3] = itemSettings;
            newItems[4] = itemExit;
            mainItems = newItems;
        }

        
     hasContinue = vis;
        showScreen(mainItems, this.state);
    }
}
