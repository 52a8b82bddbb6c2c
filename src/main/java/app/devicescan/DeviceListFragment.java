/*
 * Scans the phone's Wi-Fi subnet and lists the devices it finds in a RecyclerView. The scan button
 * starts ten background threads that ping host numbers 1 to 254 in ranges, and at the same time
 * broadcasts an SSDP search whose replies a receive thread collects. When the last ping thread
 * ends, finishPingRound closes the SSDP socket, waits for the receive thread, then starts a thread
 * that downloads each replied device description and passes it to addDevice. addDevice adds the
 * NetBIOS name, MAC, vendor and type, then posts the list change to the main thread. Lifecycle
 * callbacks restore a saved list, restart the refresh timer and set button and progress states
 * from whether pings are still running.
 */
package app.devicescan;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.Uri;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.TransitionManager;

import app.wifi.model.Device;
import app.wifi.model.DeviceList;
import c.f.a.c.network.DeviceDescription;
import c.f.a.c.network.DeviceXmlHandler;
import c.f.a.c.network.NetBiosClient;
import c.f.a.c.network.SsdpDiscovery;

import b.v.Utils;

import c.g.ping.PingTarget;
import c.g.ping.PingTask;

import com.jallevio.garakuta.wifiviewer.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.StringReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

/**
 * デバイス一覧を表示するフラグメントです。
 */
public class DeviceListFragment extends Fragment
        implements View.OnClickListener, SsdpDiscovery.SsdpListener {

    /**
     * Holds the broadcast socket and the stop flag shared by onClick (opens and sends),
     * receiveSsdpResponses (reads) and finishPingRound (stops and closes).
     */
    public SsdpDiscovery ssdpClient;
    public View rootView;
    /**
     * Runs receiveSsdpResponses; it stays non-null until finishPingRound has waited for it to end,
     * and that is what lets the description download start.
     */
    public Thread broadcastThread = null;
    /**
     * Downloads device descriptions after SSDP stops; a new one is started only when none is still
     * alive.
     */
    public Thread upnpThread = null;
    public RecyclerView deviceList;
    public DeviceAdapter deviceAdapter;
    /**
     * Kept non-null after onDestroy cancels it, so onCreate can tell that a scan timer existed and
     * schedule a new one.
     */
    public Timer refreshTimer;
    /**
     * Filled by the SSDP receive thread and read by upnpThread, which starts only after the
     * receive thread has ended; onClick clears it before each broadcast.
     */
    public ArrayList<Map<String, String>> upnpResponses = new ArrayList<>();
    public Button scanButton;
    public WifiManager wifiManager;
    public TextView messageView;

    /**
     * IPアドレスのレンジごとにPingを並列で実行するスレッドのプール(10本)。
     */
    public Thread[] pingThreads;
    public ProgressBar progressBar;
    public ConstraintLayout layout;
    /**
     * Int IPv4 address of this phone from DhcpInfo; addDevice compares device.signal against it to
     * mark the phone itself.
     */
    public int localIp;
    /**
     * Gateway address from DhcpInfo; a device at this address keeps the Router type in addDevice.
     */
    public int gatewayIp;
    public HistoryStore deviceStore = null;

    /**
     * Ping completion count shown on the progress bar (max 255); onClick resets it to 0 for each
     * scan.
     */
    public int doneCount;

    /**
     * PingTaskへ渡すコールバック。結果を受け取るフラグメントと、Ping対象を保持します。
     */
    public abstract static class ScanCallback implements PingTarget.PingCallback {
        /**
         * Fragment whose progress bar the callback updates.
         */
        public final DeviceListFragment fragment;
        /**
         * Ping target whose results this callback reports.
         */
        public final PingTarget target;

        public ScanCallback(DeviceListFragment fragment, PingTarget target) {
            this.fragment = fragment;
            this.target = target;
        }

        /**
         * Ping完了後にUIスレッドから呼び出されます。
         */
        public abstract void showResults();
    }

    /**
     * Registers itself as the SSDP listener so receiveSsdpResponses can forward each packet to
     * parseSsdpResponse.
     */
    public DeviceListFragment() {
        ssdpClient = new SsdpDiscovery();
        ssdpClient.listener = this;

        // Ten slots, one for each address range that onClick starts; a slot is reusable only after
        // hasRunningPing has set it back to null.
        pingThreads = new Thread[10];
    }

    /**
     * ping数のインクリメント
     */
    public static void incrementDoneCount(DeviceListFragment fragment) {
        // Locks the fragment's own monitor, which is also held by the synchronized finishPingRound
        // and addDevice, so the count waits while either of those runs.
        synchronized (fragment) {
            fragment.doneCount++;
        }
    }

    /**
     * 現在の完了したPing数の取得
     */
    public static int getDoneCount(DeviceListFragment fragment) {
        synchronized (fragment) {
            return fragment.doneCount;
        }
    }

    /**
     * Delegates to hasRunningPing, so it also clears the slots of finished threads.
     */
    public static boolean isScanRunning(DeviceListFragment fragment) {
        return fragment.hasRunningPing();
    }


    /**
     * テキストファイルのダウンロード
     * @param uri ダウンロード対象のURL
     * @return テキスト、エラー時は長さ0の文字列
     */
    public final String downloadText(String uri) {
        // Stays empty on a non-200 status or any exception; addDevice treats an empty string as
        // "no description".
        String result = "";

        try {
            URL url = new URL(uri);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.connect();

            int status = urlConnection.getResponseCode();
            if (status == HttpURLConnection.HTTP_OK) {
                InputStream in = urlConnection.getInputStream();
                // UPnPのディスクリプションはUTF-8(Content-Encodingはgzip等の圧縮で、文字コードではない)
                String encode = "UTF-8";
                InputStreamReader inReader = new InputStreamReader(in, encode);
                BufferedReader bufReader = new BufferedReader(inReader);

                String line;
                StringBuilder strbuilder = new StringBuilder();
                // readLine strips line breaks, so the lines are joined with no separator; this is
                // harmless for the XML parser, which only needs the markup.
                while((line = bufReader.readLine()) != null){
                    strbuilder.append(line);
                }
                bufReader.close();
                inReader.close();
                in.close();
                result = strbuilder.toString();
            } else {
                result = "";
            }
        } catch ( Exception e ) {
            e.getMessage();
            result = "";
        }

        return result;
    }

    /**
     * 指定したレンジ内のIPアドレスに対してpingを送信します(スレッドから呼び出されます)。
     * @param baseAddress ベースとなるIPアドレス
     * @param startIp 調査を行う開始値
     * @param endIp 調査を行う最大値
     */
    public final void pingRange(int baseAddress, int startIp, int endIp) {
        String.format("ping_with_range start=%d, end=%d", startIp, endIp );

        // count_ip walks startIp up to endIp, with endIp excluded, so one call pings endIp -
        // startIp hosts.
        int count_ip = startIp;
        int ip_mask = 0x00ffffff;
        int baseip = baseAddress & ip_mask;
        // The host number goes in the top byte and the low three bytes are kept from the base
        // address; for example startIp 26 gives network 0x1A000000, and each pass adds 1 << 24 to
        // move on to host 27, 28 and so on.
        int network = startIp << 24 & ~ip_mask;
        int myip;
        int max_times = 1;

        while (count_ip < endIp) {
            try {
                myip = baseip | network;
                String address = Utils.ipToString(myip);
                PingTarget pingTarget = new PingTarget();
                pingTarget.hostname = address;
                // Math.max(10, 1000) is always 1000, so every ping waits up to one second.
                pingTarget.params.timeoutMillis = Math.max(10, 1000);
                pingTarget.count = max_times;
                // The anonymous subclass captures this fragment so the callback can set the
                // progress bar to the shared done count; it does nothing once the view's progress
                // bar is gone.
                ScanCallback pingCallback = new ScanCallback(this, pingTarget) {
                    @Override
                    public void showResults() {
                        if (progressBar == null) {
                            return;
                        }
                        progressBar.setProgress(
                                DeviceListFragment.getDoneCount(DeviceListFragment.this));
                    }
                };
                pingTarget.thread = new Thread(new PingTask(pingTarget, pingCallback));
                pingTarget.thread.start();
                // Joining before moving to the next address makes the pings inside one range run
                // one at a time; the only parallel work is across the ten range threads.
                pingTarget.thread.join();

                network += (1 << 24);
                count_ip++;
            } catch (Exception e) {
                e.getMessage();
                // Any failure, including an interrupt during join, ends the whole range, and the
                // remaining addresses are not pinged.
                break;
            }
        }
    }

    /**
     * Pingスレッドを起動する
     * @param baseAddress ベースアドレス
     * @param startIp 開始IP
     * @param endIp 終了IP
     */
    public final void startPingThread(int baseAddress, int startIp, int endIp) {
        // Takes the first null slot; if all ten are occupied, nothing is started for this range.
        for (int i = 0; i < pingThreads.length; i++) {
            if (pingThreads[i] == null) {
                pingThreads[i] = new Thread(() -> {
                    pingRange(baseAddress, startIp, endIp);
                    Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    // Each range thread asks the UI thread to check whether the round is over; if
                    // the fragment is detached, no check is posted.
                    activity.runOnUiThread(this::finishPingRound);
                });
                pingThreads[i].start();
                break;
            }
        }
    }

    /**
     * Pingの完了チェックと、UI要素の制御を行います。終了したスレッドについては検出処理を行います。
     */
    public final synchronized void finishPingRound() {
        // Pingの終了判定
        // 稼働中のPingスレッドが存在したら、待ちとする。
        int aliveCount = 0;
        // Counts live range threads; the SSDP shutdown below happens only when this count is zero.
        for (int i = 0; i < pingThreads.length; i++) {
            if (pingThreads[i] != null) {
                if (pingThreads[i].isAlive()) {
                    aliveCount++;
                }
            }
        }

        if (aliveCount > 0) {
            return;
        }

        // SSDPスレッドの停止
        boolean stoppedBroadcastThread = false;
        if (broadcastThread == null) {
            stoppedBroadcastThread = false;
        } else {
            // Close the socket of SSDP client.
            ssdpClient.stopped = true;
            // Setting stopped first and then closing the socket makes the blocked receive in
            // receiveSsdpResponses throw, so its loop sees the flag and ends.
            if (ssdpClient.socket != null) {
                ssdpClient.socket.close();
                ssdpClient.socket = null;
            }
            // Waits on the calling thread in 100 ms steps until the receive thread has ended, so
            // upnpResponses is no longer being written.
            while (broadcastThread.isAlive()) {
                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                    e.getMessage();
                }
            }
            // Clearing the thread means a later call finds broadcastThread null and starts no
            // second download pass.
            broadcastThread = null;
            stoppedBroadcastThread = true;
        }

        /**
         * SSDPスレッドの停止に成功したら、次にUPnPのディスクリプション取得を行う。
         * ブロードキャストの戻りのスレッドが生きている間はダウンロードしない。
         */
        if (stoppedBroadcastThread) {
            // デバイス情報取得スレッドの作成
            if (upnpThread == null || !upnpThread.isAlive()) {
                upnpThread = new Thread(() -> {
                    // デバイス一覧を更新
                    for (int i = 0; i < upnpResponses.size(); i++) {
                        Map<String, String> data = upnpResponses.get(i);
                        if (data.containsKey("LOCATION")) {
                            String location = data.get("LOCATION");
                            String.format("UPnP_update_device_data location = %s",
                                    location);
                            if (location != null) {
                                if (location.contains("http://")) {
                                    String hostPart = location.substring(7);
                                    int last_index = hostPart.indexOf(":");
                                    if (last_index < 0) {
                                        last_index = hostPart.indexOf("/");
                                    }
                                    if (last_index >= 0) {
                                        String host = hostPart.substring(0, last_index);
                                        try {
                                            // getByName turns the host into address bytes (for a
                                            // literal IP no lookup is needed), and Utils.bytesToIp
                                            // converts them to the int form that addDevice and
                                            // gatewayIp use.
                                            byte[] iparray = InetAddress.getByName(host)
                                                    .getAddress();
                                            int ipaddr = (int) Utils.bytesToIp(iparray);
                                            String.format("UPnP_update_device_data " +
                                                            "ip_address = %s",
                                                    Utils.ipToString(ipaddr));
                                            addDevice(ipaddr, location);
                                        } catch (Exception e) {
                                            String.format("UPnP_update_device_data " +
                                                            "error = %s",
                                                    e.getMessage());
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
                upnpThread.start();
            }
        }
    }

    /**
     * デバイス情報を取得して、デバイス一覧を更新します(バックグラウンドで動作することが
     * 想定されています)。
     */
    public synchronized void addDevice(int signal, String location) {
        // Builds a Device whose signal field holds the int IP, address holds the NetBIOS name and
        // deviceName holds the MAC.
        Device device = new Device();

        // An empty location skips the download, so the device keeps no info and its type is
        // decided by IP alone.
        if (!location.equals("")) {
            String xml_source = downloadText(location);
            boolean sucessful = false;
            DeviceDescription device_info = null;

            if (!xml_source.equals("")) {
                DeviceXmlHandler handler = new DeviceXmlHandler();
                try {
                    InputSource input = new InputSource(new StringReader(xml_source));
                    SAXParser parser =
                            SAXParserFactory.newInstance().newSAXParser();
                    // The handler collects the description while parsing; copyDevice is read only
                    // when parsing finished without an exception.
                    parser.parse(input, handler);
                    sucessful = true;
                } catch (Exception e) {
                    // 文法エラーの場合返ってくるので、今はエラー無視
                    e.getMessage();
                    sucessful = false;
                }
                if (sucessful) {
                    device_info = handler.copyDevice();
                }
            }
            if (device_info != null) {
                device.info = device_info;
            }
        }
        device.signal = signal;
        try {
            // A failed NetBIOS query leaves address empty, which the local-phone branch below then
            // replaces with the build model.
            NetBiosClient netbiosClient = new NetBiosClient(Utils.ipToString(device.signal));
            String netbiosName = netbiosClient.queryName();
            device.address = netbiosName;
        } catch (Exception e) {
            e.getMessage();
            device.address = "";
        }

        // 接続端末の区分を保存
        Device.DeviceType type;
        // Starts as Router; a device other than the gateway becomes MediaServer or Generic from
        // its description type, and a type containing WFADevice keeps Router.
        type = Device.DeviceType.Router;
        if (device.signal != gatewayIp) {
            if (device.info != null) {
                // WFADeviceはルータとして扱う
                if (!device.info.deviceType.contains("WFADevice")) {
                    if (device.info.deviceType.contains("MediaServer")) {
                        type = Device.DeviceType.MediaServer;
                    }
                    else {
                        type = Device.DeviceType.Generic;
                    }
                }
            } else {
                type = Device.DeviceType.Generic;
            }
        }

        device.type = type;

        // The phone's own entry overrides the type with SmartPhone and marks it online; every
        // other device is marked offline here.
        if (device.signal == localIp) {
            device.online = true;
            device.deviceName = Utils.getWifiMacAddress();
            device.type = Device.DeviceType.SmartPhone;
            if (device.address == null) {
                device.address = Build.MODEL;
            } else if (device.address.equals("")) {
                device.address = Build.MODEL;
            }
        } else {
            device.online = false;
            try {
                // Reads the MAC from the ARP table; if that fails, deviceName stays null and is
                // set to "" on the next lines.
                device.deviceName = Utils.getMacFromArp(Utils.ipToString(device.signal));
            } catch (Exception e) {
                e.getMessage();
            }
            if (device.deviceName == null) {
                device.deviceName = "";
            }
        }

        // An all-zero MAC is treated as unknown, so no vendor lookup is made for it.
        if (device.deviceName.equals("00:00:00:00:00:00")) {
            device.deviceName = "";
        }

        if (!device.deviceName.equals("")) {
            // Uses deviceStore, which onCreateView sets; the vendor is looked up by the MAC.
            device.vendor = deviceStore.getVendorForBssid(device.deviceName);
        } else {
            device.vendor = "";
        }

        // リスト更新と変更通知は、共にメインスレッドより実施
        new Handler(Looper.getMainLooper()).post(() -> {
            // The adapter decides whether the device is new; if not, updateDevice returns the row
            // to refresh, and a negative result means no row is notified.
            boolean added = deviceAdapter.addDevice(device);
            if (added) {
                deviceAdapter.notifyItemInserted(deviceAdapter.getItemCount() - 1);
            } else {
                int position = deviceAdapter.updateDevice(device);
                if (position >= 0) {
                    deviceAdapter.notifyItemChanged(position);
                }
            }
        });
    }

    /**
     * SSDPの検出結果を受信して解析します(スレッドから呼び出されます)。
     */
    public void receiveSsdpResponses() {
        // One 1024-byte buffer is reused for every packet, so a longer reply is cut at 1024 bytes.
        byte[] receiveData = new byte[1024];
        // Clears the stop flag each time the thread starts, so a flag left set by the previous
        // scan does not end this loop at once.
        ssdpClient.stopped = false;
        DatagramPacket receivePacket = new DatagramPacket(receiveData, receiveData.length);

        while (!ssdpClient.stopped) {
            try {
                ssdpClient.socket.receive(receivePacket);
                if (ssdpClient.listener == null) {
                    continue;
                }
                ssdpClient.listener.parseSsdpResponse(new String(receivePacket.getData()));

            } catch (Exception e) {
                // Errors do not end the loop; after finishPingRound closes the socket, receive
                // keeps throwing until the loop sees stopped as true.
                e.getMessage();
            }
        }
    }

    /**
     * SSDPの受信結果を解析します(スレッドから呼び出されます)。
     * @param responseString 受信したSSDPの結果
     */
    public void parseSsdpResponse(String responseString) {
        Map<String, String> responses = new HashMap<>();
        BufferedReader readBuffer = new BufferedReader(new StringReader(responseString));

        try {
            String firstLine = readBuffer.readLine(), line;
            // Only search responses such as "HTTP/1.1 200 OK" are parsed; any other first line,
            // such as a notify request, is ignored.
            if (firstLine.contains("HTTP") && firstLine.contains("200")) {
                // Headers end at the first blank line or at the end of the text.
                while ((line = readBuffer.readLine()) != null && line.length() > 0) {
                    String attr[] = line.split(":", 2);
                    if (attr.length == 2) {
                        responses.put(attr[0], attr[1].trim());
                        String.format("UPnP recieved %s => %s", attr[0], attr[1]);
                    }
                }
                // Only a reply with a matching first line is added; duplicate replies from one
                // device are kept as separate entries.
                upnpResponses.add(responses);
            }
        } catch (Exception e) {
            String.format("UPnP recieved error = %s", e.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_ping_start) {
            // A second tap is ignored while any range thread lives; this call also clears finished
            // slots so startPingThread can fill them again.
            if (this.hasRunningPing()) {
                return;
            }
            messageView.setVisibility(View.GONE);
            deviceAdapter.refreshSelfIp();
            deviceAdapter.devices.devices.clear();
            deviceAdapter.notifyDataSetChanged();
            if (wifiManager != null) {
                doneCount = 0;


                WifiInfo info = wifiManager.getConnectionInfo();
                // Pings are started only when Wi-Fi association has finished; otherwise only the
                // SSDP search runs.
                if (info.getSupplicantState() == SupplicantState.COMPLETED) {
                    DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
                    int baseAddr = dhcpInfo.ipAddress;

                    // 全体で10分割
                    localIp = dhcpInfo.ipAddress;
                    gatewayIp = dhcpInfo.gateway;
                    for (int i = 0; i < 10; i++) {
                        int range = 25;
                        int addr = baseAddr;
                        // With range 25, ranges run 1–25, 26–50, and so on; the last one starts at
                        // 226 and its end of 251 + 4 = 255 is excluded, so hosts 1 to 254 are
                        // covered once.
                        int startIp = (i * range) + 1;
                        int endIp = startIp + range;
                        if (i == (10 - 1)) {
                            endIp += 4;
                            addr = dhcpInfo.ipAddress;
                        }
                        startPingThread(addr, startIp, endIp);
                    }
                }
            }

            // SSDPの放送をかける
            if (broadcastThread == null || (!broadcastThread.isAlive())) {

                // 送信ソケットの作成
                try {
                    // If socket creation fails, the send below throws and is caught, and the
                    // receive thread still starts.
                    ssdpClient.socket = new DatagramSocket();
                    ssdpClient.socket.setBroadcast(true);
                } catch (Exception e) {
                    e.getMessage();
                }

                // 送信ソケットを利用して放送を送信
                try {
                    ssdpClient.socket.send(ssdpClient.searchPacket);
                } catch (Exception e) {
                    e.getMessage();
                }
                upnpResponses.clear();
                broadcastThread = new Thread(this::receiveSsdpResponses);

                broadcastThread.start();

                // Animates the progress bar as it appears; it assumes onCreateView has set layout.
                TransitionManager.beginDelayedTransition(layout, null);
                progressBar.setVisibility(View.VISIBLE);
            }

            // タイマを維持する
            if (refreshTimer == null) {
                // Starts a one-second repeating RefreshTask only if there is no timer yet; a
                // running timer is kept for the new scan.
                TimerTask timerTask = new RefreshTask(this);
                refreshTimer = new Timer();
                refreshTimer.schedule(timerTask, 1_000L, 1_000L);
            }

            scanButton.setText(getText(R.string.device_button_now_scan));
            scanButton.setEnabled(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onDestroyで止めたタイマを、走査が終わっていなければ再開する
        if (refreshTimer != null) {
            // A cancelled Timer cannot take new tasks, so a fresh one is created when a timer
            // reference is still held.
            refreshTimer = new Timer();
            refreshTimer.schedule(new RefreshTask(this), 1_000L, 1_000L);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        rootView = null;
        // タイマを止める。走査が終わるまでrefreshTimerは残し、再表示時はonCreateで再開する
        if (refreshTimer != null) {
            // Only cancels; the reference stays so that onCreate can tell a scan timer existed.
            refreshTimer.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            readArpTable();
        } catch (Exception e) {
            e.getMessage();
        }

        // A null WifiManager is handled the same as enabled Wi-Fi, so the list is still shown.
        if (wifiManager == null || wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
            if (deviceAdapter.getItemCount() == 0) {
                messageView.setText(getString(R.string.device_message_scan));
                messageView.setVisibility(View.VISIBLE);
            } else {
                messageView.setVisibility(View.GONE);
            }
            deviceList.setVisibility(View.VISIBLE);

            // With no live range thread the scan is over, so the button is enabled again and the
            // method returns early; otherwise it falls through and stays disabled.
            if (!hasRunningPing()) {
                progressBar.setVisibility(View.GONE);
                scanButton.setText(getText(R.string.device_button_scan));
                scanButton.setEnabled(true);
                return;
            } else {
                progressBar.setVisibility(View.VISIBLE);
                scanButton.setText(getText(R.string.device_button_now_scan));
            }
        } else {
            messageView.setText(getString(R.string.message_cant_get_wifi));
            messageView.setVisibility(View.VISIBLE);
            deviceList.setVisibility(View.GONE);
        }
        // Reached while a scan runs or when Wi-Fi is off; in both cases a new scan cannot start.
        scanButton.setEnabled(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // fragment_device_list layoutにあるRecyclerViewにアダプタを割り当てる
        Activity activity = getActivity();
        rootView = inflater.inflate(R.layout.fragment_device_list, container, false);
        deviceList = rootView.findViewById(R.id.list_device);
        progressBar = rootView.findViewById(R.id.progress_scan);
        scanButton = rootView.findViewById(R.id.button_ping_start);
        scanButton.setOnClickListener(this);
        messageView = rootView.findViewById(R.id.text_message);

        // The adapter is created once and kept across view recreation, so the found devices stay
        // when the view is rebuilt.
        if (deviceAdapter == null) {
            if (activity != null) {
                deviceAdapter = new DeviceAdapter(activity);
                DeviceList deviceList = deviceAdapter.devices;
                Context context = getActivity();
                // 保存済みのデバイス一覧を復元する(読めない場合はそのまま)
                try (FileInputStream fileStream = context.openFileInput("netdevice.dat");
                     ObjectInputStream objectStream = new ObjectInputStream(fileStream)) {
                    // Restores a list saved with Java serialization; a missing or unreadable file
                    // leaves the adapter's list as it was.
                    deviceList.devices = (ArrayList) objectStream.readObject();
                } catch (Exception e) {
                }
                deviceAdapter.listener= (int position) -> {
                    AlertDialogFragment dialog = new AlertDialogFragment();
                    final int index = position;
                    final Device device = deviceAdapter.getDevice(index);
                    dialog.title = getString(R.string.device_title_show_web);
                    dialog.message = getString(R.string.device_message_show_web);
                    dialog.positiveListener = ((DialogInterface d, int w) -> {
                        // device is fetched when the row is tapped, so the URL uses that device's
                        // IP even if the list changes while the dialog is open.
                        String uriString = "http://" + Utils.ipToString(device.signal);
                        Uri uri = Uri.parse(uriString);
                        Intent webIntent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(webIntent);
                    });
                    if (getActivity() != null) {
                        dialog.show(getActivity().getSupportFragmentManager(), "tag");
                    }
                };
            }
        }
        deviceList.setLayoutManager(new LinearLayoutManager(activity));
        deviceList.setAdapter(deviceAdapter);

        // Matches the progress scale to the 255 host numbers that the ten ranges cover.
        progressBar.setMax(255);

        // デバイス情報履歴管理用
        deviceStore = HistoryStore.getInstance(getActivity());
        layout = rootView.findViewById(R.id.layout_device_list);

        progressBar.setVisibility(View.GONE);

        if (activity != null) {
            // Taken from the application context, not the activity.
            wifiManager = (WifiManager) activity.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
        }
        return rootView;
    }

    /**
     * Ping処理が実行中であれば true
     */
    public final boolean hasRunningPing() {
        // Reports true at the first live thread; slots of finished threads before it are set back
        // to null along the way.
        boolean isAlive = false;

        for (int i = 0; i < pingThreads.length; i++) {
            if (pingThreads[i] != null) {
                if (pingThreads[i].isAlive()) {
                    isAlive = true;
                    break;
                }
                else {
                    // Freeing finished slots is what lets startPingThread reuse them; without this
                    // pass, a second scan would find no free slot.
                    pingThreads[i] = null;
                }
            }
        }

        return isAlive;
    }

    /**
     * ARPテーブルを読み出して、端末を確認します。
     */
    public final Map<String, String> readArpTable() throws IOException {
        Map<String, String> arpData = new HashMap<>();
        arpData.clear();
        BufferedReader bufferedReader = new BufferedReader(
                new FileReader(new File("/proc/net/arp")));
        String line;
        while ((line = bufferedReader.readLine()) != null) {
            // ARP lines are split on runs of spaces; field 0 is the IP and field 3 is the hardware
            // address.
            String[] splitted = line.split("[ ]+");
            String ipAddress = splitted[0];
            // Skips the header line, whose first field is exactly "IP".
            if (!ipAddress.matches("IP")) {
                String macAddress = splitted[3];
                // Keeps the first entry for an IP, so a later line for the same IP is ignored.
                if (!arpData.containsKey(ipAddress)) {
                    arpData.put(ipAddress, macAddress);
                }
            }
        }
        bufferedReader.close();
        // Returns a read-only view of the map.
        return Collections.unmodifiableMap(arpData);
    }
}
