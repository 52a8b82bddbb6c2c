/*
 * Runs on a Timer thread once per tick and moves all its work to the UI thread. There it updates
 * the progress bar and decides whether the device scan has finished. The scan ends only when no
 * ping thread runs, refreshTimer is still set and the UPnP thread is not alive. Then the timer is
 * cancelled and cleared, the button is restored, and the device list is serialized in a later
 * main-thread message.
 */
package app.devicescan;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.jallevio.garakuta.wifiviewer.R;

import java.io.ObjectOutputStream;
import java.util.TimerTask;

/**
 * DeviceListFragment's one-second timer. It shows the done count and, once no ping thread and no
 * UPnP description download runs, stops itself, puts the scan button back and writes the device
 * list to netdevice.dat.
 */
public class RefreshTask extends TimerTask {
    public final DeviceListFragment fragment;

    public RefreshTask(DeviceListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        Activity activity = fragment.getActivity();
        // A detached fragment has no activity, so the tick is skipped rather than touching its
        // views.
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> {
            fragment.progressBar.setProgress(DeviceListFragment.getDoneCount(fragment));
            // A null refreshTimer means an earlier queued tick already ended the scan, so any
            // ticks still queued do nothing.
            if (DeviceListFragment.isScanRunning(fragment) || fragment.refreshTimer == null) {
                return;
            }
            // The last ping thread's finishPingRound may still be queued behind this run: hand the
            // SSDP answers on now, and wait until their descriptions are read.
            fragment.finishPingRound();
            if (fragment.upnpThread != null && fragment.upnpThread.isAlive()) {
                return;
            }
            fragment.refreshTimer.cancel();
            fragment.refreshTimer = null;
            fragment.progressBar.setVisibility(View.GONE);
            fragment.scanButton.setText(fragment.getText(R.string.device_button_scan));
            fragment.scanButton.setEnabled(true);
            // 次回起動時にonCreateViewで復元するデバイス一覧を保存する。終わったスレッドが既に
            // メインスレッドへ送った一覧の更新より後にするため、待ち行列の最後に置く
            new Handler(Looper.getMainLooper()).post(() -> {
                try {
                    ObjectOutputStream objectStream = new ObjectOutputStream(
                            activity.openFileOutput("netdevice.dat", Context.MODE_PRIVATE));
                    // Holds the adapter's monitor while serializing, so writers that lock the
                    // adapter cannot change the list in the middle of the write.
                    synchronized (fragment.deviceAdapter) {
                        objectStream.writeObject(fragment.deviceAdapter.devices.devices);
                    }
                    objectStream.close();
                } catch (Exception e) {
                    e.getMessage();
                }
            });
        });
    }
}
