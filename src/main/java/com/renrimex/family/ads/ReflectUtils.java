/*
 * Static helpers for building objects and calling methods through reflection, plus screen size and
 * rounding utilities. The invoke and invokeByName variants resolve a class and then reach
 * invokeDeclared, which looks up a method declared on that exact class, makes it accessible and
 * calls it. Failures are printed and turned into a null result, so a null return can mean either a
 * failure or a method that returned null.
 */
package com.renrimex.family.ads;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;

/**
 * 功能描述：反射工具类
 */

public class ReflectUtils {
    /**
     * Uses the public constructor that matches argClasses, and any lookup, access or constructor
     * failure yields null.
     */
    public static Object newInstance(String className, Class[] argClasses, Object[] argObjects) {
        Object obj = null;
        try {
            Class localClass = Class.forName(className);
            Constructor localConstructor = localClass.getConstructor(argClasses);
            obj = localConstructor.newInstance(argObjects);
        } catch (Exception localException) {
            localException.printStackTrace();
        }
        return obj;
    }


    /**
     * obj may be null for a static method. getDeclaredMethod does not search superclasses, so cls
     * must be the class that declares the method.
     */
    public static Object invoke(Class cls, Object obj, String methodName, Class[] paramsTypes, Object... paramsValues) {
        try {
            return invokeDeclared(cls, obj, methodName, paramsTypes, paramsValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Object invoke(Class cls, Object obj, String methodName) {
        try {
            return invokeDeclared(cls, obj, methodName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Only a missing class is caught here, because invoke already absorbs the other failures.
     */
    public static Object invokeByName(String className, Object obj, String methodName, Class[] paramsTypes, Object... paramsValues) {
        try {
            Class cls = Class.forName(className);
            return invoke(cls, obj, methodName, paramsTypes, paramsValues);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Object invokeByName(String className, Object obj, String methodName) {
        try {
            Class cls = Class.forName(className);
            return invoke(cls, obj, methodName);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static int getScreenHeight(Context context) {
        // Without a context the system Resources are used, and their display metrics are not tied
        // to any app context.
        if (null == context) {
            DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
            return metrics.heightPixels;
        }

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    public static int getScreenWidth(Context context) {
        if (null == context) {
            DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
            return metrics.widthPixels;
        }

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    /**
     * The BigDecimal is built from the exact binary value of the double. For example, 2.675 is
     * stored as 2.67499…, so it rounds to 2.67 rather than 2.68.
     */
    public static double round2(double var) {
        BigDecimal bd = new BigDecimal(var);
        bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
        return bd.doubleValue();
    }

    public static Object invokeDeclared(Class cls, Object obj, String methodName, Class[] paramsTypes, Object... paramsValues) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Method localMethod = cls.getDeclaredMethod(methodName, paramsTypes);
        // Making the method accessible lets private and protected methods be called as well.
        localMethod.setAccessible(true);
        return localMethod.invoke(obj, paramsValues);
    }

    public static Object invokeDeclared(Class cls, Object obj, String methodName) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Method localMethod = cls.getDeclaredMethod(methodName);
        localMethod.setAccessible(true);
        return localMethod.invoke(obj);
    }
}
