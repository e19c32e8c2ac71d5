// Stand-in for DevUtils dev.utils.app.AppUtils: the application's WindowManager.
package dev.utils.app;

import android.content.Context;
import android.view.WindowManager;

import com.blankj.utilcode.util.Utils;

public final class AppUtils {

    private AppUtils() {
    }

    public static WindowManager getWindowManager() {
        return (WindowManager) Utils.getApp().getSystemService(Context.WINDOW_SERVICE);
    }
}
