/*
 * Re-exports view ids from the app's generated resource class as constants in this package, so
 * code here can reach these views without importing that class. Each constant simply equals the
 * resource id of the same name.
 */
package app.promo;

import com.obvarex.android.passwordSafer.R;

public final class ViewIds {
    public static final int btnSend = R.id.btnSend;
    public static final int cbxReply = R.id.cbxReply;
    public static final int cbxShare = R.id.cbxShare;
    public static final int etContact = R.id.etContact;
    public static final int etFeedback = R.id.etFeedback;
    public static final int etName = R.id.etName;
    /**
     * The inc ids name the included rows of the app list, whose visibility AllAppsTest checks
     * under each locale.
     */
    public static final int incChinaHiking = R.id.incChinaHiking;
    public static final int incDrivingRecorder = R.id.incDrivingRecorder;
    public static final int incFamilyTracker = R.id.incFamilyTracker;
    public static final int incGpsTracker = R.id.incGpsTracker;
    public static final int incMyTrack = R.id.incMyTrack;
    public static final int incPasswordSafer = R.id.incPasswordSafer;
    public static final int incWqb = R.id.incWqb;
    public static final int ivApp = R.id.ivApp;
    /**
     * llMain and tvDownload are looked up inside each included row: a tap on the row toggles
     * llMain, and a tap on tvDownload opens that app's download page.
     */
    public static final int llMain = R.id.llMain;
    public static final int tlContact = R.id.tlContact;
    public static final int tlName = R.id.tlName;
    public static final int tvAppName = R.id.tvAppName;
    public static final int tvDownload = R.id.tvDownload;
    public static final int tvIntro0 = R.id.tvIntro0;
    public static final int tvIntro1 = R.id.tvIntro1;
    public static final int tvIntro2 = R.id.tvIntro2;
    public static final int tvIntro3 = R.id.tvIntro3;
}
