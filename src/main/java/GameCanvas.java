/*
 * Start screen: fills the canvas white and draws a blue prompt centred on it, with its baseline at
 * mid-height. The constructor also creates the medium proportional font that other screens read
 * from the static field.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Стартовый экран.
 */
public class GameCanvas extends Canvas {

    public static Font font;// шрифт всех экранов

    public GameCanvas(BlockMania m, GameModel g) {
        // Set here, so a GameCanvas must exist before PlayScreen.prepare or paint read
        // GameCanvas.font for layout and text.
        font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    }

    public void paint(Graphics g) {
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setFont(font);
        g.setColor(0, 100, 192);
        // подсказка по центру экрана
        g.drawString("Нажмите «Жми»", getWidth() / 2, getHeight() / 2, Graphics.BASELINE | Graphics.HCENTER);
    }
}
