// Stand-in for ACProgressLite's ACProgressFlower: a small non-cancellable spinner dialog.
package cc.cloudist.acplibrary;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class ACProgressFlower extends Dialog {
    private ACProgressFlower(Builder b) {
        super(b.context);
        ProgressBar bar = new ProgressBar(b.context);
        bar.setIndeterminateTintList(ColorStateList.valueOf(b.themeColor));
        FrameLayout box = new FrameLayout(b.context);
        int pad = (int) (24 * b.context.getResources().getDisplayMetrics().density * b.sizeRatio * 5);
        box.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(b.bgColor);
        bg.setAlpha((int) (255 * b.bgAlpha));
        bg.setCornerRadius(pad / 2f);
        box.setBackground(bg);
        box.addView(bar);
        setContentView(box);
        setCancelable(false);
    }

    public static class Builder {
        private final Context context;
        private int bgColor = 0xFF555555;
        private float bgAlpha = 0.9f;
        private float sizeRatio = 0.2f;
        private int themeColor = 0xFFFFFFFF;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The direction argument is ignored here, whereas ACProgressLite uses it to set which way
         * the flower's petals turn.
         */
        public Builder direction(int direction) {
            return this;
        }

        public Builder bgColor(int color) {
            bgColor = color;
            return this;
        }

        public Builder bgAlpha(float alpha) {
            bgAlpha = alpha;
            return this;
        }

        public Builder sizeRatio(float ratio) {
            sizeRatio = ratio;
            return this;
        }

        public Builder themeColor(int color) {
            themeColor = color;
            return this;
        }

        /**
         * The fade colour is ignored here, whereas ACProgressLite applies it to the fading petals.
         */
        public Builder fadeColor(int color) {
            return this;
        }

        public ACProgressFlower build() {
            return new ACProgressFlower(this);
        }
    }
}
