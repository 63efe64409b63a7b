/*
 * Static helpers that read manifest meta-data and BuildConfig fields, hash strings to hex MD5,
 * turn Serializable objects into Base64 text and back, and read or write text files. The methods
 * share no state, so they can be called in any order. Nearly every method catches its own failures
 * and returns "", null or false instead of throwing.
 */
package com.renrimex.family.ads;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Field;
import java.security.MessageDigest;

public class AppUtils {

    public static String passthrough(String content) {
        return content;
    }

    /**
     * Reads a string from the application's manifest meta-data bundle. Returns "" when the lookup
     * throws or there is no bundle. Bundle.getString gives null when the bundle exists without
     * that key, so callers must handle both "" and null.
     */
    public static String getMetaData(Context context, String meta) {
        String mt = "";
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                mt = info.metaData.getString(meta);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mt;
    }

    /**
     * Writes content to a file in app-private internal storage, replacing any earlier content
     * because MODE_PRIVATE does not append. A null argument makes it a no-op. Write failures are
     * swallowed, so the caller cannot tell whether the file was written.
     */
    public static void writeFile(Context context, String saveFile, String content) {
        if (context != null
                && saveFile != null
                && content != null) {
            BufferedWriter writer = null;
            try {
                FileOutputStream out = context.openFileOutput(saveFile,
                        Context.MODE_PRIVATE);
                writer = new BufferedWriter(new OutputStreamWriter(out));
                writer.write(content);
            } catch (Exception ignore) {
            } finally {
                try {
                    if (writer != null) {
                        writer.close();
                    }
                } catch (IOException ignore) {

                }
            }
        }
    }

    /**
     * Loads the BuildConfig class named after the runtime package name and reads a field by name.
     * Passing the class as the target works because a static field ignores it. A missing class, a
     * missing field or a null value all yield "".
     */
    public static String getBuildConfigField(Context context, String field) {
        String value = "";
        try {
            Class<?> clazz = Class.forName(
                    context.getPackageName() + ".BuildConfig");
            Field declaredField = clazz.getDeclaredField(field);
            value = declaredField.get(clazz).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Appends "_tm" and the suffix before hashing, so content "a" with suffix "1" hashes the
     * string "a_tm1".
     */
    public static String md5WithSuffix(String content, String suffix) {
        return md5(content + "_tm" + suffix);
    }

    /**
     * Null or empty input returns "" without hashing. The bytes come from the platform default
     * charset, and each digest byte becomes two lowercase hex digits, giving 32 characters.
     */
    public static String md5(String str) {
        String encrypted = "";
        if (TextUtils.isEmpty(str)) {
            return encrypted;
        }
        // 计算MD5摘要
        try {
            // 步骤1：创建具备指定算法名称的信息摘要对象
            MessageDigest instance = MessageDigest.getInstance("MD5");
            // 步骤2：使用指定的字节数组更新摘要
            byte[] digest = instance.digest(str.getBytes());
            // 步骤3：循环遍历字节数组，拼接十六进制字符串
            for (byte b : digest) {
                // 步骤4：将每一个byte转换成十六进制的字符串
                // 0xff与byte进行按位与运算，结果为int
                String hexString = Integer.toHexString(0xff & b);
                // Integer.toHexString drops a leading zero, so byte 0x0a gives "a", which is
                // padded here to "0a" to keep every byte at two characters.
                if (hexString.length() == 1) {
                    encrypted = encrypted + "0" + hexString;
                } else {
                    encrypted = encrypted + hexString;
                }
            }
        } catch (Exception ignore) {

        }
        return encrypted;
    }

    /**
     * Java-serializes the object and Base64-encodes the bytes with DEFAULT flags, which wrap lines
     * and add a trailing newline. A non-serializable object raises NotSerializableException, an
     * IOException, so the result is "".
     */
    public static String serialize(Object obj) {
        String nativeData = "";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(out);
            objectOutputStream.writeObject(obj);
            nativeData = new String(Base64.encode(out.toByteArray(), Base64.DEFAULT));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return nativeData;
    }

    /**
     * Reverses serialize and gives null when reading the object fails. A null string or malformed
     * Base64 throws from the decode step instead, because that step sits outside the try block.
     */
    public static Object deserialize(String dataString) {
        ByteArrayInputStream bis = new ByteArrayInputStream(
                Base64.decode(dataString.getBytes(), Base64.DEFAULT));
        ObjectInputStream ois;
        Object object = null;
        try {
            ois = new ObjectInputStream(bis);
            object = ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Reads a private file line by line and joins the lines without their terminators, so a file
     * holding "ab\ncd" comes back as "abcd". A missing file, a read error or a null argument gives
     * "".
     */
    public static String readFile(Context context, String saveFile) {
        String cacheMsg = "";
        if (context != null
                && saveFile != null) {
            BufferedReader reader = null;
            try {
                FileInputStream inf = context.openFileInput(saveFile);
                reader = new BufferedReader(new InputStreamReader(inf));
                StringBuilder sb = new StringBuilder();
                String tempStr;
                while ((tempStr = reader.readLine()) != null) {
                    sb.append(tempStr);
                }
                cacheMsg = sb.toString();
            } catch (Exception e) {
                cacheMsg = "";
            } finally {
                try {
                    if (reader != null) {
                        reader.close();
                    }
                } catch (IOException ignore) {

                }
            }
        }
        return cacheMsg;
    }

    /**
     * Writes text to a file at the root of external storage, deleting any existing file first.
     * Returns true only after the bytes are written and flushed. An unmounted card or any
     * exception gives false.
     */
    public static boolean writeToExternal(Context context, String fileName, String txtString) {
        boolean result = false;
        try {
            String sdCardDir = null;
            String sdStatus = Environment.getExternalStorageState();
            if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {
                sdCardDir = Environment.getExternalStorageDirectory().getPath();
            }
            if (sdCardDir != null) {
                File file = new File(sdCardDir, fileName);
                if (file.exists()) {
                    file.delete();
                }
                try (FileOutputStream fos = new FileOutputStream(file)) {
                    byte[] bytes = txtString.getBytes();
                    fos.write(bytes);
                    fos.flush();
                }
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }
}
