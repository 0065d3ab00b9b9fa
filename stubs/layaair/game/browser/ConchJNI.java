// Stand-in for the LayaNative script engine's bridge (not rebuilt): it logs each script text it is asked to run.
package layaair.game.browser;

import android.util.Log;

public class ConchJNI {

    public static void RunJS(String js) {
        Log.d("ConchJNI", js);
    }
}
