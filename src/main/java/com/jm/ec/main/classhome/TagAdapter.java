/*
 * Shows order labels as single-choice tags. currentPosition names the highlighted row; it starts
 * at 0, and FillingInfoDelegate changes it on click and then redraws. convert compares each row's
 * position with it, giving the selected row white text on background_tag_1 and every other row
 * grey text on background_tag_0.
 */
package com.jm.ec.main.classhome;

import android.graphics.Color;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jm.ec.R;

public class TagAdapter extends BaseQuickAdapter<LabelEntity, BaseViewHolder> {

    private int currentPosition = 0;

    public TagAdapter(int layoutResId) {
        super(layoutResId);
    }

    public void setCurrentPosition(int position){
        currentPosition = position;
    }

    @Override
    protected void convert(BaseViewHolder helper, LabelEntity entity) {
        TextView tvTag = helper.getView(R.id.name);
        tvTag.setText(entity.getType_val());
        if (currentPosition == helper.getPosition()) {
            tvTag.setTextColor(Color.WHITE);
            tvTag.setBackground(mContext.getDrawable(R.drawable.background_tag_1));
        } else {
            tvTag.setTextColor(Color.parseColor("#A7A6AD"));
            tvTag.setBackground(mContext.getDrawable(R.drawable.background_tag_0));
        }
    }
}
