/*
 * Checks the frequency-to-channel and frequency-to-band rules of Utils at the edges of each band,
 * and the conversion between byte arrays, DhcpInfo-style ints and dotted address strings.
 */
package b.v;

import static org.junit.Assert.assertEquals;

import c.f.a.c.network.FrequencyBand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void channelOfAFrequencyAtTheBandEdges() {
        // Each pair is a frequency in MHz and its channel, with 0 for none. 2412 to 2472 step 5
        // MHz from channel 1, 2484 is channel 14, and a 5 GHz channel is (MHz - 5000) / 5, so 5180
        // gives 36 and 5920 gives 184.
        int[][] mhzToChannel = {
                {2411, 0}, {2412, 1}, {2472, 13}, {2484, 14}, {2485, 0},
                {4999, 0}, {5180, 36}, {5825, 165}, {5920, 184}, {5925, 0},
        };
        for (int[] c : mhzToChannel) {
            assertEquals("" + c[0], c[1], Utils.getChannel(c[0]));
        }
    }

    @Test
    public void bandOfAFrequencyAtTheBandEdges() {
        FrequencyBand unknown = FrequencyBand.FrequencyBand_UnKnown;
        // Frequencies just outside each band give FrequencyBand_UnKnown, for example 5175 below
        // W52 and 5340 above W53.
        int[] mhz = {2411, 2412, 2484, 2485, 5175, 5180, 5240, 5260, 5320, 5340,
                5500, 5700, 5720, 5745, 5825, 5845, 5925};
        FrequencyBand[] bands = {unknown, FrequencyBand.FrequencyBand_24,
                FrequencyBand.FrequencyBand_24, unknown, unknown,
                FrequencyBand.FrequencyBand_5_W52, FrequencyBand.FrequencyBand_5_W52,
                FrequencyBand.FrequencyBand_5_W53, FrequencyBand.FrequencyBand_5_W53, unknown,
                FrequencyBand.FrequencyBand_5_W56, FrequencyBand.FrequencyBand_5_W56, unknown,
                FrequencyBand.FrequencyBand_5_W58, FrequencyBand.FrequencyBand_5_W58, unknown,
                unknown};
        for (int i = 0; i < mhz.length; i++) {
            assertEquals("" + mhz[i], bands[i], Utils.getFrequencyBand(mhz[i]));
        }
    }

    @Test
    public void addressesRoundTripInDhcpInfoOrder() {
        // DhcpInfo keeps the first octet in the lowest byte.
        assertEquals(0x0200007FL, Utils.bytesToIp(new byte[] {127, 0, 0, 2}));
        assertEquals("127.0.0.2", Utils.ipToString(0x0200007F));
        byte[] high = {(byte) 192, (byte) 168, 1, (byte) 254};
        // With 254 in the top byte the long is beyond the int range, so the cast gives a negative
        // int, and ipToString still reads its four bytes back as 192.168.1.254.
        assertEquals("192.168.1.254", Utils.ipToString((int) Utils.bytesToIp(high)));
    }
}
