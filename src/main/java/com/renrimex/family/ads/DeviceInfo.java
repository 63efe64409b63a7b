/*
 * Gathers device, app, network and location values into one shared object and turns them into a
 * flat JSON object with short keys. getInstance builds that object lazily, and its constructor
 * records once whether three packages are installed. Each toJson call first runs the init helpers,
 * most of which fill a field only while it is still empty or zero, so later calls reuse earlier
 * results. It then writes every value under its key. Screen metrics, user agent, plugin fields and
 * network state are read again on each call.
 */
package com.renrimex.family.ads;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.renrimex.family.core.AdRenderFactory;

import org.json.JSONObject;

public class DeviceInfo {

    /**
     * Set on the first getInstance call and kept afterwards, so every caller shares the same
     * cached identifiers.
     */
    public static DeviceInfo instance;

    public String appVersionName = "";
    public String model = Build.MODEL;
    public String manufacturer = Build.MANUFACTURER;
    public String sdkVersion = String.valueOf(android.os.Build.VERSION.SDK_INT);
    /**
     * Kept when initImsi does not run or fails outside its inner block; otherwise it becomes the
     * subscriber ID or one of two other fixed strings.
     */
    public String imsi = "none1103";
    public String imei = "";
    public String mac = "";
    public String screenSize = "";
    public String uniqueId = "";
    public String androidId = "";
    public String userAgent = "";
    public String packageName = "";
    public String latitude = "";
    public String longitude = "";
    public String pluginVersionCode = "";
    public String pluginPackageName = "";
    public String oaid = "";
    public String city = "";

    /**
     * app的version code
     */
    public int versionCode = 0;

    /**
     * Zero means not yet read: toJson queries it only while it is zero, so a lookup that yields
     * zero is repeated on the next call.
     */
    public int operatorType = 0;

    public int screenWidth = 0;

    public int screenHeight = 0;

    public int pixelDensity = 0;

    //是否安装支付宝
    public int isAlipayInstalled = 0;

    //是否安装微信
    public int isWeChatInstalled = 0;

    //是否安装QQ
    public int isQqInstalled = 0;

    /**
     * Each flag is 1 when isAppInstalled finds the package and 0 otherwise; they are set only
     * here, so they reflect the state when the first instance was built.
     */
    public DeviceInfo(Context context) {
        isAlipayInstalled = isAppInstalled(context, "com.eg.android.AlipayGphone") ? 1 : 0;
        isWeChatInstalled = isAppInstalled(context, "com.tencent.mm") ? 1 : 0;
        isQqInstalled = isAppInstalled(context, "com.tencent.mobileqq") ? 1 : 0;
    }

    /**
     * Creates the instance on the first call only; later calls return it unchanged, whatever
     * context they pass.
     */
    public static DeviceInfo getInstance(Context context) {
        if (null == instance) {
            instance = new DeviceInfo(context);
        }
        return instance;
    }

    private void initUniqueId() {
        if (TextUtils.isEmpty(uniqueId)) {
            uniqueId = NetworkUtils.getUniqueId();
        }
    }

    private void initAndroidId(Context context) {
        if (TextUtils.isEmpty(androidId)) {
            androidId = NetworkUtils.getAndroidId(context);
        }
    }

    /**
     * Runs on every toJson call; if the lookup throws, the fields keep their previous values,
     * which start as empty strings and 0.
     */
    private void initPackageInfo(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            appVersionName = pi.versionName;
            versionCode = pi.versionCode;
            packageName = pi.packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initConnectType(Context context) {
        if (operatorType == 0) {
            operatorType = NetworkUtils.getOperatorType(context);
        }
    }

    private void initCity(Context context) {
        if (TextUtils.isEmpty(city)) {
            city = NetworkUtils.getCity(context);
        }
    }

    private void initImei(Context context) {
        if (TextUtils.isEmpty(imei)) {
            imei = NetworkUtils.getImei(context);
        }
    }

    /**
     * Runs only while AdRenderFactory.phoneStatePermitted is true. A null or empty subscriber ID
     * becomes the default string, and a SecurityException and any other exception each store their
     * own fixed string. A missing service makes tm null, and the resulting exception lands in the
     * inner catch.
     */
    private void initImsi(Context context) {
        if (AdRenderFactory.phoneStatePermitted) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(
                        Context.TELEPHONY_SERVICE
                );
                String _imsi = null;
                try {
                    _imsi = tm.getSubscriberId();
                    if (null == _imsi || _imsi.equals("")) {
                        _imsi = "none1103";
                    }
                    imsi = _imsi;
                } catch (SecurityException e2) {
                    imsi = "none1101";
                } catch (Exception e3) {
                    imsi = "none1102";
                }
            } catch (Exception e) {

            }
        }
    }

    private void initMac(Context context) {
        if (TextUtils.isEmpty(mac)) {
            mac = NetworkUtils.getMac(context);
        }
    }

    private void initOaid(Context context) {
        if (TextUtils.isEmpty(oaid)) {
            oaid = OaidProvider.getInstance().getOaidOrDefault(context);
        }
    }

    /**
     * 收集设备与应用信息，组装为 JSON。
     */
    public JSONObject toJson(Context context) {
        // The helpers must run before the puts below, since each put reads a field these calls
        // fill.
        initImei(context);
        initAndroidId(context);
        initImsi(context);
        if (operatorType == 0) {
            operatorType = NetworkUtils.getOperatorType(context);
        }
        initPackageInfo(context);
        initMac(context);
        initOaid(context);
        initCity(context);
        initScreenMetrics();

        // Unlike the cached identifiers above, these three are overwritten on every call.
        pluginVersionCode = String.valueOf(AdRenderFactory.pluginVersion);
        pluginPackageName = AdRenderFactory.pluginPackage;
        userAgent = NetworkUtils.getUserAgent(context);

        // Both coordinates are replaced together when either is empty, so an empty stored pair is
        // simply read again next time.
        if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)) {
            latitude = AdPrefs.getLatitude(context);
            longitude = AdPrefs.getLongitude(context);
        }

        JSONObject appObj = new JSONObject();
        try {
            // The keys o, dt and so get fixed numbers and if an empty string; bd and man both
            // carry the manufacturer.
            appObj.put("o", 1);
            appObj.put("ov", sdkVersion);
            appObj.put("ie", imei);
            appObj.put("is", imsi);
            appObj.put("oi", oaid);
            appObj.put("if", "");
            appObj.put("aid", androidId);
            appObj.put("h", screenHeight);
            appObj.put("w", screenWidth);
            appObj.put("dt", 1);
            appObj.put("pp", pixelDensity);
            appObj.put("so", 0);
            appObj.put("bd", this.manufacturer);
            appObj.put("ci", this.city);
            appObj.put("ma", this.mac);
            appObj.put("man", this.manufacturer);
            appObj.put("mod", this.model);
            appObj.put("dp", this.screenSize);
            appObj.put("pn", this.packageName);
            appObj.put("vc", this.versionCode);
            appObj.put("vn", this.appVersionName);
            appObj.put("ppn", this.pluginPackageName);
            appObj.put("pvc", this.pluginVersionCode);
            appObj.put("ns", NetworkUtils.getNetworkState(context));
            appObj.put("co", this.operatorType);
            appObj.put("ua", this.userAgent);
            appObj.put("la", this.latitude);
            appObj.put("ln", this.longitude);
            appObj.put("ita", this.isAlipayInstalled);
            appObj.put("itw", this.isWeChatInstalled);
            appObj.put("itq", this.isQqInstalled);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return appObj;
    }

    /**
     * Returns true when the package manager resolves the name; GET_UNINSTALLED_PACKAGES also
     * matches packages marked uninstalled. Any exception, such as NameNotFoundException, gives
     * false.
     */
    public boolean isAppInstalled(Context context, String uri) {
        try {
            context.getPackageManager().getApplicationInfo(uri, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Reads the system display metrics rather than the app's; for a 1080 by 2340 display,
     * screenSize becomes "1080X2340".
     */
    private void initScreenMetrics() {
        //获取屏幕分辨率
        screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
        pixelDensity = Resources.getSystem().getDisplayMetrics().densityDpi;
        screenSize = screenWidth + "X" + screenHeight;
    }

    /**
     * String.replace treats regEx as plain text, so only literal space characters are removed.
     */
    private String removeSpaces(String s) {
        String regEx = " ";
        return s.replace(regEx, "");
    }

    @Override
    public String toString() {
        return "";
    }
}
