/*
 * Links the crash dialog's positive button to sending the saved report.
 */
package com.evrofen.lib.base;

import android.app.Activity;
import android.content.DialogInterface;

import java.io.File;

class ReportClickListener implements DialogInterface.OnClickListener {
    private final Activity activity;
    private final File file;

    ReportClickListener(Activity activity, File file) {
        this.activity = activity;
        this.file = file;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Sends the report and deletes the file; which button was pressed is ignored.
        CrashReporter.sendReport(activity, file);
    }
}
