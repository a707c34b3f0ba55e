/*
 * A javax.sound MixerProvider for the tests, whose mixer and lines are dynamic proxies. Each
 * request for a line counts one tone, and each write reports all of its bytes as taken. Tests
 * compare tones before and after a move.
 */
import java.lang.reflect.Proxy;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.spi.MixerProvider;

/** A sound card for the tests: counts the tones that are played on it. */
public class ToneCounter extends MixerProvider {

    static volatile int tones;

    /**
     * Mixer.Info has only a protected constructor, so an empty anonymous subclass is created.
     */
    private static final Mixer.Info INFO = new Mixer.Info("tones", "tests", "counts tones", "1") {
    };

    public Mixer.Info[] getMixerInfo() {
        return new Mixer.Info[] {INFO};
    }

    public Mixer getMixer(Mixer.Info info) {
        return (Mixer) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {Mixer.class},
                (p, m, a) -> {
                    switch (m.getName()) {
                        case "isLineSupported":
                            return a[0] instanceof javax.sound.sampled.DataLine.Info;
                        case "getMaxLines":
                            return -1;// any number of lines
                        case "getLine":
                            // Each line requested is counted as one tone.
                            tones++;
                            return line();
                        default:
                            return null;
                    }
                });
    }

    private static SourceDataLine line() {
        return (SourceDataLine) Proxy.newProxyInstance(ToneCounter.class.getClassLoader(),
                new Class<?>[] {SourceDataLine.class},
                (p, m, a) -> m.getName().equals("write") ? a[2] : null);
    }
}
