/*
 * Builds the shared parameter maps sent with network requests, drawn from device, app, channel,
 * location and account state. Each call creates a new HashMap and reads the current values, so the
 * timestamp and login fields reflect the moment of the call. The statistics map uses plain keys.
 * The post map uses underscore-prefixed keys and adds language, root, token, local IP, permission
 * and environment fields. A third method converts the post map to String values, and several
 * fields fall back from an in-memory value to a channel value or a stored preference.
 */
package com.game.component.third.net.bb;

import util.TimeUtils;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;

import channel.ChannelInfo;

import base.AppContextHolder;
import common.DeviceInfo;
import common.PreferenceHelper;

import config.AbTestHelper;
import envinfo.VirtualAppChecker;

import location.DeviceLocation;

import java.util.HashMap;
import java.util.Map;

import video.game.commom.lab.device.RootChecker;
import video.game.commom.lab.net.NetWorkTypeUtils;
import video.game.commom.lab.system.CommonUtils;

/**
 * Holds only static builders and keeps no state of its own.
 */
public final class BbNetPublicParams {

    /**
     * 统计提交参数集合
     */
    public static Map<String, Object> initPublicRequestParamsForStatistic(){
        Context context = AppContextHolder.getContext();
        // Values are of mixed types: most are Strings, the flags are Integers, and other getters'
        // results are stored as returned.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("plat", "android");//平台
        params.put("vOs", DeviceInfo.getOSVersionName());//系统版本号
        params.put("_vOsCode", String.valueOf(DeviceInfo.getOSVersionCode()));//系统版本号编码
        // The in-memory holder value wins, then the channel value; an empty string is used when
        // both are empty, so the key is always present.
        if (!TextUtils.isEmpty(AppContextHolder.pcId)){
            params.put("pcId", AppContextHolder.pcId );
        } else if(!TextUtils.isEmpty(ChannelInfo.pcId)){
            params.put("pcId", ChannelInfo.pcId );
        } else {
            params.put("pcId", "" );
        }
        // Put as it stands, with no fallback, unlike pcId above.
        params.put("pcId2", AppContextHolder.pcId2 );

        params.put("vApp", "" + DeviceInfo.getAppVersionCode(context) ); // app版本号
        params.put("vName", DeviceInfo.getAppVersionName(context) ); // app版本名字
        // 包名
        if (!TextUtils.isEmpty(ChannelInfo.pName)) {
            // A channel package name, when set, replaces the real package name.
            params.put("pName", ChannelInfo.pName);
        } else {
            params.put("pName",  DeviceInfo.getAppPackageName(context) );
        }
        params.put("appName", DeviceInfo.getAppName(context) ); // app名字
        // Read on each call, so a map that is kept and reused carries the time it was built.
        params.put("t", String.valueOf(TimeUtils.getTimestamp()) ); // 时间戳
        // IMEI
        params.put("imei", DeviceInfo.getIMEI(context) );
        params.put("imei2", DeviceInfo.getAndroidDeviceId(context) );
        params.put("imei3", DeviceInfo.getAndroidImei(context) );
        // 手机号
        params.put("pNum", DeviceInfo.getUserPhoneNumber(context, false) );
        // mac地址
        params.put("mac", DeviceInfo.getMac(context) );
        params.put("devId", DeviceInfo.getDevId(context) );
        // 手机型号
        params.put("model", DeviceInfo.getDeviceModel() );
        // 手机品牌
        params.put("brand", DeviceInfo.getDeviceBrand() );
        // 手机生产厂家
        params.put("facturer", DeviceInfo.getDeviceManufacture() );
        // UDID
        params.put("udid", DeviceInfo.getUdid(context) );
        // Android ID
        params.put("androidID", DeviceInfo.getAndroidID(context) );
        // resolution
        params.put("resolution", DeviceInfo.getResolution() );
        // density
        params.put("density", DeviceInfo.getDeviceDensity(context) );
        // density dpi
        params.put("dpi", DeviceInfo.getDeviceDensityDpi(context) );
        // 网络类型
        params.put("net", NetWorkTypeUtils.getNetWorkType(context));
        // 运营商 imsi id
        params.put("imsi", DeviceInfo.getImsiId(context));
        //运营商
        params.put("carrier", DeviceInfo.getSimOperatorInfo(context));
        //abId
        if(TextUtils.isEmpty(AbTestHelper.getAbId())){
            // When the A/B helper has no id yet, the id last stored in preferences is used, or an
            // empty string.
            params.put("abId", PreferenceHelper.getInstance().getString("KuaiGengAbTestkey",""));
        }else{
            params.put("abId", AbTestHelper.getAbId());
        }
        //上报当前用户的userId
        params.put("userId", TextUtils.isEmpty(AppContextHolder.userId) ? "" : AppContextHolder.userId);
        //cpu类型
        params.put("cpu", DeviceInfo.getCPUType());
        //cpuId
        params.put("cpuId", DeviceInfo.getCpuId());
        //地理位置代号
        params.put("lac", String.valueOf(DeviceLocation.getInstance().getLac()));
        //纬度
        params.put("latitude", String.valueOf(DeviceLocation.getInstance().getLatitude()));
        //经度
        params.put("longitude", String.valueOf(DeviceLocation.getInstance().getLongitude()));
        //城市编号
        params.put("cityCode", String.valueOf(DeviceLocation.getInstance().getCityCode()));
        //adcode
        params.put("adcode", String.valueOf(DeviceLocation.getInstance().getAdcode()));
        //友盟ID
        params.put("umengId", DeviceInfo.getUmengId());

        // The adolescent-mode preference becomes Integer 1 or 0, and is 0 when it was never
        // stored.
        int isOpenChildmod = PreferenceHelper.getInstance().getBoolean("bb_adolescent_mode_is_open", false) ? 1 : 0;
        params.put("youngModel", isOpenChildmod);
        params.put("oaid", DeviceInfo.getOaid());

        params.put("deviceYear", DeviceInfo.getDeviceYear());
        // Added only when non-empty, so the key is absent rather than empty otherwise.
        if (!TextUtils.isEmpty(AppContextHolder.gameVApp)) {
            params.put("gameVApp", AppContextHolder.gameVApp);
        }
        // Falls back to an empty string, so the key is always present.
        params.put("wxOpenId",TextUtils.isEmpty(AppContextHolder.wxOpenId) ? "" : AppContextHolder.wxOpenId );
        return params;
    }

    /**
     * Carries the same kinds of fields as the statistics map. Here _uId falls back to "0" rather
     * than an empty string, and _token falls back from the in-memory token to the one stored in
     * preferences.
     */
    public static Map<String,Object> getPublicRequestParamsForPost(){

        Context context = AppContextHolder.getContext();

        Map<String, Object> params = new HashMap<String, Object>();
        ////默认公共参数
        // aKey
        params.put("_aKey", DeviceInfo.getAKey() );
        // udid
        params.put("_udid", DeviceInfo.getUdid(context) );
        // android id
        params.put("_androidID", DeviceInfo.getAndroidID(context) );
        // IMEI
        params.put("_imei", DeviceInfo.getIMEI(context) );
        params.put("_imei2", DeviceInfo.getAndroidDeviceId(context));
        params.put("_imei3", DeviceInfo.getAndroidImei(context) );
        // 手机号
        params.put("_pNum", DeviceInfo.getUserPhoneNumber(context, false) );
        // density
        params.put("_density", DeviceInfo.getDeviceDensity(context) );
        // density dpi
        params.put("_dpi", DeviceInfo.getDeviceDensityDpi(context) );
        // mac地址
        params.put("_mac", DeviceInfo.getMac(context) );
        params.put("_devid", DeviceInfo.getDevId(context) );
        // app版本号
        params.put("_vApp", "" + DeviceInfo.getAppVersionCode(context) );
        // app版本名字
        params.put("_vName", DeviceInfo.getAppVersionName(context) );
        // 运营商 imsi id
        params.put("_imsi", DeviceInfo.getImsiId(context));
        // 包名
        if (!TextUtils.isEmpty(ChannelInfo.pName)) {
            params.put("_pName", ChannelInfo.pName);
        } else {
            params.put("_pName", DeviceInfo.getAppPackageName(context) );
        }
        // app名字
        params.put("_appName", DeviceInfo.getAppName(context) );
        // 系统版本号
        params.put("_vOs", ""+DeviceInfo.getOSVersionName());
        // 系统版本号编码
        params.put("_vOsCode", String.valueOf(DeviceInfo.getOSVersionCode()) );
        //语言
        params.put("_lang", DeviceInfo.getLanguageCode(context));
        // 用户ID
        params.put("_uId", TextUtils.isEmpty(AppContextHolder.userId) ? "0" : AppContextHolder.userId);
        // 手机型号
        params.put("_dId", DeviceInfo.getDeviceModel());
        // 手机生产厂家
        params.put("_facturer", DeviceInfo.getDeviceManufacture());
        // 手机品牌
        params.put("_brand", DeviceInfo.getDeviceBrand() );

        // Same fallback order as pcId in the statistics map: holder value, then channel value,
        // then an empty string.
        if (!TextUtils.isEmpty(AppContextHolder.pcId)) {
            params.put("_pcId", AppContextHolder.pcId);
        } else if(!TextUtils.isEmpty(ChannelInfo.pcId)){
            params.put("_pcId", ChannelInfo.pcId);
        } else {
            params.put("_pcId", "");
        }
        // 当前时间戳
        params.put("_t", String.valueOf(TimeUtils.getTimestamp()));
        //网络类型
        params.put("_nId", NetWorkTypeUtils.getNetWorkType(context));
        //cpu类型
        params.put("_cpu", DeviceInfo.getCPUType());
        //cpuId
        params.put("_cpuId", DeviceInfo.getCpuId());
        //px
        params.put("_px", DeviceInfo.getResolution());
        //root状态
        params.put("_rt",String.valueOf(RootChecker.isDeviceRooted(context) ));
        //token
        params.put("_token", TextUtils.isEmpty(AppContextHolder.token)?
                PreferenceHelper.getInstance().getString("kgUserToken",""):
                AppContextHolder.token);
        //abId
        if(TextUtils.isEmpty(AbTestHelper.getAbId())){
            // Same A/B id fallback as in the statistics map.
            params.put("_abId", PreferenceHelper.getInstance().getString("KuaiGengAbTestkey",""));
        }else{
            params.put("_abId", AbTestHelper.getAbId());
        }
        //地理位置代号
        params.put("_lac",String.valueOf(DeviceLocation.getInstance().getLac()));
        //纬度
        params.put("_latitude",String.valueOf(DeviceLocation.getInstance().getLatitude()));
        //经度
        params.put("_longitude",String.valueOf(DeviceLocation.getInstance().getLongitude()));
        //城市编号
        params.put("_cityCode",String.valueOf(DeviceLocation.getInstance().getCityCode()));
        //adcode
        params.put("_adcode",String.valueOf(DeviceLocation.getInstance().getAdcode()));
        //运营商
        params.put("_carrier",DeviceInfo.getSimOperatorInfo(context));
        //本地IP地址
        params.put("_localIp",DeviceInfo.getIpAddressStringCellularFirst());
        //友盟ID
        params.put("_umengId",DeviceInfo.getUmengId());

        // Permission checks are sent as Integer 1 or 0, while the root check above is sent as the
        // String "true" or "false".
        params.put("_rpsper", CommonUtils.checkPermission(context,Manifest.permission.READ_PHONE_STATE) ? 1 : 0 );
        params.put("_wesper", CommonUtils.checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) ? 1 : 0 );
        params.put("_isSuOppo", AppContextHolder.isSuOppo() ? 1 : 0 );
        // Put as it stands, with no fallback, unlike _pcId.
        params.put("_pcId2", AppContextHolder.pcId2);

        // Integer 1 or 0, like the permission flags.
        params.put("_isVirtualApp", VirtualAppChecker.isVirtualApp() ? 1 : 0 );

        int isOpenChildmod = PreferenceHelper.getInstance().getBoolean("bb_adolescent_mode_is_open", false) ? 1 : 0;
        params.put("_youngModel", isOpenChildmod);
        params.put("_oaid", DeviceInfo.getOaid());

        params.put("_deviceYear", DeviceInfo.getDeviceYear());

        // Added only when non-empty, so the key is absent otherwise.
        if (!TextUtils.isEmpty(AppContextHolder.gameVApp)) {
            params.put("_gameVApp", AppContextHolder.gameVApp);
        }
        // Stored under the unprefixed key the statistics map also uses; every other key in this
        // map starts with an underscore.
        params.put("wxOpenId",TextUtils.isEmpty(AppContextHolder.wxOpenId) ? "" : AppContextHolder.wxOpenId );
        return params;
    }

    /**
     * Builds a fresh post map and converts each value with toString, so Integer flags become "1"
     * or "0" and every key of the post map is kept.
     */
    public static Map<String,String> getPublicRequestParamsForPostStringType(){

        Map<String, Object> objects = getPublicRequestParamsForPost();

        Map<String, String> params = new HashMap<>();
        for (Map.Entry<String, Object> entry : objects.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();

            String stringValue;
            // HashMap allows null values, which occur when a getter returns null; they become ""
            // here rather than the text "null".
            if (value == null) {
                stringValue = "";
            } else {
                stringValue = value.toString();
            }
            params.put(key, stringValue);
        }
        return params;
    }

}
