/*
 * Binds each SeekHelpEntity into one row of the help-order list: the order number after a label,
 * the price after a yuan sign in a DIN condensed font loaded from assets, then the question and
 * the answer.
 */
package com.jm.ec.main.personal.seek;

import android.graphics.Typeface;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jm.ec.R;

public class SeekHelpAdapter extends BaseQuickAdapter<SeekHelpEntity, BaseViewHolder> {

    RoundedCorners roundedCorners = new RoundedCorners(10);
    /**
     * Glide options that center-crop first and then round the corners by 10 pixels.
     */
    RequestOptions options = new RequestOptions().transform(new CenterCrop(), roundedCorners);

    public SeekHelpAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder holder, SeekHelpEntity item) {
        // The font is loaded from assets and applied to the price view each time a row is bound,
        // before its text is set.
        Typeface priceTypeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/DINCondensedBold.ttf");
        TextView tvPrice = holder.getView(R.id.tv_price);
        tvPrice.setTypeface(priceTypeface);

        holder.setText(R.id.order_num, "订单号码：" + item.getOrder_id());
        // For example, a price of "9.9" is shown as "￥9.9".
        holder.setText(R.id.tv_price, "￥" + item.getPrice());
        holder.setText(R.id.tv_question, item.getQuestion());
        holder.setText(R.id.tv_reply, item.getAnswer());

    }
}
