/*
 * Hosts the access-point list. onCreateView inflates the layout and attaches a new ApListAdapter
 * to a vertical RecyclerView, and onResume asks that adapter to refresh each time the page comes
 * back. The refresh runs while holding the fragment's own monitor and then apListLock, so any
 * other code that takes both locks must take them in that same order or risk deadlock.
 */
package app.devicescan;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jallevio.garakuta.wifiviewer.R;

/**
 * Shows an ApListAdapter list that reloads the scan results each time the fragment resumes.
 */
public class ApListFragment extends Fragment {

    public View rootView;
    public ApListAdapter apListAdapter;
    /**
     * Taken here only inside the fragment's own monitor, never before it.
     */
    public Object apListLock = new Object();

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        Context context = getContext();

        rootView = inflater.inflate(R.layout.fragment_ap_list, container, false);
        RecyclerView recyclerView = rootView.findViewById(R.id.list_ap);
        apListAdapter = new ApListAdapter(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(apListAdapter);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        rootView = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The same lock order as WifiViewerFragment.refreshCurrentPage.
        synchronized (this) {
            synchronized (apListLock) {
                apListAdapter.refresh();
            }
        }
    }
}
