/*
 * Contract a download engine uses to report status or progress changes and failures for a
 * DownloadInfo; DownloadManager implements it.
 */
package com.renrimex.family.ads;

import com.renrimex.family.sd.dl.domain.DownloadInfo;
import com.renrimex.family.sd.dl.exception.DownloadException;

public interface DownloadListener {
    void onDownloadError(DownloadInfo downloadInfo, DownloadException exception);

    void onDownloadUpdate(DownloadInfo downloadInfo);
}
