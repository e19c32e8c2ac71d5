// Stand-in for DevUtils dev.utils.app.toast.ToastUtils: a short Android Toast.
package dev.utils.app.toast;

import android.content.Context;
import android.widget.Toast;

public final class ToastUtils {

    private ToastUtils() {
    }

    public static void showShort(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
