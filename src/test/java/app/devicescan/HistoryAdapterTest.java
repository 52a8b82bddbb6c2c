/*
 * Tests HistoryAdapter and the HistoryStore singleton against the files they keep: each record's
 * image under images/, and the record list serialized to rssi_map_history.dat. setUp clears the
 * singleton so each test loads afresh. savedRecords reads the file back to show what was actually
 * written, not just what is held in memory.
 */
package app.devicescan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiManager;

import app.wifi.model.TrafficRecord;

import com.jallevio.garakuta.wifiviewer.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HistoryAdapterTest {

    private Application app;

    @Before
    public void setUp() {
        // The store is a static singleton; clearing it keeps one test's records out of the next.
        HistoryStore.instance = null;
        app = RuntimeEnvironment.getApplication();
        // createNewFile fails unless this folder already exists.
        new File(app.getFilesDir(), "images").mkdir();
    }

    private static TrafficRecord record(String name, String description) {
        TrafficRecord r = new TrafficRecord();
        r.name = name;
        r.description = description;
        return r;
    }

    @SuppressWarnings("unchecked")
    private List<TrafficRecord> savedRecords() throws Exception {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(
                new File(app.getFilesDir(), "rssi_map_history.dat")))) {
            return (List<TrafficRecord>) in.readObject();
        }
    }

    @Test
    public void removeEntryDeletesOnlyTheRecordsOwnImageAndSaves() throws Exception {
        File image1 = new File(app.getFilesDir(), "images/1");
        File image2 = new File(app.getFilesDir(), "images/2");
        assertTrue(image1.createNewFile() && image2.createNewFile());
        HistoryAdapter adapter = new HistoryAdapter(app);
        adapter.repository.history.records.add(record("plain", ""));
        // description holds the image path relative to the files directory. The record with an
        // empty one has no file to delete.
        adapter.repository.history.records.add(record("one", "/images/1"));
        adapter.repository.history.records.add(record("two", "/images/2"));

        // Row 1 is the record pointing at images/1, so only that file goes. Removing row 0 next,
        // whose description is empty, leaves images/2 in place, and the saved file then holds only
        // the last record.
        adapter.removeEntry(1);
        assertFalse(image1.exists());
        assertTrue(image2.exists());
        adapter.removeEntry(0);
        assertTrue(image2.exists());
        assertEquals(1, adapter.getItemCount());
        assertEquals("two", adapter.getEntry(0).name);
        assertEquals("two", savedRecords().get(0).name);
        assertEquals(1, savedRecords().size());
    }

    @Test
    public void listReloadsTheSavedFileAndKeepsTheStoreOnAnUnreadableOne() throws Exception {
        WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wm).setScanResults(new ArrayList<>());
        // With Wi-Fi off, the create-new button is expected to be disabled, as checked below.
        wm.setWifiEnabled(false);
        HistoryStore store = HistoryStore.getInstance(app);
        store.history.records.add(record("saved", ""));
        store.save();
        // Dropping the singleton makes the list tab load the store from the file just saved.
        HistoryStore.instance = null;

        RssiMapListFragment list = RssiMapListFragmentTest.openTab2(Robolectric.buildActivity(MainActivity.class));
        assertEquals(1, list.adapter.getItemCount());
        assertEquals("saved", list.adapter.getEntry(0).name);
        assertFalse(list.createNewButton.isEnabled());

        // Three bytes are not a valid object stream, so loading fails. The store must then keep
        // its in-memory records rather than clear them.
        try (FileOutputStream out = app.openFileOutput("rssi_map_history.dat", Context.MODE_PRIVATE)) {
            out.write(new byte[] {1, 2, 3});
        }
        HistoryStore.instance = null;
        HistoryStore.getInstance(app).history.records.add(record("in memory", ""));
        list = RssiMapListFragmentTest.openTab2(Robolectric.buildActivity(MainActivity.class));
        assertEquals("in memory", list.adapter.getEntry(0).name);
        assertEquals(1, list.adapter.getItemCount());
    }
}
