// Stand-in for MPAndroidChart's LineData: a plain list of line data sets.
package c.b.a.a.e;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class i {
    public List<j> i_2 = new ArrayList<>();

    public i(j... sets) {
        i_2.addAll(Arrays.asList(sets));
    }

    // Takes a set's bounds into the data's before the caller adds it to i_2; no bounds are kept here.
    public void b(j set) {
    }

    public void c() {
        i_2.clear();
    }

    public int e() {
        return i_2.size();
    }
}
