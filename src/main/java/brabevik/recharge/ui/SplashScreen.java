/*
 * Shows the splash layout and, after a fixed 5000 ms delay on the main-thread Handler, routes to
 * the next screen. If the "isFirstTime" preference is true it opens MPin with from "setpin" and
 * finishes; otherwise it hands RechargeSettings to Helper.showActivity. Pressing Back removes the
 * pending runnable, so a screen that was already left does not launch another activity.
 */
package brabevik.recharge.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import brabevik.recharge.R;
import brabevik.recharge.app.AppCompatParent;
import brabevik.recharge.helper.Helper;
import brabevik.recharge.helper.RechargePreferences;

public class SplashScreen extends AppCompatParent {

    Handler splashHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        splashHandler = new Handler();
        // The delay is 5000 ms. The same Handler and Runnable instances are kept in fields so
        // onBackPressed can cancel exactly this post.
        splashHandler.postDelayed(splashRunnable, 5000);


    }

    Runnable splashRunnable = new Runnable() {
        @Override
        public void run() {
            if (RechargePreferences.getBooleanValue(SplashScreen.this, "isFirstTime")) {
                Intent intent = new Intent(SplashScreen.this, MPin.class);
                // FLAG_ACTIVITY_REORDER_TO_FRONT brings an MPin instance that already exists in
                // the task to the front instead of stacking a second one.
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("from", "setpin");
                startActivity(intent);
                finish();
            } else {
                Helper.showActivity(SplashScreen.this, RechargeSettings.class);
            }
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The null check covers a Back press arriving before onCreate has created the Handler.
        if (splashHandler != null)
            splashHandler.removeCallbacks(splashRunnable);
    }

}
