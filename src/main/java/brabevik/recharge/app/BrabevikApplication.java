/*
 * Application class that keeps a static reference to itself, a lazily created Volley request queue
 * and the activity currently in the foreground. getInstance returns null until onCreate has run.
 * Every request is given a tag before it is queued.
 */
package brabevik.recharge.app;

import android.app.Activity;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

public class BrabevikApplication extends MultiDexApplication {

    /**
     * Log or request TAG
     */
    private static final String TAG = BrabevikApplication.class.getSimpleName();

    private static BrabevikApplication brabevikApplication;
    /**
     * Global request queue for Volley
     */
    private RequestQueue requestQueue;
    private ImageLoader imageLoader;

    private Activity currentActivity = null;
    private Fragment currentFragment = null;

    public static synchronized BrabevikApplication getInstance() {
        return brabevikApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        brabevikApplication = this;
    }



    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs in attachBaseContext so that secondary dex files are loaded before
        // onCreate or any other app code needs their classes.
        MultiDex.install(base);
    }

    /**
     * The queue is built on the first request and reused for all later ones.
     */
    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(Activity currentActivity) {
        this.currentActivity = currentActivity;
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }



    /**
     * An empty or null tag falls back to the class's simple name, the same tag the single-argument
     * overload always uses.
     */
    public <T> void addToRequestQueue(Request<T> request, String tag) {
        // set the default tag if tag is empty
        request.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(request);
    }

    public <T> void addToRequestQueue(Request<T> request) {
        request.setTag(TAG);
        getRequestQueue().add(request);
    }

}
