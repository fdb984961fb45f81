package cn.vallaren.shengqian;

import android.app.Activity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import cn.vallaren.shengqian.ui.SplashActivity;

/**
 * Starts the app as its launcher does, with the server stand-in: the splash passes, the screen that
 * follows is printed and drawn to target/start-1.png; on the first run that is the welcome screen, whose
 * commit (a sex and an age) leads to the main screen, printed and drawn to target/start-2.png.
 * Run only when named: mvn -B test -Dtest=StartApp
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestCase {

    @Test
    public void start() throws Exception {
        Activity splash = Robolectric.setupActivity(SplashActivity.class);
        // 3000 ms on the clock takes the splash past its delay.
        passTime(3000);
        Activity first = startNext(splash);
        show(first, "target/start-1.png");
        // Only the welcome screen has a commit button. On a later run the first screen is main and
        // nothing more follows.
        if (first.findViewById(R.id.commit) != null) {
            // Commit does nothing until a sex is chosen, so pick one and an age first.
            first.findViewById(R.id.boylayout).performClick();
            first.findViewById(R.id.tx02).performClick();
            first.findViewById(R.id.commit).performClick();
            show(startNext(first), "target/start-2.png");
        }
    }

    /** Prints the screen once its texts have stayed the same for a second (its requests answered), 20 s at most. */
    private static void show(Activity activity, String png) throws Exception {
        String before = null, shown = texts(activity);
        // At most 40 rounds of 500 ms, which is the 20 s cap. The real sleep lets network threads
        // answer, and passTime moves the app's clock.
        for (int i = 0; i < 40 && !shown.equals(before); i++) {
            Thread.sleep(500);
            passTime(500);
            waitFor(() -> true);
            before = shown;
            shown = texts(activity);
        }
        System.out.println("== " + activity.getClass().getName());
        System.out.print(shown);
        screenshot(activity, png);
        System.out.println("(drawn to " + png + ")");
    }
}
