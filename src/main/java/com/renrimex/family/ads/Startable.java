/*
 * Single start entry point, implemented by DownloadTask to begin or resume a download.
 */
package com.renrimex.family.ads;

public interface Startable {

    void start();

}
