/*
 * Builds a flat list of title/detail rows that describe the current Wi-Fi connection and shows
 * them in a RecyclerView. loadWifiInfo clears the list, queries ConnectivityManager, WifiManager
 * and its DHCP info, and appends one row per fact through addItem, then notifies the view once;
 * the binding methods only read those rows. Address rows whose value is zero are skipped, and
 * several rows depend on the running API level, so the row count varies between devices.
 */
package app.devicescan;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.wifi.model.HostInfo;

import b.v.Utils;

import com.jallevio.garakuta.wifiviewer.R;

import java.util.ArrayList;

public class WifiInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Rows in display order; each call to loadWifiInfo rebuilds the list from scratch, and the
     * view is only told about the change at the end of that call.
     */
    public ArrayList<HostInfo> items = new ArrayList<>();
    public Context context;

    /**
     * The context supplies the layout inflater, system services and row strings, so it must stay
     * valid while the adapter loads and binds.
     */
    public WifiInfoAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the row's 1-based insertion number from addItem, so row 0 has id 1.
        return items.get(position).code;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        HostInfo hostInfo = items.get(position);

        // The cast holds because onCreateViewHolder only ever creates WifiInfoViewHolder
        // instances.
        WifiInfoViewHolder wifiInfoViewHolder = (WifiInfoViewHolder)holder;
        wifiInfoViewHolder.titleView.setText(hostInfo.title);
        wifiInfoViewHolder.detailView.setText(hostInfo.detail);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because the RecyclerView adds the row view itself; the parent is
        // passed only so layout params are resolved.
        View view = LayoutInflater.from(context).inflate(R.layout.list_wifi_info, parent, false);
        WifiInfoViewHolder viewHolder = new WifiInfoViewHolder(view);
        return viewHolder;
    }

    /*
     * WIFI情報読み込み
     */
    public void loadWifiInfo() {

        // Clearing first also restarts the codes assigned by addItem at 1 on every load.
        this.items.clear();

        // ネットワーク接続情報
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            // From Lollipop on, each known network is walked and anything that is not Wi-Fi is
            // skipped; older releases ask directly for the Wi-Fi network info.
            ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            if (conMgr.getAllNetworks() != null) {
                for (Network network : conMgr.getAllNetworks()) {
                    NetworkInfo networkInfo;

                    // On API 28 and later the transport check goes through NetworkCapabilities;
                    // before that the legacy network type is compared with TYPE_WIFI.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        NetworkCapabilities capabilities = conMgr.getNetworkCapabilities(network);
                        // null once the network is gone
                        if (capabilities == null || !capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                            continue;
                        }
                        networkInfo = conMgr.getNetworkInfo(network);
                    } else {
                        networkInfo = conMgr.getNetworkInfo(network);
                        if (networkInfo.getType() != ConnectivityManager.TYPE_WIFI) {
                            continue;
                        }
                        NetworkInfo.State state = networkInfo.getState();
                    }
                    NetworkInfo.DetailedState detailed = networkInfo.getDetailedState();
                }
            }
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) {
            ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo.State state = networkInfo.getState();
            NetworkInfo.DetailedState detailed = networkInfo.getDetailedState();
        }

        // WiFi接続情報
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi details come from the application context's WifiManager; the connection info and
        // DHCP info are each read once and reused for all rows below.
        WifiInfo connInfo = wifiManager.getConnectionInfo();

        // DHCP情報
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();

        // 取得できた（0以外の）アドレスのみ追加
        if (connInfo.getIpAddress() != 0) {
            // Each of these five rows is checked on its own, so with no secondary DNS only the
            // DNS2 row is left out while the others still appear.
            addItem(context.getString(R.string.wifiinfo_ip_address), Utils.ipToString(connInfo.getIpAddress()));
        }
        if (dhcpInfo.netmask != 0) {
            addItem(context.getString(R.string.dhcpinfo_netmask), Utils.ipToString(dhcpInfo.netmask));
        }
        if (dhcpInfo.dns1 != 0) {
            addItem(context.getString(R.string.dhcpinfo_DNS1), Utils.ipToString(dhcpInfo.dns1));
        }
        if (dhcpInfo.dns2 != 0) {
            addItem(context.getString(R.string.dhcpinfo_DNS2), Utils.ipToString(dhcpInfo.dns2));
        }
        if (dhcpInfo.gateway != 0) {
            addItem(context.getString(R.string.dhcpinfo_Gateway), Utils.ipToString(dhcpInfo.gateway));
        }

        // SSID
        addItem(context.getString(R.string.wifiinfo_ssid), connInfo.getSSID());

        // BSSID
        addItem(context.getString(R.string.wifiinfo_bssid), connInfo.getBSSID());

        // 周波数
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            // Only the 2.4 GHz, W52, W53 and W56 bands produce a frequency row; any other band
            // returned by getFrequencyBand adds none.
            switch (Utils.getFrequencyBand(connInfo.getFrequency())) {
                case FrequencyBand_24:
                    addItem(context.getString(R.string.wifiinfo_frequency), "2.4GHz");
                    break;

                case FrequencyBand_5_W52:
                    addItem(context.getString(R.string.wifiinfo_frequency), "5GHz(W52)");
                    break;

                case FrequencyBand_5_W53:
                    addItem(context.getString(R.string.wifiinfo_frequency), "5GHz(W53)");
                    break;

                case FrequencyBand_5_W56:
                    addItem(context.getString(R.string.wifiinfo_frequency), "5GHz(W56)");
                    break;

            }

            // The channel comes from the same frequency as the band row above and is added
            // whatever band was found.
            int channel = Utils.getChannel(connInfo.getFrequency());
            addItem(context.getString(R.string.wifiinfo_channel), String.valueOf(channel));
        }

        // リンク速度
        addItem(context.getString(R.string.wifiinfo_link_speed), connInfo.getLinkSpeed() + " Mbps");

        // MACアドレス
        addItem(context.getString(R.string.wifiinfo_mac_address), Utils.getWifiMacAddress());

        // ネットワークID
        addItem(context.getString(R.string.wifiinfo_network_id), String.valueOf(connInfo.getNetworkId()));

        // 信号強度
        addItem(context.getString(R.string.wifiinfo_rssid), connInfo.getRssi() + " dBm");

        // サプリカント状態
        addItem(context.getString(R.string.wifiinfo_supplicant_state), connInfo.getSupplicantState().toString());

        // その他WIFI情報
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            // 5GHz対応
            if (wifiManager.is5GHzBandSupported()) {
                // Each capability check adds exactly one row labelled with the shared supported or
                // not-supported string, so this block adds five rows in total.
                addItem(context.getString(R.string.wifiinfo_is_supported_5ghz), context.getString(R.string.wifiinfo_supported));
            } else {
                addItem(context.getString(R.string.wifiinfo_is_supported_5ghz), context.getString(R.string.wifiinfo_not_supported));
            }

            // デバイス - AP間RTT対応
            if (wifiManager.isDeviceToApRttSupported()) {
                addItem(context.getString(R.string.wifiinfo_is_device_to_ap_rtt), context.getString(R.string.wifiinfo_supported));
            } else {
                addItem(context.getString(R.string.wifiinfo_is_device_to_ap_rtt), context.getString(R.string.wifiinfo_not_supported));
            }

            // 強化された電力報告対応
            if (wifiManager.isEnhancedPowerReportingSupported()) {
                addItem(context.getString(R.string.wifiinfo_is_enhanced_power_reporting), context.getString(R.string.wifiinfo_supported));
            } else {
                addItem(context.getString(R.string.wifiinfo_is_enhanced_power_reporting), context.getString(R.string.wifiinfo_not_supported));
            }

            // P2P接続
            if (wifiManager.isP2pSupported()) {
                addItem(context.getString(R.string.wifiinfo_is_p2p), context.getString(R.string.wifiinfo_supported));
            } else {
                addItem(context.getString(R.string.wifiinfo_is_p2p), context.getString(R.string.wifiinfo_not_supported));
            }

            // WIFIレイヤーからのスキャン結果提供
            if (wifiManager.isPreferredNetworkOffloadSupported()) {
                addItem(context.getString(R.string.wifiinfo_is_preferred_network_offload), context.getString(R.string.wifiinfo_supported));
            } else {
                addItem(context.getString(R.string.wifiinfo_is_preferred_network_offload), context.getString(R.string.wifiinfo_not_supported));
            }
        }

        // One full-data notification is sent after all rows are rebuilt, since the list was
        // cleared and refilled rather than edited in place.
        notifyDataSetChanged();
    }

    /**
     * アイテム追加
     */
    public final void addItem(String title, String detail) {

        // code is the list size plus one before the add, so the first, second and third rows get
        // 1, 2 and 3; getItemId returns this value.
        HostInfo item = new HostInfo();
        item.code = this.items.size() + 1;
        item.title = title;
        item.detail = detail;
        this.items.add(item);
    }

    /*
     * リスト部品
     */
    public static class WifiInfoViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView, detailView;

        /**
         * Both text views are looked up once when the holder is made, so binding only has to set
         * text.
         */
        public WifiInfoViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.text_title);
            detailView = (TextView) view.findViewById(R.id.text_detail);
        }
    }
}
