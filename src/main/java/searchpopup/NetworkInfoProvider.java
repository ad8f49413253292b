/*
 * Appends the device's current GSM cell data and Wi-Fi scan data as query parameters to a
 * Uri.Builder. The constructor looks up the telephony and Wi-Fi system services once, from the
 * application context. Each add method then checks that its service exists and that the needed
 * runtime permissions are granted before reading anything. Both methods return true only when they
 * appended their parameter; otherwise they return false and leave the builder untouched.
 */
package searchpopup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import app.util2.PermissionUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public final class NetworkInfoProvider {
    // region Properties
    private final Context context;
    private final TelephonyManager telephony;
    private final WifiManager wifi;
    // endregion

    // region Methods
    @SuppressLint({"WifiManagerPotentialLeak"})
    public NetworkInfoProvider(Context context) {
        // Only the application context is kept, so the provider does not hold a reference to the
        // caller's context, such as an activity.
        Context applicationContext = context.getApplicationContext();
        this.context = applicationContext;
        String serviceName = "phone";
        Object systemService = applicationContext.getSystemService(serviceName);
        this.telephony = (TelephonyManager) systemService;

        // getSystemService may return null where a service is unavailable, and both add methods
        // check for this.
        this.wifi = (WifiManager) applicationContext.getSystemService("wifi");
    }

    public final boolean addCellParams(Uri.Builder builder) {
        String encodedMcc;
        String encodedMnc;

        boolean ret;

        TelephonyManager telephony = this.telephony;
        // Reading cell data needs both READ_PHONE_STATE and ACCESS_COARSE_LOCATION; if either is
        // missing, the method returns false and the builder is unchanged.
        if (telephony != null) {
            Context context = this.context;
            String readPhoneState = "android.permission.READ_PHONE_STATE";
            boolean readPhoneStatePermission = PermissionUtils.hasPermission(context, readPhoneState);

            ret = readPhoneStatePermission;
            
            if (ret) {
                String accessCoarseLocationPermission = "android.permission.ACCESS_COARSE_LOCATION";
                boolean accessCoarseLocationGranted = PermissionUtils.hasPermission(context, accessCoarseLocationPermission);

                ret = accessCoarseLocationGranted;

                if (ret) {
                    // A permission revoked after the checks surfaces as a SecurityException from
                    // the telephony calls, which is turned into false below.
                    try {
                        // Type 1 is PHONE_TYPE_GSM; other radio types are not reported.
                        if (telephony.getPhoneType() != 1) {
                            return false;
                        }

                        String networkOperator = telephony.getNetworkOperator();
                        if (networkOperator == null) {
                            return false;
                        }

                        // The operator string is the MCC (its first three digits) followed by the
                        // MNC, so it needs more than three characters. For example, 31026 splits
                        // into 310 and 26.
                        int length = networkOperator.length();
                        if (length <= 3) {
                            return false;
                        }

                        String mcc = networkOperator.substring(0, 3);
                        try {
                            encodedMcc = URLEncoder.encode(mcc, "UTF-8");

                            String mnc = networkOperator.substring(3);
                            try {
                                encodedMnc = URLEncoder.encode(mnc, "UTF-8");

                                CellLocation cellLocation = telephony.getCellLocation();
                                if (cellLocation instanceof GsmCellLocation) {
                                    GsmCellLocation gsmCellLocation = (GsmCellLocation) cellLocation;
                                    int cid = gsmCellLocation.getCid();
                                    int lac = gsmCellLocation.getLac();
                                    // A value of -1 means the cell id or area code is unknown, and
                                    // in that case no partial cellid is sent.
                                    if (cid == -1 || lac == -1) {
                                        return false;
                                    }

                                    // Produces mcc,mnc,cid,lac, for example 310,26,1234,567.
                                    String cellId = TextUtils.join(",", new Object[]{encodedMcc, encodedMnc, Integer.valueOf(cid), Integer.valueOf(lac)});
                                    builder.appendQueryParameter("cellid", cellId);
                                    ret = true;
                                } else {
                                    ret = false;
                                }
                            } catch (UnsupportedEncodingException e) {
                                // Every Java platform is required to support UTF-8, so this cannot
                                // happen in practice.
                                throw new AssertionError(e);
                            }
                        } catch (UnsupportedEncodingException e) {
                            throw new AssertionError(e);
                        }
                    } catch (SecurityException e) {
                        ret = false;
                    }
                }
            }
        } else {
            ret = false;
        }
        return ret;
    }

    public final boolean addWifiParams(Uri.Builder builder) {
        boolean result = false;

        boolean ret = false;

        WifiManager wifi = this.wifi;
        // Wi-Fi data needs ACCESS_COARSE_LOCATION, Wi-Fi switched on and at least one scan result;
        // if any of these is missing, the method returns false.
        if (wifi != null) {
            String accessCoarseLocationPermission = "android.permission.ACCESS_COARSE_LOCATION";
            Context context = this.context;
            boolean accessCoarseLocationGranted = PermissionUtils.hasPermission(context, accessCoarseLocationPermission);

            ret = accessCoarseLocationGranted;

            if (ret) {
                try {
                    if (!wifi.isWifiEnabled()) {
                        ret = result;
                    } else {
                        List<ScanResult> scanResults = wifi.getScanResults();
                        if (scanResults == null) {
                            ret = result;
                        } else {
                            int size = scanResults.size();
                            if (size <= 0) {
                                ret = result;
                            } else {
                                StringBuilder sb = new StringBuilder();
                                // Each access point becomes bssid,level followed by a semicolon.
                                for (ScanResult scanResult : scanResults) {
                                    String bssid = scanResult.BSSID;
                                    sb.append(bssid);
                                    sb.append(",");
                                    int level = scanResult.level;
                                    sb.append(level);
                                    sb.append(";");
                                }
                                // Drops the final semicolon; the list is non-empty here, so the
                                // builder holds at least one entry. Two results give, for example,
                                // aa:bb:cc:dd:ee:ff,-45;11:22:33:44:55:66,-70.
                                sb.setLength(sb.length() - 1);
                                String stringBuilder = sb.toString();
                                builder.appendQueryParameter("wifi", stringBuilder);
                                ret = true;
                            }
                        }
                    }
                } catch (SecurityException e) {
                    // A SecurityException from the Wi-Fi manager is reported as false, the same as
                    // a missing permission.
                    ret = result;
                }
            }

            result = ret;
        }

        return result;
    }
}
