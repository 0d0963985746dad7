package com.fenralia.app.newsmodule.fragment.baoliao.api;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/** File body that reports upload percentage, finish and error on the main thread. */
public class ProgressRequestBody extends RequestBody {
    public interface UploadCallbacks {
        void onProgressUpdate(int percentage);

        void onError();

        void onFinish();
    }

    private final File file;
    private final MediaType type;
    private final UploadCallbacks listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ProgressRequestBody(File file, MediaType type, UploadCallbacks listener) {
        this.file = file;
        this.type = type;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return type;
    }

    @Override
    public long contentLength() {
        return file.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long total = file.length(), done = 0;
        byte[] buf = new byte[4096];
        try (FileInputStream in = new FileInputStream(file)) {
            int n;
            while ((n = in.read(buf)) != -1) {
                sink.write(buf, 0, n);
                done += n;
                final int p = total == 0 ? 100 : (int) (100 * done / total);
                if (listener != null) handler.post(() -> listener.onProgressUpdate(p));
            }
            if (listener != null) handler.post(listener::onFinish);
        } catch (IOException e) {
            if (listener != null) handler.post(listener::onError);
            throw e;
        }
    }
}
