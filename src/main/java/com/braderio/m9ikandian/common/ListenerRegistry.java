/*
 * Keeps one process-wide record of the app named by the first entry of the last play list seen by
 * dispatch, and drives a single horizontal progress dialog for that app's download. Progress,
 * completion and failure calls name a package and act only when it matches the record, so reports
 * for any other package are ignored. Completion or failure clears the record, and a new play list
 * replaces it.
 */
package com.braderio.m9ikandian.common;

import android.app.ProgressDialog;
import android.support.v4.app.FragmentActivity;

import com.braderio.m9ikandian.common.protocol.command.BaseCommand;
import com.braderio.m9ikandian.common.protocol.message.PlayListMessage;
import com.braderio.m9ikandian.entity.PlayListServer;

/**
 * Tracks the app the TV downloads for the play list last handed to it, and shows that download's
 * progress dialog.
 */
public class ListenerRegistry {
    private static ListenerRegistry instance;
    private DownloadItem current;
    private ProgressDialog dialog;

    /**
     * Synchronized lazy creation, so concurrent first calls still share one registry.
     */
    public static synchronized ListenerRegistry getInstance() {
        if (instance == null) {
            instance = new ListenerRegistry();
        }
        return instance;
    }

    public static class DownloadItem {
        private final String packageName;
        private final String appName;

        DownloadItem(String packageName, String appName) {
            this.packageName = packageName;
            this.appName = appName;
        }

        public String getPackageName() {
            return packageName;
        }
    }

    /** A play list sent to the TV names the app that plays it; the TV downloads it if missing. */
    public void dispatch(BaseCommand command) {
        if (command instanceof PlayListMessage) {
            PlayListServer.PlayListEntity entry = ((PlayListMessage) command).getFirstEntry();
            // A play list with no first entry clears the record; commands of any other kind leave
            // it as it was.
            current = entry == null ? null : new DownloadItem(entry.packageName, entry.appName);
        }
    }

    public DownloadItem getCurrentItem() {
        return current;
    }

    public String getCurrentPackageName() {
        return current == null ? null : current.packageName;
    }

    public void onDownloadStart(String pkg) {
        dismissDialog();
    }

    public void showProgress(FragmentActivity activity, int progress, String pkg) {
        if (activity == null || !isCurrent(pkg)) return;
        // Closing the earlier dialog first keeps at most one on screen.
        dismissDialog();
        dialog = new ProgressDialog(activity);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setTitle(current.appName);
        // With a maximum of 100, progress is a percentage, e.g. 42 shows as 42 of 100.
        dialog.setMax(100);
        dialog.setProgress(progress);
        dialog.show();
    }

    public void updateProgress(int progress, String pkg) {
        if (dialog != null && isCurrent(pkg)) {
            dialog.setProgress(progress);
        }
    }

    /**
     * The activity and progress are not used; only a matching package closes the dialog and clears
     * the record.
     */
    public void showComplete(FragmentActivity activity, String pkg, int progress) {
        if (isCurrent(pkg)) {
            dismissDialog();
            current = null;
        }
    }

    public void onDownloadFailed(String pkg) {
        showComplete(null, pkg, 0);
    }

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    private boolean isCurrent(String pkg) {
        return current != null && pkg != null && pkg.equals(current.packageName);
    }
}
