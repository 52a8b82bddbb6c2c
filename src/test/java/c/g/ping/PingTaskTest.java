/*
 * Runs PingTask twice on one loopback PingTarget through a ScanCallback whose fragment only
 * records the signal value passed to addDevice. It checks that each run stops and reports after
 * the first reply. The count and cancel flag set on the shared target between runs decide how long
 * each run would otherwise go on.
 */
package c.g.ping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.devicescan.DeviceListFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PingTaskTest {

    @Test
    public void theFirstReplyRecordsTheHostAndEndsTheRun() {
        List<Integer> found = new ArrayList<>();
        // addDevice is overridden so each reported host lands in found instead of the real device
        // list.
        DeviceListFragment fragment = new DeviceListFragment() {
            @Override
            public synchronized void addDevice(int signal, String location) {
                found.add(signal);
            }
        };
        PingTarget target = new PingTarget();
        target.hostname = "127.0.0.1";
        DeviceListFragment.ScanCallback callback =
                new DeviceListFragment.ScanCallback(fragment, target) {
                    @Override
                    public void showResults() {
                    }
                };

        // count 0 repeats until cancelled: the reply cancels it after one ping.
        target.count = 0;
        new PingTask(target, callback).run();
        assertTrue(target.cancelled);
        // A new run clears the cancel; count 3 still stops at the first reply.
        target.count = 3;
        new PingTask(target, callback).run();

        assertEquals(Arrays.asList(0x0100007F, 0x0100007F), found);
        // Each of the two runs is expected to count once as done, giving 2.
        assertEquals(2, DeviceListFragment.getDoneCount(fragment));
    }
}
