package cmcc.js.rdc.common.cipher;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.math.BigInteger;

import org.apache.cordova.Page;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CipherTest {
	@Test
	public void rsaDecryptsWhatItEncryptedOverSeveralBlocks() {
		// A 128-bit key: p = 2^61-1 and q = 2^89-1 (Mersenne primes), e = 65537.
		BigInteger p = BigInteger.ONE.shiftLeft(61).subtract(BigInteger.ONE);
		BigInteger q = BigInteger.ONE.shiftLeft(89).subtract(BigInteger.ONE);
		BigInteger n = p.multiply(q);
		BigInteger e = BigInteger.valueOf(65537);
		BigInteger d = e.modInverse(p.subtract(BigInteger.ONE).multiply(q.subtract(BigInteger.ONE)));
		int bits = n.bitLength();
		String plain = "speed-up order 42: 5 yuan";
		String enc = Crypt_RSA.encrypt(plain, e.toString(), n.toString(), bits);
		assertFalse(enc.contains("order"));
		assertEquals(plain, Crypt_RSA.decrypt(enc, d.toString(), n.toString(), bits));
	}

	@Test
	public void imeiAndImsiComeFromThePhone() {
		Page page = Page.open();
		TelephonyManager tm = (TelephonyManager) page.activity.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setDeviceId("865123456789012");
		shadowOf(tm).setSubscriberId("460001234567890");
		assertEquals("865123456789012", IMEI.getValue(page.activity));
		assertEquals("460001234567890", IMSI.getValue(page.activity));
	}
}
