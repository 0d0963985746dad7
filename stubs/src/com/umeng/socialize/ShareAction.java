// Stand-in for Umeng share (com.umeng.socialize): no share SDK here; a share is recorded in `shared`
// and reported as done (or as an error when there is nothing to share) on the main thread.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ShareAction {
    public static final List<ShareAction> shared = new CopyOnWriteArrayList<>();
    public SHARE_MEDIA platform;
    public UMImage image;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.image = image;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void share() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (image == null || image.bitmap == null) {
                if (callback != null) callback.onError(platform, new IllegalArgumentException("nothing to share"));
                return;
            }
            shared.add(this);
            if (callback != null) callback.onResult(platform);
        });
    }
}
