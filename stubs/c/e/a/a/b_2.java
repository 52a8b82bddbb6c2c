// Stand-in for the KM sticky-header RecyclerView's adapter interface: header layout, binding and lookup.
package c.e.a.a;

import android.view.View;

public interface b_2 {
    Integer a(Integer headerPosition);

    void b(View header, Integer headerPosition);

    Boolean c(Integer itemPosition);

    Integer d(Integer itemPosition);
}
