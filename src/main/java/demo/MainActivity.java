/*
 * Registers itself as AdAgent._main and then runs AdAgent.Init with itself, after super.onCreate
 * has finished.
 */
package demo;

import android.app.Activity;
import android.os.Bundle;

import com.drarorex.AdAgent;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        AdAgent._main = this;
        AdAgent.Init(this);
    }
}
