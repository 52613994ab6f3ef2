package brabevik.recharge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import brabevik.recharge.helper.RechargePreferences;
import brabevik.recharge.ui.HomeRecharge;
import portal.RechargePortal;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What every test repeats: a fresh portal stand-in reached through the proxy settings, waiting for
 * Volley's answers on the main looper, and reading what the user sees.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected RechargePortal portal;

    @Before
    public void startPortal() throws Exception {
        portal = RechargePortal.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(portal.port()));
    }

    /**
     * Also lets this test's snackbars time out and hide: the support library keeps the one on
     * screen in a process-wide manager, and the next test's first snackbar would wait behind it.
     */
    @After
    public void stopPortal() {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        portal.stop();
    }

    /** Calls the portal directly, to leave state that a test starts from; returns its answer. */
    protected String call(String fileAndQuery) throws IOException {
        URL url = new URL("http://127.0.0.1:" + portal.port() + "/apk/" + fileAndQuery);
        try (InputStream answer = url.openStream()) {
            return new Scanner(answer, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    protected static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("The screen did not show what was awaited");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /** Saves the credentials as MPin does after the login and opens the home screen. */
    protected static HomeRecharge login(String userName, String password, String userType) {
        Context context = RuntimeEnvironment.getApplication();
        RechargePreferences.setStringValue(context, "UserName", userName);
        RechargePreferences.setStringValue(context, "password", password);
        RechargePreferences.setStringValue(context, "userType", userType);
        RechargePreferences.setStringValue(context, "rechargePin", "1234");
        RechargePreferences.setBooleanValue(context, "isFirstTime", true);
        HomeRecharge home = Robolectric.setupActivity(HomeRecharge.class);
        await(() -> text(home, R.id.lblBalance).length() > 0);
        return home;
    }

    protected static HomeRecharge retailer() {
        return login("suresh", "suresh&123", "Retailer");
    }

    protected static HomeRecharge distributor() {
        return login("dinesh", "dinesh#123", "Distributor");
    }

    /** Taps a tile of the home grid and returns the screen that it opened. */
    protected static Fragment tile(HomeRecharge home, int position) {
        GridView grid = (GridView) home.findViewById(R.id.gridview);
        grid.performItemClick(null, position, position);
        idle();
        return screen(home);
    }

    protected static Fragment screen(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    protected static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    /** The message of the alert on top, or null while none shows. */
    protected static String alert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof AlertDialog && dialog.isShowing()) {
            return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        }
        return null;
    }

    /** The text of the Snackbar on screen, or null. */
    protected static String snackbar(Activity activity) {
        TextView snackbar = (TextView) activity.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        return snackbar == null ? null : snackbar.getText().toString();
    }

    /** The rows that a list shows, once laid out. */
    protected static List<View> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }
}
