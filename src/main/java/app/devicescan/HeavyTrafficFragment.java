/*
 * Shows a vertical list backed by ChannelAdapter and asks the adapter to scan channels each time
 * the fragment resumes. The layout is inflated on every onCreateView, and the adapter is created
 * only when a context is available.
 */
package app.devicescan;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.kodmap.library.kmrecyclerviewstickyheader.KmRecyclerView;
import com.jallevio.garakuta.wifiviewer.R;

public class HeavyTrafficFragment extends Fragment {

    public View rootView;
    public ChannelAdapter adapter;
    public Object lock = new Object();

    public HeavyTrafficFragment() {
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {

        Context context;

        rootView = inflater.inflate(R.layout.fragment_ap_heavy_traffic, container, false);
        KmRecyclerView recyclerView = rootView.findViewById(R.id.list_heavy_traffic);
        // Without a context, neither the adapter nor the layout manager is set, and the list gets
        // whatever adapter this field already holds.
        if ((context = this.getContext()) != null) {
            adapter = new ChannelAdapter(context);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
        }
        recyclerView.setAdapter(adapter);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        rootView = null;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the list is scanned again after returning to the fragment.
        adapter.scanChannels();
    }
}
