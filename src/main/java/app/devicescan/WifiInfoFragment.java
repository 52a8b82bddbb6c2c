/*
 * Shows details of the current Wi-Fi connection in a RecyclerView filled by WifiInfoAdapter.
 * onCreateView builds the list and its adapter. Each onResume checks the Wi-Fi state, then either
 * reloads the adapter's data and shows the list, or hides the list and shows the message view.
 */
package app.devicescan;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jallevio.garakuta.wifiviewer.R;

public class WifiInfoFragment extends Fragment {
    public View rootView;
    public RecyclerView listView;
    public WifiInfoAdapter adapter;
    public TextView messageView;

    /* ************************************************************ */
    /* ************************************************************ */

    @Override
    public View onCreateView(
        LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_wifi_info, container, false);
        listView = rootView.findViewById(R.id.list_wifi_info);
        messageView = rootView.findViewById(R.id.text_message);

        FragmentActivity activity = getActivity();
        if (activity != null) {
            // The adapter receives the activity as its context. The vertical LinearLayoutManager
            // stacks entries top to bottom.
            adapter = new WifiInfoAdapter(activity);
            listView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
            listView.setAdapter(adapter);
        }

        return rootView;
    }

    /* ************************************************************ */

    @Override
    public void onStart() {
        super.onStart();
    }

    /* ************************************************************ */

    @Override
    public void onResume() {
        super.onResume();

        WifiManager wm = null;

        // The WifiManager is looked up on every resume, so a change to Wi-Fi made while the app
        // was in the background is picked up.
        wm = (WifiManager)getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        // Only WIFI_STATE_ENABLED counts. While Wi-Fi is turning on or off the message is shown,
        // and the next onResume checks again.
        if (wm != null && wm.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
            messageView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);

            //Wi-Fiの情報を取得し、リストに追加する
            adapter.loadWifiInfo();
        } else {
            messageView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    /* ************************************************************ */

    @Override
    public void onPause() {
        super.onPause();
    }

    /* ************************************************************ */

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the inflated view reference once the fragment is destroyed.
        rootView = null;
    }

}
