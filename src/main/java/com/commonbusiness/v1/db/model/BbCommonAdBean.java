/*
 * A plain data holder with public fields and no behaviour; every string starts null and
 * isNeedReport starts false until the ad layer fills them.
 */
package com.commonbusiness.v1.db.model;

/**
 * One ad slot as the app's ad layer shows it: which slot and placement, the ad network that fills
 * it, and whether a successful show is reported to the API (JavascriptRequest.onSdkAdShowReport).
 */
public class BbCommonAdBean {
    public String id;
    public String ads_pos_id;
    public String ads_pid_type;
    public String ads_pid;
    public String view_id;
    public String ads_master;
    public boolean isNeedReport;
}
