package brabevik.recharge;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import brabevik.recharge.ui.SplashScreen;
import portal.RechargePortal;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of starting the app, which Robolectric plays here: it starts the portal
 * stand-in, points the app's HTTP at it through the proxy settings, launches the launcher
 * activity, lets the 5 s splash pass, starts the screen that the splash opened and prints it.
 * Run with: mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        RechargePortal portal = RechargePortal.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(portal.port()));
        try {
            SplashScreen splash = Robolectric.setupActivity(SplashScreen.class);
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
            Intent next = shadowOf(splash).getNextStartedActivity();
            Class<? extends Activity> screenClass = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            AppCompatActivity screen = (AppCompatActivity) Robolectric.buildActivity(screenClass, next).setup().get();
            System.out.println("The app started " + screen.getClass().getName()
                    + ", titled \"" + screen.getSupportActionBar().getTitle() + "\"");
        } finally {
            portal.stop();
        }
    }
}
