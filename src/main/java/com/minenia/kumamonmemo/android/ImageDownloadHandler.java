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
    private final Messenger messenger;

    ImageDownloadHandler(DataSyncService datasyncservice, DefaultHttpClient defaulthttpclient, File file1,
                         Messenger messenger1) {
        super();
        service = datasyncservice;
        client = defaulthttpclient;
        file = file1;
        messenger = messenger1;
    }

    public Object handleResponse(HttpResponse httpresponse) throws IOException {
        return downloadToFile(httpresponse);
    }

    public Boolean downloadToFile(HttpResponse response) throws IOException {
        String s1 = null;
        int i = 0;
        StatusLine statusline = response.getStatusLine();
        int j = statusline.getStatusCode();
        LogHelper.log("HttpTask", (new StringBuilder()).append("Response CD:").append(j).toString());
        HttpEntity httpentity = response.getEntity();
        // Without a body, or with an error status whose body is no picture, nothing is written; the
        // failure is reported and the client shut down before returning.
        if (httpentity == null || j != HttpStatus.SC_OK) {
            LogHelper.log("DataSyncService DownloadImage responseError", (new StringBuilder()).append("Error - ")
                    .append(j).append(" ")
                    .append(statusline.getReasonPhrase()).toString());
            Message message = Message.obtain();
            message.arg1 = -1;
            try {
                if (messenger != null) {
                    messenger.send(message);
                }
            } catch (RemoteException remoteexception) {
                remoteexception.printStackTrace();
            } finally {
                if (client != null) {
                    client.getConnectionManager().shutdown();
                }
            }
            return false;
        }
        long l = httpentity.getContentLength();
        BufferedInputStream bufferedinputstream = null;
        BufferedOutputStream bufferedoutputstream = null;
        try {
            InputStream inputstream = httpentity.getContent();
            bufferedinputstream = new BufferedInputStream(inputstream, 10240);
            // false truncates, so any earlier file content is replaced.
            bufferedoutputstream = new BufferedOutputStream(new FileOutputStream(file, false), 10240);

            byte[] abyte0 = new byte[10240];
            while (true) {
                int read = bufferedinputstream.read(abyte0);
                // The completion message is sent only after the stream ends.
                if (-1 == read) {
                    if (messenger != null) {
                        Message message = Message.obtain();
                        message.arg1 = 1;
                        try {
                            messenger.send(message);
                        } catch (RemoteException remoteexception) {
                            remoteexception.printStackTrace();
                        }
                    }
                    break;
                }
                bufferedoutputstream.write(abyte0, 0, read);
                i = read + i;
                if (messenger != null) {
                    Message message = Message.obtain();
                    message.arg1 = 0;
                    // Percent of the declared length, e.g. 5120 of 20480 bytes read gives 25; 0 when
                    // no length is declared.
                    message.arg2 = l > 0 ? (int) (i * 100 / l) : 0;
                    try {
                        messenger.send(message);
                    } catch (RemoteException remoteexception) {
                        remoteexception.printStackTrace();
                    }
                }
            }
        } catch (IOException ioexception) {
            ioexception.printStackTrace();
            s1 = (new StringBuilder()).append("Error - ").append(j)
                    .append(" ").append(ioexception.getMessage()).toString();
            if (messenger != null) {
                Message message = Message.obtain();
                message.arg1 = -1;
                try {
                    messenger.send(message);
                } catch (RemoteException remoteexception) {
                    remoteexception.printStackTrace();
                }
            }
        } finally {
            // A failed flush still closes both streams and shuts the client down.
            try {
                if (bufferedoutputstream != null) {
                    try {
                        bufferedoutputstream.flush();
                    } finally {
                        bufferedoutputstream.close();
                    }
                }
            } finally {
                if (bufferedinputstream != null) {
                    bufferedinputstream.close();
                }
                if (s1 != null) {
                    LogHelper.log("DataSyncService DownloadImage responseError", s1);
                }
                // Shut down on every path, so the client serves only this one request.
                if (client != null) {
                    client.getConnectionManager().shutdown();
                }
            }
        }
        return s1 == null;
    }
}
