/*
 * Installs a downloaded plugin zip into its version folder. prepare empties that folder or creates
 * it; install checks the zip's MD5 against the item's, unzips it in place, deletes the zip and
 * searches for index.html. It returns 0 after recording the version and index path in
 * GameVersionStore under the plugin id, and 101 on an MD5 mismatch or when no index file is found.
 */
package plugin.download;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.io.File;

import downloader.DownloadListener;
import downloader.InstallTask;

import video.game.commom.lab.file.FileUtils;
import video.game.commom.lab.file.Md5Utils;
import video.game.commom.lab.logger.DebugLog;

public class PluginInstallTask extends InstallTask<PluginDownloadItem> {

    private static final String INDEX_FILE_NAME = "index.html";

    public PluginInstallTask(@NonNull PluginDownloadItem item, @Nullable DownloadListener downloadListener) {
        super(item, downloadListener);
    }

    @Override
    protected void prepare() {
        //解压前删除已存在文件
        File unzipFile = new File(item.getSavePath());
        File unzipFolder = unzipFile.getParentFile();
        // A missing folder is created so the unzip has a destination; an existing one is emptied,
        // with false passed to clearDirectory.
        if (unzipFolder.exists()) {
            FileUtils.clearDirectory(unzipFolder, false);
        } else {
            FileUtils.makeSureFileDirExist(unzipFolder.getPath());
        }
    }

    @Override
    protected int install() {
        File zipFile = new File(item.getSavePath());
        boolean md5Check = verifyMd5(item.getSavePath());
        // On a mismatch the item deletes its version folder before 101 is returned.
        if (!md5Check) {
            item.deleteSaveFile();
            return 101;
        }
        String unzipPath = zipFile.getPath();
        String folderPath = zipFile.getParent();
        // Unpacked beside the zip, into the same version folder, which findIndexFile then
        // searches.
        FileUtils.unZip(unzipPath, folderPath);
        //删除原文件
        FileUtils.deleteFile(zipFile);
        File indexFile = findIndexFile(zipFile.getParentFile());
        if (indexFile == null || !indexFile.exists()) {
            return 101;
        }
        //更新已安装游戏版本
        String lastVersion = GameVersionStore.getInstance().getInstalledVersion(item.getId());
        GameVersionStore.getInstance().saveVersion(item.getId(), lastVersion);
        GameVersionStore.getInstance().saveVersion(item.getId(), item.getVersion());
        GameVersionStore.getInstance().saveIndexPath(item.getId(), indexFile.getPath());
        return 0;
    }

    private boolean verifyMd5(String filePath) {
        boolean result;
        String fileMd5 = Md5Utils.getFileMD5(filePath);
        // Exact, case-sensitive comparison, so the item's MD5 must use the same letter case as
        // getFileMD5's output.
        if (TextUtils.equals(fileMd5, item.getMd5())) {
            if (DebugLog.isDebug()) {
                DebugLog.i(tag, "file md5 check ok: " + item.getMd5() + " ->  " + fileMd5);
            }
            result = true;
        } else {
            if (DebugLog.isDebug()) {
                DebugLog.e(tag, "file md5 check fail: " + item.getMd5() + " ->  " + fileMd5);
            }
            result = false;
        }
        return result;
    }

    /**
     * 查找Index文件
     *
     * @param folder {@link File}
     * @return {@link File}
     */
    private File findIndexFile(File folder) {
        // listFiles gives null for a missing folder or an I/O error, which yields null. The search
        // is depth-first in listFiles order, which is unspecified, so a subfolder listed before a
        // top-level index.html can supply the match.
        File[] files = folder.listFiles();
        File indexFile = null;
        if (files != null && files.length > 0) {
            for (File file : files) {
                if (file.isDirectory()) {
                    indexFile = findIndexFile(file);
                    if (indexFile != null) {
                        break;
                    }
                } else if (TextUtils.equals(file.getName(), INDEX_FILE_NAME)) {
                    indexFile = file;
                    break;
                }
            }
        }
        return indexFile;
    }
}
