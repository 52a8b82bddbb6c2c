/*
 * Drives the RSSI-map flow through MainActivity's third tab and ActivityRSSIMap, using raw touch
 * events, an in-memory PNG and a faked document picker. Each test starts with a fresh singleton
 * and a connection whose RSSI can change mid-test, so each tap records the signal current at that
 * moment. The second test seeds the store and image files directly. It then checks that a saved
 * map opens read-only and that deleting a map removes its image.
 */
package app.devicescan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.wifi.model.TrafficNode;
import app.wifi.model.TrafficRecord;

import com.jallevio.garakuta.wifiviewer.ActivityRSSIMap;
import com.jallevio.garakuta.wifiviewer.MainActivity;
import com.jallevio.garakuta.wifiviewer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class RssiMapListFragmentTest {

    private Application app;
    private WifiManager wm;

    @Before
    public void setUp() {
        // Clears the static store so records left by another test do not appear.
        HistoryStore.instance = null;
        app = RuntimeEnvironment.getApplication();
        wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wm).setScanResults(new ArrayList<>());
        wm.setWifiEnabled(true);
        // Connected at -55 dBm. Tests call connect again to change the level the next tap records.
        connect(-55);
    }

    private void connect(int rssi) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        // WifiInfo SSIDs carry literal quotes, but the map screen is expected to show the name
        // without them.
        shadowOf(info).setSSID("\"HomeNet\"");
        shadowOf(info).setRssi(rssi);
        shadowOf(wm).setConnectionInfo(info);
    }

    private static void touch(View v, int action, float x, float y) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private static void tap(View v, float x, float y) {
        touch(v, MotionEvent.ACTION_DOWN, x, y);
        touch(v, MotionEvent.ACTION_UP, x, y);
    }

    /**
     * Package-visible so other tests can feed it to the content resolver or write it as an image
     * file.
     */
    static byte[] png(int w, int h) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    static RssiMapListFragment openTab2(ActivityController<MainActivity> main) {
        MainActivity activity = main.setup().get();
        activity.tabLayout.getTabAt(2).select();
        // Idles so the tab's fragment transaction has run before rssiFragment is read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.rssiFragment;
    }

    private static HistoryAdapter.HistoryViewHolder row(RssiMapListFragment list, int position) {
        // Idles first so the list has laid out and bound the holder.
        shadowOf(Looper.getMainLooper()).idle();
        return (HistoryAdapter.HistoryViewHolder) list.historyList.findViewHolderForAdapterPosition(position);
    }

    /** The picker covers the map, so the map stops until the result comes back. */
    private static void pickLayout(ActivityController<ActivityRSSIMap> map, int resultCode, Intent data) {
        map.get().mainFragment.loadLayoutButton.performClick();
        Intent chooser = shadowOf(map.get()).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT,
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // Pausing and stopping before the result, then restarting after it, follows the real
        // lifecycle order when a full-screen picker returns.
        map.pause().stop();
        shadowOf(map.get()).receiveResult(chooser, resultCode, data);
        map.restart().start().resume();
    }

    @Test
    public void newMapGetsTwoPointsAndIsSaved() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class);
        RssiMapListFragment list = openTab2(main);
        assertEquals(app.getString(R.string.rssimaplist_message_start), list.messageView.getText().toString());
        list.createNewButton.performClick();
        // Pausing mirrors the main activity being covered by the map activity it has just started.
        main.pause().stop();
        ActivityController<ActivityRSSIMap> map = Robolectric.buildActivity(ActivityRSSIMap.class,
                shadowOf(list.getActivity()).getNextStartedActivity()).setup();
        RssiMapFragment f = map.get().mainFragment;
        assertEquals("HomeNet", ((EditText) f.rootView.findViewById(R.id.text_name)).getText().toString());

        // The taps at (100,200) and (300,400) add nodes at the current RSSI, -55 and then -72. The
        // third tap at (50,50) is undone, leaving two nodes.
        tap(f.rssiMap, 100, 200);
        connect(-72);
        tap(f.rssiMap, 300, 400);
        tap(f.rssiMap, 50, 50);
        f.undoButton.performClick();
        assertEquals(2, f.rssiMap.scanResult.nodes.size());
        assertEquals(4, f.mapLayout.getChildCount()); // floor plan, map and two markers
        assertEquals("-72dBm", f.markers.get(1).messageView.getText().toString());
        assertEquals(-72, f.rssiMap.scanResult.nodes.get(1).level);

        // Moving the pointer by (30,20) from the touch-down point drags node 0 from (100,200) to
        // about (130,220).
        touch(f.markers.get(0), MotionEvent.ACTION_DOWN, 10, 10);
        touch(f.markers.get(0), MotionEvent.ACTION_MOVE, 40, 30);
        assertEquals(130f, f.rssiMap.scanResult.nodes.get(0).posX, 0.5f);
        assertEquals(220f, f.rssiMap.scanResult.nodes.get(0).posY, 0.5f);
        f.radiusSeekBar.setProgress(3);
        assertEquals(3, f.rssiMap.scanResult.limit);

        Uri uri = Uri.parse("content://docs/plan.png");
        // The document URI resolves to a 40×30 PNG. After the pick, the image is copied to
        // /images/<timestamp> under the files directory, and description points to that copy.
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png(40, 30)));
        pickLayout(map, Activity.RESULT_OK, new Intent().setData(uri));
        String image = "/images/" + f.rssiMap.scanResult.timestamp;
        assertEquals(image, f.rssiMap.scanResult.description);
        assertTrue(new File(app.getFilesDir() + image).length() > 0);
        map.pause().stop();
        // Stopped, the view keeps no recycled floor plan for a draw to meet.
        Bitmap kept = ((BitmapDrawable) f.floorPlanView.getDrawable()).getBitmap();
        assertTrue(kept == null || !kept.isRecycled());
        map.restart().start().resume();
        // A cancelled pick must leave the copied floor plan in place, still 40 px wide and not
        // recycled after the stop and restart.
        pickLayout(map, Activity.RESULT_CANCELED, null);
        Bitmap shown = ((BitmapDrawable) f.floorPlanView.getDrawable()).getBitmap();
        assertEquals(40, shown.getWidth());
        assertFalse(shown.isRecycled());

        f.saveButton.performClick();
        assertTrue(map.get().isFinishing());
        assertEquals(R.anim.in_left, shadowOf(map.get()).getPendingTransitionEnterAnimationResourceId());
        assertEquals(f.rssiMap.scanResult, HistoryStore.instance.history.records.get(0));
        assertTrue(new File(app.getFilesDir(), "rssi_map_history.dat").exists());
        // Resuming the list shows the new row and hides the empty-list message.
        main.restart().start().resume();
        assertEquals(View.GONE, list.messageView.getVisibility());
        assertEquals("HomeNet", row(list, 0).nameText.getText().toString());
    }

    @Test
    public void savedMapOpensReadOnlyAndTheOtherIsDeleted() throws Exception {
        HistoryStore store = HistoryStore.getInstance(app);
        new File(app.getFilesDir(), "images").mkdir();
        for (int i = 1; i <= 2; i++) {
            TrafficRecord r = new TrafficRecord();
            r.name = "Map" + i;
            // Timestamps 1000 and 2000 name the image files. Each record is inserted at index 0,
            // so Map2 ends up first.
            r.timestamp = i * 1000L;
            r.description = "/images/" + r.timestamp;
            TrafficNode n = new TrafficNode();
            n.posX = 100;
            // Levels are -51 and -52, so Map2's single marker reads -52dBm.
            n.level = -50 - i;
            r.nodes.add(n);
            store.history.records.add(0, r);
            new FileOutputStream(app.getFilesDir() + r.description).write(png(20, 20));
        }

        RssiMapListFragment list = openTab2(Robolectric.buildActivity(MainActivity.class));
        HistoryAdapter.HistoryViewHolder row0 = row(list, 0);
        assertEquals("Map2", row0.nameText.getText().toString());
        assertEquals(AppUtils.dateFormat.format(new Date(2000L)), row0.dateText.getText().toString());
        row0.itemView.performClick();
        // Tapping a row expands only its own button bar; the other rows stay collapsed.
        assertEquals(View.VISIBLE, row(list, 0).buttonLayout.getVisibility());
        assertEquals(View.GONE, row(list, 1).buttonLayout.getVisibility());

        row(list, 0).mapButton.performClick();
        ActivityRSSIMap map = Robolectric.buildActivity(ActivityRSSIMap.class,
                shadowOf(list.getActivity()).getNextStartedActivity()).setup().get();
        RssiMapFragment f = map.mainFragment;
        EditText name = f.rootView.findViewById(R.id.text_name);
        assertEquals("Map2", name.getText().toString());
        // A saved map is read-only: the name field is disabled, save is hidden, and the tap below
        // adds no node.
        assertFalse(name.isEnabled());
        assertEquals(View.INVISIBLE, f.saveButton.getVisibility());
        assertEquals("-52dBm", f.markers.get(0).messageView.getText().toString());
        assertEquals(20, f.floorPlanBitmap.getWidth());
        tap(f.rssiMap, 10, 10);
        assertEquals(1, f.rssiMap.scanResult.nodes.size());
        map.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(map.isFinishing());
        assertEquals(R.anim.out_right, shadowOf(map).getPendingTransitionExitAnimationResourceId());

        row(list, 1).itemView.performClick();
        // Row 1 is Map1, with timestamp 1000. Confirming the dialog removes it together with
        // /images/1000.
        row(list, 1).deleteButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.rssimaplist_message_delete),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.adapter.getItemCount());
        assertEquals("Map2", row(list, 0).nameText.getText().toString());
        assertFalse(new File(app.getFilesDir() + "/images/1000").exists());
    }
}
