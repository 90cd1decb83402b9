/*
 * Saves the stack trace of an uncaught exception to a private file, then passes the exception on
 * to the handler that was the default before. On a later launch, showReportDialog checks for that
 * file and offers to send it. The dialog's positive button is a ReportClickListener, which calls
 * sendReport. sendReport puts the file's text into a mail intent and deletes the file. The
 * uncaught-exception path and the dialog path share only the file name "BugReport".
 */
package com.evrofen.lib.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;

public class CrashReporter implements Thread.UncaughtExceptionHandler {
    /**
     * Static and shared by every instance, so the context passed to the most recent constructor is
     * the one that uncaughtException writes with.
     */
    private static Context context = null;
    /**
     * Read once, when the class is first initialized, so it holds whatever default handler was
     * installed at that moment.
     */
    private static final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

    public CrashReporter(Context context) {
    	CrashReporter.context = context;
    }

    @Override
	public void uncaughtException(Thread t, Throwable e) {
        PrintWriter writer = null;
        try {
            // MODE_PRIVATE replaces any earlier report, so only the most recent crash is kept.
            writer = new PrintWriter(context.openFileOutput("BugReport", Context.MODE_PRIVATE));
            e.printStackTrace(writer);
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
        // The exception is forwarded even when writing the file failed, so the usual crash
        // handling still runs after the report is saved.
        defaultHandler.uncaughtException(t, e);
    }

    public static void showReportDialog(final Activity activity) {
    	final File reportFile = activity.getFileStreamPath("BugReport");
        // If no report file exists, nothing is shown, so this is cheap to call on every launch.
        if (reportFile.exists()) {
            final AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
            dialog.setTitle("ERROR");
            dialog.setMessage("\u4e88\u671f\u3057\u306a\u3044\u30a8\u30e9\u30fc\u304c\u767a\u751f\u3057\u307e\u3057\u305f\u3002\u958b\u767a\u5143\u306b\u30a8\u30e9\u30fc\u3092\u9001\u4fe1\u3057\u3066\u304f\u3060\u3055\u3044\u3002");
            dialog.setPositiveButton("Post", new ReportClickListener(activity, reportFile));
            dialog.setNegativeButton("Cancel", null);
            dialog.show();
        }
    }

    /**
     * Reads the report line by line and rejoins the lines with "\n". If reading fails, the error
     * is printed and the intent is still sent with whatever text was read, possibly none.
     */
    static void sendReport(final Activity activity, final File reportFile) {
        final StringBuilder report = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(reportFile));
            String line;
            while ((line = reader.readLine()) != null) report.append(line + "\n");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) { }
        }
        final Intent send = new Intent();
        send.setAction(Intent.ACTION_SENDTO);
        send.setData(Uri.parse("mailto:bugreport@crash-reports.example"));
        send.putExtra(Intent.EXTRA_SUBJECT, "\u3010BugReport\u3011" + activity.getPackageName());
        send.putExtra(Intent.EXTRA_TEXT, report.toString());
        activity.startActivity(send);
        // The file is deleted right after the send activity is started. Later calls to
        // showReportDialog then find no file and show nothing.
        reportFile.delete();
    }
}
