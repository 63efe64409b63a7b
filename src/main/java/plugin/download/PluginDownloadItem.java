/*
 * A download task for a plugin zip, created only through Builder, which copies its fields, derives
 * the save path and throws unless isValid passes. Each plugin name and version gets its own folder
 * under DownloadTaskFactory's root directory, and deleteSaveFile works on that folder rather than
 * on the zip alone.
 */
package plugin.download;

import android.text.TextUtils;

import java.io.File;

import downloader.DownloadTask;

import base.AppContextHolder;
import video.game.commom.lab.file.FileUtils;
import video.game.commom.lab.logger.DebugLog;

public class PluginDownloadItem extends DownloadTask {

    private String md5;

    private PluginDownloadItem() {
        super(4);
    }

    public String getMd5() {
        return md5;
    }

    @Override
    public boolean isValid() {
        if (!super.isValid()) {
            return false;
        }
        // Zero, the builder default when setVersion is never called, fails here, as does a null or
        // empty name.
        if (version <= 0) {
            return false;
        }
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        return true;
    }

    @Override
    public String buildSavePath() {
        File rootFile = DownloadTaskFactory.getRootDir(AppContextHolder.getContext());
        // Example: name "demo" and version 3 give <root>/demo/3/demo.zip; File drops the trailing
        // separator, so only one appears before the file name.
        return new File(rootFile, name + File.separator + version + File.separator).getPath() + File.separator + name + ".zip";
    }

    @Override
    public void deleteSaveFile() {
        if (!TextUtils.isEmpty(savePath)) {
            File file = new File(savePath);
            // The zip's parent is the version folder, which also holds what PluginInstallTask
            // unzips there.
            boolean deleteResult = FileUtils.clearDirectory(file.getParentFile(), true);
            if (DebugLog.isDebug()) {
                DebugLog.d("PluginDownloadItem", "deleteSaveFile = " + deleteResult);
            }
        }
    }

    public static class Builder {

        private String name;
        private int version;
        private String url;
        private String pluginId;
        private int type;
        private String md5;
        private Object extra;

        public Builder(String pluginId) {
            this.pluginId = pluginId;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setVersion(int version) {
            this.version = version;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setMd5(String md5) {
            this.md5 = md5;
            return this;
        }

        public Builder setExtra(Object extra) {
            this.extra = extra;
            return this;
        }

        public PluginDownloadItem build() {
            PluginDownloadItem item = new PluginDownloadItem();
            item.id = pluginId;
            item.type = type;
            item.name = name;
            item.url = url;
            item.version = version;
            item.extra = extra;
            item.md5 = md5;
            // Derived before validation, so a missing name yields a "null" path segment before
            // isValid rejects the item.
            item.savePath = item.buildSavePath();
            if (!item.isValid()) {
                throw new IllegalArgumentException("PluginDownloadItem params is inValid,please check it !!!");
            }
            return item;
        }
    }
}
