/*
 * Returns the subscriber ID, such as the SIM's IMSI, reported by the telephony service for the
 * given Context.
 */
package cmcc.js.rdc.common.cipher;

import android.content.Context;
import android.telephony.TelephonyManager;

public class IMSI {
    public static String getValue(Context context) {
        String actionStr = Context.TELEPHONY_SERVICE;
        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(actionStr);
	return telephonyManager.getSubscriberId();
    }
}
