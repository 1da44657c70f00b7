// Stand-in for the minified AndroidX ContextCompat.startForegroundService.
package p0;

import android.content.Context;
import android.content.Intent;

public final class d_2 {
    public static void b(Context context, Intent intent) {
        context.startForegroundService(intent);
    }
}
