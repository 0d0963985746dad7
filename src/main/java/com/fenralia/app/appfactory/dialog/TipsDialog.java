/*
 * Shows a centred, title-less dialog with the text passed to the constructor and one button that
 * dismisses it.
 */
package com.fenralia.app.appfactory.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.fenralia.app.appfactory.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class TipsDialog extends Dialog {
    String tipText;
    private TextView text_tips;
    private TextView text_sure;
    public TipsDialog(Context context,String text) {
        // The WheelDialog style is applied at construction, before any window setup in onCreate.
        super(context, R.style.WheelDialog);
        tipText =text;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, because Android rejects window
        // features once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = this.getWindow();
        window.setGravity(Gravity.CENTER);
        // Clearing the window background and making the decor view transparent lets only the
        // layout's own drawing show. The window then spans the full width and wraps its height.
        window.setBackgroundDrawable(null);
        window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
         setContentView(R.layout.dialog_tips);
         text_tips=findViewById(R.id.text_tips);
         text_sure= findViewById(R.id.text_sure);
         // tipText is stored in the constructor but is only put on screen here, when the dialog is
         // first created.
         text_tips.setText(tipText);
        text_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }
}
