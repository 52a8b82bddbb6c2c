package b.v;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UAddressTest {

    @Test
    public void addressesRoundTripInDhcpInfoOrder() {
        // DhcpInfo keeps the first octet in the lowest byte.
        assertEquals(0x0200007FL, u.c(new byte[] {127, 0, 0, 2}));
        assertEquals("127.0.0.2", u.d(0x0200007F));
        byte[] high = {(byte) 192, (byte) 168, 1, (byte) 254};
        assertEquals("192.168.1.254", u.d((int) u.c(high)));
    }
}
