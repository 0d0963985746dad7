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
    public void writeTo(final BufferedSink sink) {
        try {
            // Created on the first call only. Later calls write through the sink that wrapped the
            // first call's argument.
            if (bufferedSink == null) {
                // Wrap the sink so that written bytes are reported as progress.
                bufferedSink = Okio.buffer(sink(sink));
            }
            requestBody.writeTo(bufferedSink);
            bufferedSink.flush();
        } catch (Exception e) {
            e.printStackTrace();
            // Needs id to still be present in the queue; a missing entry throws
            // NullPointerException here and in write.
            queue.get(id).setStatus(3);
            Message msg = handler.obtainMessage();
            msg.what = 3;
            msg.obj = queue.get(id);
            handler.sendMessage(msg);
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
                Log.v(TAG,"state:"+queue.get(id).getStatus());
                // With status -1 the chunk is dropped without being forwarded, and no progress is
                // posted for it.
                if (queue.get(id).getStatus() == -1){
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
        queue.get(id).setStatus(2);
        queue.get(id).setPosition(position);
        queue.get(id).setSize(size);
        Message msg = handler.obtainMessage();
        msg.what = 2;
        msg.obj = queue.get(id);
        handler.sendMessage(msg);
    }
}
