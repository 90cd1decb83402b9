/*
 * Serves as an Apache HttpClient ResponseHandler, so handleResponse gets the response and returns
 * downloadToFile's Boolean as an Object. The bad-status branch and the streaming branch both shut
 * down the client's connection manager, so the client is finished after one response. Progress
 * goes to the optional messenger; with a null messenger the download runs without reporting.
 */
package com.minenia.kumamonmemo.android;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

import com.evrofen.lib.base.LogHelper;

/**
 * Streams an HTTP response body into file and reports to messenger: arg1 -1 on failure, 0 with
 * arg2 as a percent while reading, 1 when finished. The result is true only when the whole body
 * was written.
 */
class ImageDownloadHandler implements ResponseHandler {
    final DataSyncService service;
    private final DefaultHttpClient client;
    private final File file;
    /**
     * May be null, and every send checks for that; a RemoteException from a send is only printed,
     * so it never stops the download.
     */
    private final Messenger messenger;

    ImageDownloadHandler(DataSyncService service, DefaultHttpClient client, File file,
                         Messenger messenger) {
        this.service = service;
        this.client = client;
        this.file = file;
        this.messenger = messenger;
    }

    public Object handleResponse(HttpResponse response) throws IOException {
        return downloadToFile(response);
    }

    /**
     * Returns false for a missing entity, a status other than 200, or an IOException while
     * opening, reading or writing; an IOException thrown while flushing or closing the output or
     * closing the input escapes to the caller instead.
     */
    public Boolean downloadToFile(HttpResponse response) throws IOException {
        String errorMessage = null;
        // Running count of bytes written, the numerator of the progress percent.
        int total = 0;
        StatusLine statusLine = response.getStatusLine();
        int statusCode = statusLine.getStatusCode();
        LogHelper.log("HttpTask", "Response CD:" + statusCode);
        HttpEntity entity = response.getEntity();
        // Without a body, or with an error status whose body is no picture, nothing is written; the
        // failure is reported and the client shut down before returning.
        if (entity == null || statusCode != HttpStatus.SC_OK) {
            LogHelper.log("DataSyncService DownloadImage responseError", "Error - " + statusCode + " "
                    + statusLine.getReasonPhrase());
            Message message = Message.obtain();
            message.arg1 = -1;
            try {
                if (messenger != null) {
                    messenger.send(message);
                }
            } catch (RemoteException re) {
                re.printStackTrace();
            } finally {
                if (client != null) {
                    client.getConnectionManager().shutdown();
                }
            }
            // Returns before the file is opened, so any existing file at that path stays as it
            // was.
            return false;
        }
        // Negative when the length is unknown, which the progress step turns into 0 percent.
        long contentLength = entity.getContentLength();
        BufferedInputStream input = null;
        BufferedOutputStream output = null;
        try {
            InputStream content = entity.getContent();
            // Streams and read buffer all use 10240-byte blocks; append false truncates an
            // existing file, so a new download overwrites it.
            input = new BufferedInputStream(content, 10240);
            output = new BufferedOutputStream(new FileOutputStream(file, false), 10240);

            byte[] buffer = new byte[10240];
            while (true) {
                int read = input.read(buffer);
                // End of stream: sends arg1 1 and leaves the loop; errorMessage stays null, so the
                // method returns true.
                if (-1 == read) {
                    if (messenger != null) {
                        Message message = Message.obtain();
                        message.arg1 = 1;
                        try {
                            messenger.send(message);
                        } catch (RemoteException re) {
                            re.printStackTrace();
                        }
                    }
                    break;
                }
                // Each chunk goes to the output before its progress is sent, one message per read
                // call, so a large body produces many messages.
                output.write(buffer, 0, read);
                total += read;
                if (messenger != null) {
                    Message message = Message.obtain();
                    message.arg1 = 0;
                    // Percent of the declared length, e.g. 5120 of 20480 bytes read gives 25; 0 when
                    // no length is declared.
                    message.arg2 = contentLength > 0 ? (int) (total * 100 / contentLength) : 0;
                    try {
                        messenger.send(message);
                    } catch (RemoteException re) {
                        re.printStackTrace();
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            errorMessage = "Error - " + statusCode + " " + e.getMessage();
            if (messenger != null) {
                Message message = Message.obtain();
                message.arg1 = -1;
                try {
                    messenger.send(message);
                } catch (RemoteException re) {
                    re.printStackTrace();
                }
            }
        } finally {
            // A failed flush still closes both streams and shuts the client down.
            try {
                if (output != null) {
                    try {
                        output.flush();
                    } finally {
                        output.close();
                    }
                }
            } finally {
                if (input != null) {
                    input.close();
                }
                if (errorMessage != null) {
                    LogHelper.log("DataSyncService DownloadImage responseError", errorMessage);
                }
                if (client != null) {
                    client.getConnectionManager().shutdown();
                }
            }
        }
        return errorMessage == null;
    }
}
