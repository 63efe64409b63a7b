/*
 * Gets the device OAID from an SDK that is reached only by reflection. init calls the SDK's entry
 * point and then its initializer, passing a dynamic proxy. The proxy's handler saves the reported
 * support flag and SDK object, then stores the current value with AdPrefs. readOaid invokes the
 * saved getOAID method, and getOaidOrDefault falls back to the stored value when that is empty.
 */
package com.renrimex.family.ads;

import android.content.Context;
import android.text.TextUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class OaidProvider {

    public Context context;
    /**
     * Lazily created singleton with no synchronization.
     */
    public static OaidProvider instance;

    public Method oaidMethod;
    public Object sdkInstance;
    public int resultCode;
    public boolean enabled = true;

    public static OaidProvider getInstance() {
        if (null == instance) {
            instance = new OaidProvider();
        }
        return instance;
    }

    public OaidProvider() {
    }

    /**
     * Every Throwable is swallowed, so if the SDK classes are absent nothing is set and resultCode
     * stays 0.
     */
    public void init(Context context) {
        this.context = context;
        try {
            ReflectUtils.invokeByName(
                    "com.bun.miitmdid.core.JLibrary",
                    null,
                    "InitEntry",
                    new Class[]{Context.class},
                    context);
            final Class<?> identifierListenerType = Class.forName(
                    "com.bun.supplier.IIdentifierListener");
            // The proxy implements the SDK's listener interface at runtime, so this code compiles
            // without that library.
            final Object oaidListener = Proxy.newProxyInstance(
                    getInstance().getClass().getClassLoader(),
                    new Class<?>[]{identifierListenerType},
                    new OaidListener());
            resultCode = (Integer) ReflectUtils.invokeByName(
                    "com.bun.miitmdid.core.MdidSdkHelper",
                    null,
                    "InitSdk",
                    new Class<?>[]{
                            Context.class, Boolean.class, identifierListenerType
                    },
                    context, true, oaidListener);
        } catch (Throwable ignore) {
            // ignore
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getOaidOrDefault(Context context) {
        String oaid = readOaid();
        if (TextUtils.isEmpty(oaid)) {
            oaid = AdPrefs.getOaid(context);
        }
        return oaid;
    }

    /**
     * Returns "" until the listener has supplied the SDK object, and also when the call fails.
     */
    public String readOaid() {
        if (sdkInstance != null && oaidMethod != null) {
            try {
                return (String) oaidMethod.invoke(sdkInstance);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    public String getResultCode() {
        return String.valueOf(resultCode);
    }

    /**
     * Handles every call on the proxy the same way: the first argument is taken as the support
     * flag and the second as the SDK object.
     */
    private class OaidListener implements InvocationHandler {
        @Override
        public Object invoke(Object proxy, Method method,
                             Object[] args) throws NoSuchMethodException {
            // args 参数有两个
            // 一个是是否支持OAID
            if (args.length > 0 && args[0] instanceof Boolean) {
                enabled = (boolean) args[0];
            }
            // 另一个是sdk的实例对象
            if (args.length > 1) {
                sdkInstance = args[1];
                // 通过反射获取getOAID的Method对象
                oaidMethod = sdkInstance.getClass().getDeclaredMethod("getOAID");
            }
            // Saves whatever readOaid returns, even "", each time the listener fires.
            AdPrefs.setOaid(context, readOaid());
            return null;
        }
    }
}
