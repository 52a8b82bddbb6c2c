/*
 * Lists the saved RSSI maps, opens them, and starts new ones. onCreateView builds a HistoryAdapter
 * and fills its repository store by deserializing the file that HistoryStore.save writes; if
 * reading fails, the current list is kept. Tapping an item finds the stored record with the same
 * timestamp and opens ActivityRSSIMap with that record as a serializable extra, and deleting asks
 * for confirmation first. onResume switches between the list and a message, and enables creating a
 * map only while Wi-Fi is enabled.
 */
package app.devicescan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.wifi.model.TrafficRecord;
import app.wifi.model.TrafficRecordList;

import com.jallevio.garakuta.wifiviewer.ActivityRSSIMap;
import com.jallevio.garakuta.wifiviewer.R;

import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;

public class RssiMapListFragment extends Fragment
    implements View.OnClickListener {

    public View rootView;
    public RecyclerView historyList;
    public Button createNewButton;
    public TextView messageView;
    public HistoryAdapter adapter;

    /* ************************************************************ */
    /* ************************************************************ */

    public final HistoryAdapter.HistoryListener adapterListener
        = new HistoryAdapter.HistoryListener() {

        @Override
        public void onItemClick(int position) {
            // RssiMapの表示へ
            final TrafficRecord selected = adapter.getEntry(position);
            // Records are matched by timestamp, not by position. If several share a timestamp the
            // last match wins, and if none matches nothing opens.
            long timestamp = selected.timestamp;
            TrafficRecord target = null;
            // 保存されている履歴から同じタイムスタンプのレコードを探す
            for (TrafficRecord record : adapter.repository.history.records) {
                if (record.timestamp == timestamp) {
                    target = record;
                }
            }
            if (target != null) {
                Intent intent = new Intent(getActivity(), ActivityRSSIMap.class);
                // A new intent has no extras, so a Bundle is created here. The key must match the
                // one RssiMapFragment reads.
                Bundle extras = intent.getExtras();
                if (extras == null) {
                    extras = new Bundle();
                }
                extras.putSerializable("KEY_ARG_DATA", target);
                intent.putExtras(extras);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.in_right, R.anim.out_left);
            }
        }

        @Override
        public void onItemDelete(int position) {
            // 本当に削除しますか?
            AlertDialogFragment alert = new AlertDialogFragment ();
            alert.message = getString(R.string.rssimaplist_message_delete);
            alert.positiveListener =
                (dialog, which) -> {
                    // Removal happens only when the dialog's positive button is pressed. It uses
                    // the position captured when the delete was requested.
                    adapter.removeEntry(position);
                };
            alert.show(getFragmentManager(), "tag");
        }

    };


    /* ************************************************************ */
    /* ************************************************************ */

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_create_new_map:
                // Create RSSI Map
                startActivity(new Intent(getActivity(), ActivityRSSIMap.class));
                getActivity().overridePendingTransition(R.anim.in_right, R.anim.out_left);
                break;
            default:
                break;
        }
    }

    /* ************************************************************ */

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_rssi_map_list, container, false);
        historyList = rootView.findViewById(R.id.list_history);
        createNewButton = rootView.findViewById(R.id.button_create_new_map);
        createNewButton.setOnClickListener(this);
        messageView = rootView.findViewById(R.id.text_message);

        // 履歴リストの取得
        Context c = getContext();
        if (c != null) {
            adapter = new HistoryAdapter(c);
            // The history is loaded into the adapter's repository store, so what the adapter draws
            // from is filled before it is attached.
            HistoryStore store = adapter.repository;
            TrafficRecordList history = store.history;
            Context storeContext = store.context;
            if (history == null) {
                throw new NullPointerException();
            }
            try (FileInputStream fis = storeContext.openFileInput("rssi_map_history.dat");
                 ObjectInputStream ois = new ObjectInputStream(fis)) {
                // The file holds the serialized ArrayList written by HistoryStore.save. A missing
                // file, as on first run, or an unreadable one ends in the catch and leaves the
                // list unchanged.
                history.records = (ArrayList<TrafficRecord>) ois.readObject();
            } catch (Exception e) {
                // 読み込めない場合は現在の履歴のまま
            }
            adapter.listener = adapterListener;
            historyList.setLayoutManager(new LinearLayoutManager(c, LinearLayoutManager.VERTICAL, false));
            historyList.setAdapter(adapter);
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

        // 履歴リストが存在しない場合、メッセージを表示する
        if(adapter.getItemCount() == 0){
            messageView.setText(getString(R.string.message_cant_get_wifi));
            messageView.setVisibility(View.VISIBLE);
            historyList.setVisibility(View.GONE);
        }
        else{
            messageView.setVisibility(View.GONE);
            historyList.setVisibility(View.VISIBLE);
        }

        // WifiManagerの取得
        WifiManager wm = null;
        Activity activity = getActivity();

        if (activity != null) {
            wm = (WifiManager)activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        }

        // Creating a map needs Wi-Fi enabled. Any other state, including enabling or unknown,
        // disables the button and keeps the no-Wi-Fi text.
        if (wm != null && wm.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
            createNewButton.setEnabled(true);

            // 履歴がない場合は開始方法のメッセージを表示する
            if(adapter.getItemCount() == 0){
                messageView.setText(getString(R.string.rssimaplist_message_start));
            }
        } else {
            createNewButton.setEnabled(false);
        }

        // 履歴の変更をアダプタへと伝える
        adapter.notifyDataSetChanged();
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
