// Stand-in for androidx MultiDex: on the platforms that run here every dex file loads anyway.
package androidx.multidex;

import android.content.Context;

public class MultiDex {

    public static void install(Context context) {
    }
}
