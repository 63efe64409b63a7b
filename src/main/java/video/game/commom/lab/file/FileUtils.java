/*
 * Recursive delete, folder creation and zip extraction on the local file system. clearDirectory
 * and deleteFile call each other to walk a tree depth-first, ANDing each child's result into one
 * success flag. unZip uses makeSureFileDirExist for every folder it needs and IoUtil to close
 * streams without throwing.
 */
package video.game.commom.lab.file;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import video.game.commom.lab.io.IoUtil;
import video.game.commom.lab.logger.DebugLog;

/**
 * 文件工具
 */
public final class FileUtils {

    private static final String TAG = "FileUtils";

    private FileUtils() {
    }

    /**
     * Deletes everything inside the folder; with deleteSelf the folder itself goes too. Returns
     * whether all of it was deleted (a folder that does not exist counts as deleted).
     */
    public static boolean clearDirectory(File dir, boolean deleteSelf) {
        if (dir == null || !dir.exists()) {
            return true;
        }
        boolean result = true;
        // listFiles gives null when dir is not a folder or cannot be listed; then nothing inside
        // is deleted.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // The &= keeps going after a failure so as much as possible is removed, while one
                // failed child makes the result false.
                result &= deleteFile(child);
            }
        }
        if (deleteSelf) {
            // The folder goes last, since File.delete does not remove a folder that still holds
            // files.
            result &= dir.delete();
        }
        return result;
    }

    /**
     * Creates the folder and its parents when missing. Returns whether it exists afterwards.
     */
    public static boolean makeSureFileDirExist(String dirPath) {
        if (dirPath == null) {
            return false;
        }
        File dir = new File(dirPath);
        // isDirectory comes first because mkdirs returns false for a folder that already exists; a
        // plain file at the path gives false.
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * Deletes a file, or a folder with all it holds. Returns whether it is gone.
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            return clearDirectory(file, true);
        }
        return file.delete();
    }

    /**
     * Unpacks the zip into destDir, keeping the folders in the archive. An entry whose path
     * would lead outside destDir is skipped. Returns whether the archive was read to its end.
     */
    public static boolean unZip(String zipPath, String destDir) {
        InputStream in = null;
        ZipInputStream zip = null;
        try {
            // The canonical form resolves ".." and links, so the containment check below compares
            // real paths.
            File dest = new File(destDir).getCanonicalFile();
            makeSureFileDirExist(dest.getPath());
            in = new FileInputStream(zipPath);
            zip = new ZipInputStream(in);
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File out = new File(dest, entry.getName()).getCanonicalFile();
                // The added separator stops a sibling such as destx from passing as inside dest;
                // "../a" and an entry naming dest itself are skipped too.
                if (!out.getPath().startsWith(dest.getPath() + File.separator)) {
                    DebugLog.w(TAG, "skip zip entry outside target: " + entry.getName());
                    continue;
                }
                if (entry.isDirectory()) {
                    makeSureFileDirExist(out.getPath());
                    continue;
                }
                makeSureFileDirExist(out.getParent());
                OutputStream os = new BufferedOutputStream(new FileOutputStream(out));
                try {
                    int len;
                    // zip.read returns -1 at the end of the current entry, not the archive, so
                    // each entry is copied whole.
                    while ((len = zip.read(buffer)) != -1) {
                        os.write(buffer, 0, len);
                    }
                } finally {
                    IoUtil.closeQuietly(os);
                }
            }
            return true;
        } catch (IOException e) {
            // Any read or write error stops extraction and gives false; entries already written
            // stay on disk.
            DebugLog.e(TAG, "unZip " + zipPath + " failed: " + e);
            return false;
        } finally {
            IoUtil.closeQuietly(zip);
            IoUtil.closeQuietly(in);
        }
    }
}
