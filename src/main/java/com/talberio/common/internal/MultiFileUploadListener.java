package com.talberio.common.internal;

import com.yoake.photo.manager.bean.NetMediaMeta;

/** Callbacks of FileUploadService's queue, on the main thread. */
public interface MultiFileUploadListener {
    void onStart(String id);

    void onProgress(String id, long pos, long size);

    void onSuccess(String id, NetMediaMeta data);

    void onFail(String id, int code);

    void onCanceled(String id);

    void onTranscoding(String id);

    void onFinished(int success, int failed, int canceled);
}
