/*
 * Loads a native library through Runtime's hidden loading methods, passing AdOperator's class
 * loader so the lookup goes through that loader's native paths. Returns true on success and false
 * when one of the three caught reflection exceptions occurs.
 */
package com.renrimex.family.ads;

import android.content.Context;
import android.os.Build;

import com.renrimex.family.core.AdOperator;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ReflectLibLoader implements AdFilter {
    @Override
    public boolean accept(Context context, String libName) {
        boolean result = false;
        try {
            ClassLoader classLoader = AdOperator.class.getClassLoader();
            Class runtimeClass = Runtime.getRuntime().getClass();
            Class[] typeArgs = new Class[2];
            // Above API 24 the method is loadLibrary0 with the loader first. On 24 and below it is
            // loadLibrary with the name first, so the argument types and order swap.
            if (Build.VERSION.SDK_INT > 24) {
                typeArgs[0] = ClassLoader.class;
                typeArgs[1] = String.class;
                Method method1 = runtimeClass.getDeclaredMethod("loadLibrary0", typeArgs);
                method1.setAccessible(true);
                method1.invoke(Runtime.getRuntime(), classLoader, libName);
            } else {
                typeArgs[0] = String.class;
                typeArgs[1] = ClassLoader.class;
                Method method2 = runtimeClass.getDeclaredMethod("loadLibrary", typeArgs);
                method2.setAccessible(true);
                method2.invoke(Runtime.getRuntime(), libName, classLoader);
            }
            result = true;
        }catch (IllegalAccessException ev) {
            ev.printStackTrace();
        }  catch (InvocationTargetException ev) {
            ev.printStackTrace();
        }  catch (NoSuchMethodException ev) {
            ev.printStackTrace();
        }

        return result;
    }

}
