package com.talberio.common.internal;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.talberio.common.util.crms.bean.LocalVideoMediaBean;

import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * Wraps another body and reports progress for entry id in the shared queue through handler
 * messages. what 2 means progress and what 3 means failure; each message carries the queue entry
 * itself.
 */
public class FileRequestBody extends RequestBody {
    private static final String TAG = "FileRequestBody";

    private RequestBody requestBody;
    private Handler handler;
    private String id;
    private ConcurrentHashMap<String, LocalVideoMediaBean> queue;
    private BufferedSink bufferedSink;

    public FileRequestBody(Handler handler, String id, ConcurrentHashMap<String, LocalVideoMediaBean> queue,
                           RequestBody requestBody) {
        this.handler = handler;
        this.id = id;
        this.queue = queue;
        this.requestBody = requestBody;
    }

    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    @Override
    public void writeTo(final BufferedSink sink) throws IOException {
        try {
            // Each call (a retry or redirect writes the body again) wraps its own sink, so that
            // written bytes are reported as progress from zero.
            bufferedSink = Okio.buffer(sink(sink));
            requestBody.writeTo(bufferedSink);
            bufferedSink.flush();
        } catch (Exception e) {
            e.printStackTrace();
            // A canceled entry is no longer in the queue and gets no failure message; the
            // exception still reaches the HTTP client, which ends the request.
            LocalVideoMediaBean bean = queue.get(id);
            if (bean != null) {
                bean.setStatus(FileUploadService.STATE_FAILED);
                Message msg = handler.obtainMessage();
                msg.what = FileUploadService.STATE_FAILED;
                msg.obj = bean;
                handler.sendMessage(msg);
            }
            throw e;
        }

    }

    private Sink sink(BufferedSink sink) {
        return new ForwardingSink(sink) {
            //当前写入字节数
            long bytesWritten = 0L;
            //总字节长度，避免多次调用contentLength()方法
            long contentLength = 0L;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                LocalVideoMediaBean bean = queue.get(id);
                Log.v(TAG,"state:"+(bean == null ? -1 : bean.getStatus()));
                // A canceled entry (status -1, or already removed from the queue) has the chunk
                // dropped without being forwarded, and no progress is posted for it.
                if (bean == null || bean.getStatus() == FileUploadService.STATE_CANCELED){
                    return;
                }
                super.write(source, byteCount);
                if (contentLength == 0) {
                    //获得contentLength的值，后续不再调用
                    contentLength = contentLength();
                }
                //增加当前写入的字节数
                bytesWritten += byteCount;
                //总字节长度和已上传的字节数
                sendMessage(bytesWritten, contentLength());
            }
        };
    }

    @Override
    public long contentLength() throws IOException {
        return requestBody.contentLength();
    }

    /**
     * Mutates the shared entry before posting it. A later write can change position before the
     * handler reads the message.
     */
    private void sendMessage(long position, long size) {
        LocalVideoMediaBean bean = queue.get(id);
        if (bean == null) {
            return;
        }
        bean.setStatus(FileUploadService.STATE_UPLOADING);
        bean.setPosition(position);
        bean.setSize(size);
        Message msg = handler.obtainMessage();
        msg.what = FileUploadService.STATE_UPLOADING;
        msg.obj = bean;
        handler.sendMessage(msg);
    }
}
