/*
 * Keeps a cached string key for the serving cell and persists it in SharedPreferences. It is a
 * singleton: init must run before getInstance, which throws otherwise. When enabled, it registers
 * CellInfoListener and CellLocationListener with TelephonyManager. Their callbacks call
 * describeCellInfos or describeCellLocation, store the result in cellInfo, and then call
 * saveCellInfo, which writes only when the value changed. Static helpers read a Wi-Fi BSSID and
 * split an operator code into MCC and MNC.
 */
package com.zaltavia.statistics.cell;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.zaltavia.statistics.helper.CommonUtils;
import com.zaltavia.statistics.helper.LogUtils;
import com.zaltavia.statistics.helper.NetworkUtils;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 监听基站信息的变化，调用getCellInfo()可以返回基站的cell信息.
 * Gsm 基站信息格式为 “Mcc_Mnc_Lac_Ci”
 */
public class CellInfoManager {

    private Context context;
    /**
     * Set by the first init call only, so later init calls are ignored along with their Context.
     */
    private static CellInfoManager instance = null;

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new CellInfoManager(context);
        }
    }

    public static CellInfoManager getInstance() {
        if (instance == null) {
            throw new RuntimeException("LocationManager not init");
        }
        return instance;
    }

    private static final String TAG = CellInfoManager.class.getSimpleName();
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    /**
     * Cleared by CellLocationListener on a null location. While it is true, CellInfoListener
     * ignores empty cell lists.
     */
    boolean locationAvailable = true;
    /**
     * Last computed key, written directly by both listeners. getCellInfo returns it and
     * saveCellInfo persists it.
     */
    String cellInfo = "";
    /**
     * Starts false, so the registerListeners call in the constructor registers nothing. Listening
     * begins only after setEnabled(true).
     */
    private AtomicBoolean enabled = new AtomicBoolean(false);

    private CellInfoListener cellInfoListener = new CellInfoListener(this);
    private CellLocationListener cellLocationListener = new CellLocationListener(this);

    private CellInfoManager(Context context) {
        this.context = context;
        // prefs is assigned after this call. That order is harmless only because enabled is still
        // false here, so no listener is registered yet and no callback can reach saveCellInfo.
        registerListeners();
        prefs = context.getSharedPreferences("zaltavia_cell_info", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
    }

    @SuppressLint("InlinedApi")
    private void registerListeners() {
        try {
            if (enabled.get()) {
                TelephonyManager telephonyManager = CommonUtils.getTelephonyManager(context);
                // The cell-info listener is registered only from API 17 (JELLY_BEAN_MR1) on. The
                // cell-location listener is registered on every version.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                    telephonyManager.listen(cellInfoListener, PhoneStateListener.LISTEN_CELL_INFO);
                telephonyManager.listen(cellLocationListener, PhoneStateListener.LISTEN_CELL_LOCATION);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("InlinedApi")
    private void unregisterListeners() {
        // Unregisters whatever the enabled flag says. LISTEN_NONE stops all events for each
        // listener.
        try {
            TelephonyManager telephonyManager = CommonUtils.getTelephonyManager(context);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                telephonyManager.listen(cellInfoListener, PhoneStateListener.LISTEN_NONE);
            telephonyManager.listen(cellLocationListener, PhoneStateListener.LISTEN_NONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 获取bssid
    public static String getWifiBssid(Context context) {
        // Returns "" when Wi-Fi is off. Otherwise it uses the connected access point's BSSID when
        // the network is Wi-Fi, or the first usable scan result when it is not, and passes the
        // result through NetworkUtils.sanitizeName. Any exception yields "".
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wifiManager.isWifiEnabled() == false)
                return "";

            String bssid = "";
            if (NetworkUtils.isWifiNetwork(context) == true)
                bssid = getConnectedBssid(wifiManager);
            else
                bssid = getScannedBssid(wifiManager);
            return NetworkUtils.sanitizeName(bssid);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static String getScannedBssid(WifiManager wifiManager) {
        List<ScanResult> results = wifiManager.getScanResults();
        if (results.size() == 0)
            return "";

        String bssid = "";
        // Returns the first scan entry whose BSSID differs from the literal compared here. If
        // every entry equals it, bssid is reset each time and ends as "".
        for (int i = 0, size = results.size(); i < size; i++) {
            bssid = results.get(i).BSSID;
            if (!"00:00:00:00:00:00".equals(bssid))
                break;
            bssid = "";
        }

        if (CommonUtils.isEmpty(bssid))
            return "";
        return bssid;
    }

    private static String getConnectedBssid(WifiManager wifiManager) {
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo == null)
            return "";

        String bssid = wifiInfo.getBSSID();
        if (CommonUtils.isEmpty(bssid))
            return "";
        return bssid;
    }

    /**
     * 返回基站的cell信息
     */
    public String getCellInfo() {
        return cellInfo;
    }

    private GsmCellInfo gsmCellInfo(GsmCellLocation gsmCellLocation, String operator) {
        try {
            String mcc = extractMcc(operator);
            String mnc = extractMnc(operator);
            int lac = gsmCellLocation.getLac();
            int cid = gsmCellLocation.getCid();
            // LAC and CID both at -1 mean the passed location carries no data, so the current
            // location is read from TelephonyManager instead. The cast fails if that location is
            // not GSM, and any exception makes the method return null.
            if (lac == -1 && cid == -1) {
                TelephonyManager telephonyManager = CommonUtils.getTelephonyManager(context);
                gsmCellLocation = (GsmCellLocation) telephonyManager.getCellLocation();
                lac = gsmCellLocation.getLac();
                cid = gsmCellLocation.getCid();
            }
            GsmCellInfo gsmCellInfo = new GsmCellInfo();
            gsmCellInfo.setMcc(mcc);
            gsmCellInfo.setMnc(mnc);
            // The String setters keep -1 values as they are. For example, operator "46000" with no
            // data gives the key "460_00_-1_-1".
            gsmCellInfo.setLac(String.valueOf(lac));
            gsmCellInfo.setCid(String.valueOf(cid));
            return gsmCellInfo;
        } catch (Exception e) {
            return null;
        }
    }

    public static String extractMnc(String operator) {
        // Operator codes are the MCC followed by the MNC: "46001" gives MCC "460" and MNC "01". A
        // code shorter than three characters throws StringIndexOutOfBoundsException here and in
        // extractMcc.
        return operator.substring(3);
    }

    public static String extractMcc(String operator) {
        return operator.substring(0, 3);
    }

    private CdmaCellInfo cdmaCellInfo(CdmaCellLocation cdmaCellLocation, String operator) {
        try {
            CdmaCellInfo cdmaCellInfo = new CdmaCellInfo();
            String mcc = extractMcc(operator);
            int networkId = cdmaCellLocation.getNetworkId();
            int baseStationId = cdmaCellLocation.getBaseStationId();
            int systemId = cdmaCellLocation.getSystemId();
            // All three ids at -1 trigger the same re-read as in gsmCellInfo. The ids then go
            // through the String setters, so -1 stays in the key.
            if (networkId == -1 && baseStationId == -1 && systemId == -1) {
                TelephonyManager telephonyManager = CommonUtils.getTelephonyManager(context);
                cdmaCellLocation = (CdmaCellLocation) telephonyManager.getCellLocation();
                networkId = cdmaCellLocation.getNetworkId();
                baseStationId = cdmaCellLocation.getBaseStationId();
                systemId = cdmaCellLocation.getSystemId();
            }
            cdmaCellInfo.setMcc(mcc);
            cdmaCellInfo.setSystemId(String.valueOf(systemId));
            cdmaCellInfo.setNetworkId(String.valueOf(networkId));
            cdmaCellInfo.setBaseStationId(String.valueOf(baseStationId));
            return cdmaCellInfo;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 返回第一个非空cellInfo的基站信息字符串
     */
    String describeCellInfos(List<CellInfo> cellInfos) {
        try {
            if (cellInfos == null || cellInfos.size() == 0)
                return "";

            // The operator code comes from the SIM values in CommonUtils. The telephony manager is
            // used only to read the IMSI for the dual-SIM choice.
            String operator = getOperatorCode(CommonUtils.getTelephonyManager(context));
            if (CommonUtils.isEmpty(operator)) {
                LogUtils.logDebug(TAG, LogUtils.buildCallerTag("getBaseStationInfoToUpload") + "operator is null ");
                return "";
            }

            // Only the first non-null entry is used, even if its type is not handled. In that case
            // toCellInfo returns null and the result is "".
            CellInfoBase cellInfo = selectCellInfo(cellInfos, operator);
            if (cellInfo == null)
                return "";
            return cellInfo.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private String getOperatorCode(TelephonyManager manager) {
        String simOne = CommonUtils.getSimOneNumber();
        String simTwo = CommonUtils.getSimTwoNumber();
        // When both SIM values pass, the method picks the one that is a prefix of the subscriber
        // IMSI. If neither matches, or reading the IMSI throws, control falls through and simOne
        // is returned.
        if (isValidOperator(simOne) && isValidOperator(simTwo)) // 双sim
        {
            try {
                String imsi = manager.getSubscriberId(); // imsi
                if (imsi.startsWith(simOne))
                    return simOne;
                if (imsi.startsWith(simTwo))
                    return simTwo;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (isValidOperator(simOne))
            return simOne;
        if (isValidOperator(simTwo))
            return simTwo;
        return "";
    }

    private static boolean isValidOperator(String number) {
        // Only the exact literal "**" is rejected. Every other value passes here, including empty
        // ones, which the callers then stop with their isEmpty check.
        if ("**".equals(number)) {
            return false;
        }
        return true;
    }

    String describeCellLocation(CellLocation location) {
        try {
            if (location == null)
                return "";

            String operator = getOperatorCode(CommonUtils.getTelephonyManager(context));
            if (CommonUtils.isEmpty(operator)) {
                LogUtils.logDebug(TAG, LogUtils.buildCallerTag("getBaseStationInfoToUpload") + "operator is null ");
                return "";
            }

            CellInfoBase cellInfo = cellInfoFor(location, operator);
            if (cellInfo == null)
                return "";
            return cellInfo.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private CellInfoBase selectCellInfo(List<CellInfo> cellInfos, String operator) {
        for (CellInfo cellInfo : cellInfos) {
            if (cellInfo != null)
                return toCellInfo(cellInfo, operator);
        }

        LogUtils.logDebug(TAG, LogUtils.buildCallerTag("getBaseStationInfo") + "all cellinfo is null ");
        return null;
    }

    private CellInfoBase cellInfoFor(CellLocation location, String operator) {
        CellInfoBase cellInfo = null;
        // A location that is neither GSM nor CDMA gives null, which describeCellLocation turns
        // into "".
        if (location instanceof GsmCellLocation)
            cellInfo = gsmCellInfo((GsmCellLocation) location, operator);

        if (location instanceof CdmaCellLocation)
            cellInfo = cdmaCellInfo((CdmaCellLocation) location, operator);

        return cellInfo;
    }

    @SuppressLint("NewApi")
    private static CellInfoBase toCellInfo(CellInfo cellInfo, String operator) {
        // GSM and LTE take the MCC from the cell identity itself. CDMA takes it from the operator
        // code.
        if (cellInfo instanceof CellInfoGsm)
            return new GsmCellInfo(((CellInfoGsm) cellInfo).getCellIdentity());

        if (cellInfo instanceof CellInfoCdma)
            return new CdmaCellInfo(((CellInfoCdma) cellInfo).getCellIdentity(), extractMcc(operator));

        if (cellInfo instanceof CellInfoLte)
            return new LteCellInfo(((CellInfoLte) cellInfo).getCellIdentity());
        return null;
    }

    /** SIM卡状态不是就绪时返回true */
    final boolean isSimNotReady() {
        return CommonUtils.getTelephonyManager(context).getSimState() != TelephonyManager.SIM_STATE_READY;
    }

    final void saveCellInfo() {
        String cachedCellInfo = prefs.getString("key_cell_info", "");
        // Writes only when the key differs from the stored one, so repeated identical callbacks
        // cause no commit. commit writes synchronously on the calling thread.
        if (cellInfo.equals(cachedCellInfo) == false) {
            prefsEditor.putString("key_cell_info", cellInfo);
            prefsEditor.commit();
            LogUtils.logDebug(TAG, LogUtils.buildCallerTag("") + "new cell info is " + cellInfo);
        }
    }

    public void setEnabled(boolean value) {
        // The flag is set first so that registerListeners sees true and actually registers.
        enabled.set(value);

        if (value == true)
            registerListeners();
        else
            unregisterListeners();
    }

}
