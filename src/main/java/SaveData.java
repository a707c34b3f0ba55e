/*
 * Keeps the five best scores, the difficulty and the sound flag in static fields and mirrors them
 * in one record of an RMS record store. load must run first, because records stays null until
 * then. saveResult and the setters change memory only; nothing reaches the store until save.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import javax.microedition.rms.RecordStore;

/**
 * Сохранённые данные: рекорды, сложность и звук.
 */
public class SaveData {

    private static final String STORE_NAME = "blockmania";// имя хранилища записей

    private static int[] records;// пять лучших результатов
    private static int difficulty;// 0 - легко, 1 - нормально, 2 - трудно
    private static int soundOn;// 1 - звук включён, 0 - выключен

    // загружаем данные; пустое хранилище даёт значения по умолчанию
    public static void load() {
        // Defaults are set before the store is opened, so an empty store or a read error leaves
        // them in place; values read before an error are kept.
        records = new int[5];
        difficulty = 1;
        soundOn = 1;
        try {
            RecordStore rs = RecordStore.openRecordStore(STORE_NAME, true);
            if (rs.getNumRecords() > 0) {
                // Record 1 holds seven ints in this order: five scores, difficulty, sound flag.
                // save writes the same layout, so the two methods must change together.
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
                for (int i = 0; i < records.length; i++) {
                    records[i] = in.readInt();
                }
                difficulty = in.readInt();
                soundOn = in.readInt();
            }
            rs.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // сохраняем всё одной записью
    public static void save() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            for (int i = 0; i < records.length; i++) {
                out.writeInt(records[i]);
            }
            out.writeInt(difficulty);
            out.writeInt(soundOn);
            byte[] data = bytes.toByteArray();

            RecordStore rs = RecordStore.openRecordStore(STORE_NAME, true);
            // On an empty store the first addRecord gets ID 1, the ID that later setRecord and
            // load calls use.
            if (rs.getNumRecords() == 0) {
                rs.addRecord(data, 0, data.length);
            } else {
                rs.setRecord(1, data, 0, data.length);
            }
            rs.closeRecordStore();
        } catch (Exception e) {
            // Errors are only printed, and the caller is not told that the save failed.
            e.printStackTrace();
        }
    }

    // вставляем результат в таблицу, лучшие сверху
    public static void saveResult(int score) {
        for (int i = 0; i < records.length; i++) {
            // The test is strictly greater, so an equal score goes below the one already there and
            // 0 never enters; with {100, 70, 40, 0, 0}, a score of 70 lands at index 2, giving
            // {100, 70, 70, 40, 0}.
            if (score > records[i]) {
                for (int j = records.length - 1; j > i; j--) {
                    // The last entry is overwritten, so a sixth score drops out.
                    records[j] = records[j - 1];// сдвигаем худшие вниз
                }
                records[i] = score;
                return;
            }
        }
    }

    public static int[] getRecords() {
        // Returns the live array, so changes made by a caller change the table.
        return records;
    }

    public static int getDifficulty() {
        return difficulty;
    }

    public static void setDifficulty(int d) {
        difficulty = d;
    }

    /**
     * Returns an int, 1 for on and 0 for off, which GameModel compares with 1.
     */
    public static int isSoundOn() {
        return soundOn;
    }

    public static void setSoundOn(int on) {
        soundOn = on;
    }
}
