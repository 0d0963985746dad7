/*
 * Streams a local file into an OkHttp request body in 2048-byte chunks and posts progress, finish
 * and error callbacks to the main thread. Progress is reported only from the second writeTo call
 * on an instance: mIsSecond turns true only after a write that threw nothing, while onFinish or
 * onError is posted on every call.
 */
package com.talberio.common.util.crms;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

public class ProgressRequestBody extends RequestBody {

    private  File mFile;
     private  String mPath;
     private  UploadCallbacks mListener;
     private MediaType contentType;
     private String tag;
     private boolean mIsSecond;

     private static final int DEFAULT_BUFFER_SIZE = 2048;

//    file: 本地文件
//    listener: 传输状态回调
     public ProgressRequestBody(File file, MediaType contentType, String tag, final UploadCallbacks listener) {
          this.mFile = file;
          this.contentType = contentType;
          this.mListener = listener;
          this.tag = tag;
     }


    @Override
    public MediaType contentType() {
        return contentType;
    }

    @Override
    public long contentLength() throws IOException {
        // Read from the file at call time, so it must match the bytes writeTo later sends.
        return mFile.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long fileLength = mFile.length();
        byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
        // Opened before the try, so a failure to open propagates without an onError post.
        FileInputStream in = new FileInputStream(mFile);
        long uploaded = 0;

        Handler handler = new Handler(Looper.getMainLooper());
         //第一次写入时不回调进度，第二次及以后才回调
        try {
            int read;
            if(mIsSecond){
               handler.post(new ProgressUpdater(0,0, fileLength));
            }

           while ((read = in.read(buffer)) != -1) {
                //第一次写入时不回调进度，第二次及以后才回调
                if(mIsSecond) {
                    // Posted before the chunk is written, so the percentage already counts it.
                    handler.post(new ProgressUpdater(read, uploaded, fileLength));
                }
               uploaded += read;
               sink.write(buffer, 0, read);
           }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.onFinish();
                }
            });
        }catch (Exception e){
            // The exception is rethrown after posting, so the HTTP call itself still fails.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.onError();
                }
            });
            throw e;
        }finally {
            in.close();
        }

        mIsSecond = true;
    }


    /**
     *  接口类： 传输状态
     */
    public interface UploadCallbacks {
        void onProgressUpdate(int percentage);
        void onFinish();
        void onError();
    }

    /**
     * 定义UI变化
     */
    private class ProgressUpdater implements Runnable {
        private long read;
        private long mUploaded;
        private long mTotal;

        public ProgressUpdater(long read, long uploaded, long total) {
            this.read = read;
            this.mUploaded = uploaded;
            this.mTotal = total;
        }

        @Override
        public void run() {
            // The percentage is truncated to an int: a 5000-byte file sent as chunks of 2048, 2048
            // and 904 gives 40, 81 and 100, and an empty file reports 100 instead of dividing by
            // zero.
            mListener.onProgressUpdate(mTotal == 0 ? 100 : (int)(100 * (mUploaded + read) / mTotal));
        }
    }
}
