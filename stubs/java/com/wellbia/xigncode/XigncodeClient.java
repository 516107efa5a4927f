// Stand-in for the anti-cheat SDK (not served here). Its initialize checks a licence, which this
// stand-in always refuses; pause, resume and cleanup only write a log line (tag "Xigncode").
package com.wellbia.xigncode;

import android.app.Activity;
import android.util.Log;

public class XigncodeClient {
    private static final int LICENSE_REFUSED = 0xE0010001;
    private static final XigncodeClient INSTANCE = new XigncodeClient();

    public static XigncodeClient getInstance() {
        return INSTANCE;
    }

    public int initialize(Activity activity, String license, String parameter, XigncodeClientSystem.Callback callback) {
        callback.OnLog("Licence refused.");
        return LICENSE_REFUSED;
    }

    public int onPause() {
        Log.i("Xigncode", "onPause");
        return 0;
    }

    public int onResume() {
        Log.i("Xigncode", "onResume");
        return 0;
    }

    public int cleanup() {
        Log.i("Xigncode", "cleanup");
        return 0;
    }
}
