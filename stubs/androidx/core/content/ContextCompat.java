// Stand-in for AndroidX's ContextCompat: the permission check and the foreground service start.
package androidx.core.content;

import android.content.Context;
import android.content.Intent;
import android.os.Process;

public final class ContextCompat {
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }

    public static void startForegroundService(Context context, Intent intent) {
        context.startForegroundService(intent);
    }
}
