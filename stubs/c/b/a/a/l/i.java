// Stand-in for MPAndroidChart's Utils: dp to pixels.
package c.b.a.a.l;

import android.content.res.Resources;

public class i {
    public static float d(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
