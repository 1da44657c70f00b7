// Stand-in for the minified AndroidX ContextCompat permission check.
package p0;

import android.content.Context;
import android.os.Process;

public final class e_2 {
    public static int a(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
