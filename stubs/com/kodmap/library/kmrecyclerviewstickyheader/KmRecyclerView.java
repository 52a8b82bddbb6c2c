// Stand-in for the KM sticky-header RecyclerView: a plain RecyclerView; headers do not stick.
package com.kodmap.library.kmrecyclerviewstickyheader;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class KmRecyclerView extends RecyclerView {
    public KmRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
