/*
 * Sets up as the unit tests do (fixed ANDROID_ID, a ringtone media entry, MainActivity built so
 * AdAgent.Init runs) and then prints the run: an echo of each script line marked >, any return
 * value marked <, and between them the log lines that the call caused.
 */
package demo;

import android.content.Context;
import android.media.RingtoneManager;
import android.provider.Settings;

import com.drarorex.AdAgent;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

// The start example: does the script engine's part, calling AdAgent's static methods by name
// as each line of the script file given by -Dscript=… says (method name, then its string arguments).
@RunWith(RobolectricTestRunner.class)
public class GameScript {

    @Test
    public void run() throws Exception {
        // Sends every log line to standard output, so the stubs' AppLog and ConchJNI lines appear
        // among the echoed script lines.
        ShadowLog.stream = System.out;
        Context app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "8f3c2a1b9d7e6f50");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        Robolectric.buildActivity(MainActivity.class).setup();

        // Without -Dscript, stubs/game.script is read, relative to the working directory.
        for (String text : Files.readAllLines(Paths.get(System.getProperty("script", "stubs/game.script")))) {
            String line = text.trim();
            String name = line.split(" ")[0];
            // Every public method with that name is invoked, so overloads would all run; a line
            // whose first word names no method is skipped silently.
            for (Method method : AdAgent.class.getMethods()) {
                if (method.getName().equals(name)) {
                    System.out.println("> " + line);
                    // Splitting into at most parameter count + 1 pieces puts the rest of the line,
                    // spaces included, into the last argument: for two parameters, setCacheItem
                    // save {"a": 1} gives save and {"a": 1}. All arguments are strings, and a line
                    // with too few words makes invoke throw.
                    String[] words = line.split(" ", method.getParameterCount() + 1);
                    // The target is null because the methods are static; the cast makes the copied
                    // array the argument list itself rather than a single argument.
                    Object ret = method.invoke(null, (Object[]) Arrays.copyOfRange(words, 1, words.length));
                    if (ret != null) {
                        System.out.println("< " + ret);
                    }
                }
            }
        }
    }
}
