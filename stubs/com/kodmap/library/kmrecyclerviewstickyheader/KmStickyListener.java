// Stand-in for the KM sticky-header RecyclerView's adapter interface: header layout, binding and lookup.
package com.kodmap.library.kmrecyclerviewstickyheader;

import android.view.View;

public interface KmStickyListener {
    Integer getHeaderLayout(Integer headerPosition);

    void bindHeaderData(View header, Integer headerPosition);

    Boolean isHeader(Integer itemPosition);

    Integer getHeaderPositionForItem(Integer itemPosition);
}
