/*
 * Static helpers around the Android framework. They ask the package manager whether an intent
 * resolves, whether a package is installed and what its version code is. They start activities by
 * package, by URL or through the app's H5Activity, show and hide the soft keyboard, and read the
 * keyguard state. launchUrl checks canResolve first, so it does not start an intent that no
 * activity handles. clearInputViews reflectively nulls input method fields that still point at
 * views of a given context. Many methods swallow failures and return a fallback such as false, 0
 * or the caller's default.
 */
package com.renrimex.family.ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.renrimex.family.clear.H5Activity;

import java.lang.reflect.Field;
import java.util.List;

public class AndroidUtils {
        /**
         * True when at least one activity matches the intent; any exception from the package
         * manager query counts as no match.
         */
        public static boolean canResolve(Context ctx, Intent intent) {
            try {
                PackageManager packageManager = ctx.getPackageManager();
                List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
                return !activities.isEmpty();
            } catch (Exception e) {
                return false;
            }
        }

        public static void showKeyboard(Context context, View editText) {
            if (context != null && editText != null) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                // Shows the keyboard only while the input method is active, as hideKeyboardForView.
                if (imm.isActive()) {
                    imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
                }
            }
        }


        /**
         * Returns true unconditionally; nothing is checked.
         */
        public static boolean isSupported() {
            return true;
        }

        @SuppressLint("NewApi")
        public static int generateViewId(int defaultValueIfNotSupport) {
            int result = defaultValueIfNotSupport;
            // View.generateViewId exists from API 17. On older releases the caller's fallback is
            // returned unchanged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                result = View.generateViewId();
            }

            return result;
        }

        /**
         * Nulls the input method manager's fields that still point at a view of ctx, so the
         * manager no longer holds that context's views. Fields are checked in the array's order. A
         * null or non-view field is skipped, and a field holding a view of another context ends
         * the loop, leaving later fields untouched. A missing field or reflection failure is
         * printed and the next field is tried.
         */
        public static void clearInputViews(Context ctx) {
            if (ctx != null) {
                InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    String[] fieldNames = new String[]{"mCurRootView", "mServedView", "mNextServedView"};
                    int count = fieldNames.length;

                    for (int index = 0; index < count; ++index) {
                        String fieldName = fieldNames[index];

                        try {
                            Field field = imm.getClass().getDeclaredField(fieldName);
                            if (!field.isAccessible()) {
                                field.setAccessible(true);
                            }

                            Object obj = field.get(imm);
                            if (obj != null && obj instanceof View) {
                                if (((View) obj).getContext() == ctx) {
                                    field.set(imm, null);
                                } else {
                                    break;
                                }
                            }
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                }

            }
        }

        /**
         * Requires packageName to have at least one launcher activity, because next() on an empty
         * result throws NoSuchElementException. The first match's activity name builds an explicit
         * MAIN/LAUNCHER intent, and NEW_TASK lets ctx be a non-activity context.
         */
        public static void launchApp(Context ctx, String packageName) {
            PackageManager packageManager = ctx.getPackageManager();
            Intent resolveIntent = new Intent("android.intent.action.MAIN", null);
            resolveIntent.addCategory("android.intent.category.LAUNCHER");
            resolveIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            resolveIntent.setPackage(packageName);
            List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(resolveIntent, 0);
            ResolveInfo targetInfo = resolveInfo.iterator().next();
            if (targetInfo != null) {
                String targetActivityName = targetInfo.activityInfo.name;
                Intent launch = new Intent("android.intent.action.MAIN");
                launch.addCategory("android.intent.category.LAUNCHER");
                launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ComponentName cn = new ComponentName(packageName, targetActivityName);
                launch.setComponent(cn);
                ctx.startActivity(launch);
            }
        }

        /**
         * Opens urlStr with the activity that handles a VIEW intent for it. False when none does.
         */
        public static boolean launchUrl(Context ctx, String urlStr) {
            Uri uri = Uri.parse(urlStr);
            Intent vIntent = new Intent("android.intent.action.VIEW", uri);
            // NEW_TASK is needed when ctx is not an Activity, since starting an activity from
            // other contexts requires a new task.
            vIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (!canResolve(ctx, vIntent)) {
                return false;
            }
            ctx.startActivity(vIntent);
            return true;
        }
/**
* @param ctx Context
* @return boolean, true if the keyguard is in restricted input mode
*/

    public static boolean isKeyguardLocked(Context ctx) {
        // Stays false if the keyguard service lookup or its call throws.
        boolean result = false;
        try {
            KeyguardManager manager = (KeyguardManager) ctx.getSystemService(Context.KEYGUARD_SERVICE);
            result = manager.inKeyguardRestrictedInputMode();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

        public static boolean isPackageInstalled(Context ctx, String packageName) {
            boolean result = false;

            try {
                // Only reaching this line matters: getApplicationInfo throws NameNotFoundException
                // for an unknown package. GET_UNINSTALLED_PACKAGES also matches packages that were
                // removed but kept their data. Any other exception also yields false.
                ctx.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
                result = true;
            } catch (PackageManager.NameNotFoundException e) {

            } catch (Exception e) {

            }

            return result;
        }
        /**
         * Hides the keyboard from editText's window while the input method is active. Null
         * arguments do nothing, and any exception is swallowed.
         */
        public static void hideKeyboardForView(Context context, View editText) {
            if (context != null && editText != null) {
                try {
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    }
                } catch (Exception e) {

                }
            }

        }

        /**
         * context must be an Activity with a focused view. Otherwise the cast throws, or
         * getCurrentFocus() returns null and the next call throws. The exception is swallowed and
         * the keyboard stays up.
         */
        public static void hideKeyboardForActivity(Context context) {
            try {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(((Activity) context).getCurrentFocus().getWindowToken(), 0);
                }
            } catch (Exception e) {

            }

        }

        /**
         * Starts this app's H5Activity on a new task, passing the ad's landingUrl as the url extra
         * and an empty tag. A null holder or adData, or a failed start, is printed and ignored.
         */
        public static void openH5Page(Context context, AdViewHolder holder) {
            try {
                Intent intent = new Intent(context, H5Activity.class);
                intent.setPackage(context.getPackageName());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("url", holder.adData.landingUrl);
                intent.putExtra("tag","");
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * Returns 0 when pkgName is not installed; other exceptions are not caught here.
         */
        public static int getVersionCode(Context context, String pkgName) {
            int versionCode = 0;

            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(pkgName, 0);
                versionCode = info.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            return versionCode;
        }

}
