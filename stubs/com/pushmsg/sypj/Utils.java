package com.pushmsg.sypj;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the push-message SDK, which no registry serves: the two members that MainActivity
 * calls; initTui only logs that it ran.
 */
public class Utils {
    private static Utils mInstance = null;

    private final Context context;

    private Utils(Context context) {
        this.context = context;
    }

    public static Utils getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new Utils(context);
        }
        return mInstance;
    }

    public void initTui() {
        Log.i("pushmsg", "initTui " + context.getPackageName());
    }
}
