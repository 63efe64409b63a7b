/*
 * Boots the application under Robolectric, prints values the app's singletons and preferences hold
 * after start, then starts the launcher activity and writes its screen to a PNG. The main looper
 * runs three seconds so that delayed work, such as a loading screen, can finish first.
 * Disappearing children are then cleared, the decor view is drawn with any showing dialog centred
 * on top, and visible texts are printed. The steps must run in this order, because the drawing
 * needs the idled looper and the cleared children. With no launcher activity, the run stops after
 * the printed values.
 */
package com.game.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.game.app.util.ProcessHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import base.AppContextHolder;
import common.PreferenceHelper;
import component.ComponentManager;

/**
 * Starts the app in its host (Android as Robolectric runs it): the application boots from the
 * manifest, then the launcher activity, if there is one, runs past its loading screen and the
 * screen is written to target/start.png. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // The application class named in the manifest is already created here, so each value
        // printed below is what its onCreate left behind.
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        System.out.println("process: " + ProcessHelper.getInstance().getProcessName());
        System.out.println("channel ids: channel=" + AppContextHolder.channel + " channel2=" + AppContextHolder.channel2
                + " pcId=" + AppContextHolder.pcId + " pcId2=" + AppContextHolder.pcId2 + " gameVApp=" + AppContextHolder.gameVApp);
        // -1 is only the default for a key never written, so a printed -1 means the migration
        // stored nothing under that key.
        System.out.println("migration: kg_app_database_version=" + PreferenceHelper.getInstance().getInt("kg_app_database_version", -1)
                + " kg_app_is_new_install=" + PreferenceHelper.getInstance().getInt("kg_app_is_new_install", -1));
        System.out.println("components: " + ComponentManager.getInstance().getComponents().keySet());

        // Null means no activity in the manifest declares the MAIN/LAUNCHER intent filter.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch == null) {
            System.out.println("screen: no launcher activity in the manifest");
            return;
        }
        // asSubclass throws ClassCastException when the named class is not an Activity, so the run
        // fails at this point.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() drives create, start, post-create, resume and visible, so the decor view is
        // attached and laid out before the looper is advanced.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // idleFor moves the paused main looper's clock on by three seconds and runs every message
        // due within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        View decor = activity.getWindow().getDecorView();
        // A view removed at the end of its animation stays among its parent's disappearing
        // children in Robolectric's frames (a device drops it on the next frame).
        clearDisappearingChildren(decor);
        // The bitmap takes the decor view's laid-out size, so with the xhdpi qualifier of 360dp by
        // 640dp it is 720 by 1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        // A dialog on top is drawn in the middle of the screen.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View dialogView = dialog.getWindow().getDecorView();
            canvas.save();
            // The offset is half the space left on each axis. For example, a 600-pixel-wide dialog
            // on a 720-pixel decor moves right by (720-600)/2 = 60; save and restore keep that
            // shift off any later drawing.
            canvas.translate((decor.getWidth() - dialogView.getWidth()) / 2f, (decor.getHeight() - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
            canvas.restore();
        }
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + launcher.getSimpleName() + " " + decor.getWidth() + "x" + decor.getHeight()
                + " -> " + png.getPath());
        printTexts(decor);
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog: " + dialog.getClass().getSimpleName());
            printTexts(dialog.getWindow().getDecorView());
        }
    }

    /**
     * Depth-first recursion makes every ViewGroup in the tree drop its disappearing children
     * before draw; a plain View is passed over.
     */
    private static void clearDisappearingChildren(View view) {
        if (view instanceof ViewGroup) {
            ((ViewGroup) view).clearDisappearingChildren();
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                clearDisappearingChildren(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * Prints the non-empty text of each TextView in tree order, including buttons and edit fields.
     * Returning on a view that is not VISIBLE skips its whole subtree, so a hidden or gone
     * container prints nothing.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
