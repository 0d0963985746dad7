/*
 * Binds each ScoreMod task into a list row showing its name, first detail line, daily point cap, a
 * completed/limit count with a matching SeekBar, and an action button. getView reuses convertView
 * and sets every view's state each time, because a recycled row would otherwise keep the previous
 * item's text, colours and listener. When the completed count equals the limit, the button reads
 * 已完成 and has no listener. Otherwise a tap opens InviteActivity for 邀请注册, or posts
 * NotifyHomeSwitchTab for other names, and then finishes the hosting Activity.
 */
package com.fenralia.app.appfactory.adaptor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torvarex.project.shanshipin.bean.NotifyHomeSwitchTab;
import com.fenralia.app.appfactory.R;
import com.fenralia.app.appfactory.activity.invite.InviteActivity;
import com.fenralia.app.model.adaptor.BaseAdaptor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.nortanix.mod.ScoreMod;

import org.greenrobot.eventbus.EventBus;

public class IntehrallistAdapter extends BaseAdaptor<ScoreMod> {
    public IntehrallistAdapter(Context context){
        super(context);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            // Inflating with a null parent means the row root's layout params are not resolved
            // against the list.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_integral_list_new, null);
        }
        TextView textName = (TextView) convertView.findViewById(R.id.item_integral_text);
        TextView textDescription = (TextView) convertView.findViewById(R.id.text_description);
        TextView textMost = (TextView) convertView.findViewById(R.id.text_most);
        TextView textNum = convertView.findViewById(R.id.text_num);
        TextView textDo = convertView.findViewById(R.id.img_do);
        SeekBar bar = convertView.findViewById(R.id.seekbar);
        // item is final so the click listener below can read the task this row was bound to.
        final ScoreMod item = mContentListData.get(position);
        textName.setText(item.getName());

        if(item.getDetail() != null && item.getDetail().size() > 0){
            textDescription.setText(item.getDetail().get(0));
        }else {
            // The description is cleared explicitly so a recycled row does not keep the previous
            // item's detail text.
            textDescription.setText("");
        }
        textMost.setText("每日上限"+item.getTodayIntegralTotal()+"分");
        // For example, 3 completed rules with a limit of 5 shows "3/5".
        textNum.setText(item.getStatus_detail().getComplete_rules()+"/"+
                item.getStatus_detail().getLimit_count());
        if(item.getStatus_detail().getComplete_rules() == item.getStatus_detail().getLimit_count()){
            textDo.setBackground(mContext.getDrawable(R.drawable.bg_do_task));
            textDo.setTextColor(Color.parseColor("#CCCCCC"));
            textDo.setText("已完成");
            // The listener is removed because a recycled row may still carry one from an
            // unfinished task.
            textDo.setOnClickListener(null);
        }else {
            textDo.setBackground(mContext.getDrawable(R.drawable.bg_do_task2));
            textDo.setText("做任务");
            textDo.setTextColor(Color.parseColor("#FFFFFF"));
            textDo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if("运动步数".equals(item.getName())||"每日签到".equals(item.getName())){

                    }else if("邀请注册".equals(item.getName())){
                        mContext.startActivity(new Intent(mContext, InviteActivity.class));
                        ((Activity)mContext).finish();
                    } else{
                        //需要跳转到首页
                        // Casting mContext to Activity assumes the adapter was built with an
                        // Activity context.
                        EventBus.getDefault().post(new NotifyHomeSwitchTab());
                        ((Activity)mContext).finish();
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
        // Max is set before progress because SeekBar clamps progress to the current max. With 3 of
        // 5 on a row whose old max was 2, setting progress first would store 2.
        bar.setMax(item.getStatus_detail().getLimit_count());
        bar.setProgress(item.getStatus_detail().getComplete_rules());
        // Items with action 5 or 6 hide the daily cap text; all others show it, so a reused row is
        // always reset.
        if(item.getAction() == 5||item.getAction() == 6){
            textMost.setVisibility(View.GONE);
        }else{
            textMost.setVisibility(View.VISIBLE);
        }

        return convertView;
    }
}
