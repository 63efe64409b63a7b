/*
 * Base description of one download: subclasses fill the protected fields and the download code
 * reads them through the getters.
 */
package downloader;

import android.text.TextUtils;

import java.io.File;

/**
 * One file to download: what it is (id, type, name, version), where it comes from and where it is
 * saved. Subclasses decide the save path.
 */
public abstract class DownloadTask {
    /**
     * The kind of task, given by the subclass.
     */
    protected final int category;

    protected String id;
    protected int type;
    protected String name;
    protected String url;
    protected int version;
    protected Object extra;
    protected String savePath;

    protected DownloadTask(int category) {
        this.category = category;
    }

    public boolean isValid() {
        // savePath is not set here, so a task stays invalid until a subclass sets it along with id
        // and url.
        return !TextUtils.isEmpty(id) && !TextUtils.isEmpty(url) && !TextUtils.isEmpty(savePath);
    }

    public abstract String buildSavePath();

    public void deleteSaveFile() {
        if (!TextUtils.isEmpty(savePath)) {
            // delete's result is not checked; nothing happens when savePath is null or empty.
            new File(savePath).delete();
        }
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public int getVersion() {
        return version;
    }

    public String getSavePath() {
        return savePath;
    }
}
