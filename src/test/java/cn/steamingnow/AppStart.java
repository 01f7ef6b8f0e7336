/*
 * Starts the application and AppActivity under Robolectric with native graphics. It prints the
 * application class, channel and locale, then the published activity, and passes the activity to
 * Screens.show.
 */
package cn.steamingnow;

import android.app.Application;

import java.util.Locale;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.Util;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Starts the app: the Application, then AppActivity through create/start/resume. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName() + ", channel " + Util.getChannel(app)
                + ", locale " + Locale.getDefault());
        // setup() drives create, start and resume, so onCreate has set s_AppActivity by the next
        // line.
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        System.out.println("running: " + AppActivity.s_AppActivity);
        Screens.show(activity, "app-start");
    }
}
