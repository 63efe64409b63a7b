package com.renrimex.family.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.BaseCursor;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AppFileUtilsTest {

    @Test
    public void fileNamesKeepWordsOfAnyScript() {
        assertEquals("My_App_2", AppFileUtils.sanitizeFileName("My App 2!"));
        assertEquals("微信", AppFileUtils.sanitizeFileName("微信"));
    }

    @Test
    public void iconsWithTheSameFileNameHaveTheirOwnCacheFiles() {
        assertNotEquals(AppFileUtils.getIconFilePath("http://127.0.0.1/a/icon.png"),
                AppFileUtils.getIconFilePath("http://127.0.0.1/b/icon.png"));
    }

    @Test
    public void pathFromUriClosesItsCursor() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        boolean[] closed = {false};
        shadowOf(resolver).setCursor(new BaseCursor() {
            public boolean moveToFirst() { return true; }
            public int getColumnIndex(String column) { return 0; }
            public String getString(int column) { return "/sdcard/a.apk"; }
            public void close() { closed[0] = true; }
        });
        assertEquals("/sdcard/a.apk", AppFileUtils.getFilePathFromUri(resolver, Uri.parse("content://downloads/file"), null));
        assertTrue(closed[0]);
    }
}
