/*
 * Binds each TopicEntity to a list row. It loads the icon through Glide with the shared
 * crop-and-round options and fills in the name and detail. Each tag view is visible only when its
 * tag is non-empty. The price is drawn in the DIN Condensed asset font with a "￥" prefix.
 * tv_consult is registered as a child click, so consult taps reach the owner's item-child listener
 * rather than the row click.
 */
package com.jm.ec.main.classhome;

import android.graphics.Typeface;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jm.ec.R;

public class TopicListAdapter extends BaseQuickAdapter<TopicEntity, BaseViewHolder> {

    /**
     * Corner radius of 10 pixels. These options are shared by all rows and apply CenterCrop first,
     * then rounding, so the corners are cut on the cropped image.
     */
    RoundedCorners roundedCorners = new RoundedCorners(10);

    //通过配置options来加载圆角图片
    RequestOptions options = new RequestOptions()
            .transform(new CenterCrop(), roundedCorners);




    public TopicListAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, TopicEntity item) {
        //加载特殊字体
        final Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/DINCondensedBold.ttf");
        ImageView imageView = helper.getView(R.id.iv_pic);
        Glide.with(mContext)
                .load(item.getIcon())
                .apply(options)
                .into(imageView);
        helper.setText(R.id.tv_name, item.getName());
        helper.setText(R.id.tv_desc, item.getDetail());
        // A tag whose text is empty is hidden, so rows show between zero and three tags.
        helper.setVisible(R.id.tv_tag1, !item.getTag1().isEmpty());
        helper.setVisible(R.id.tv_tag2, !item.getTag2().isEmpty());
        helper.setVisible(R.id.tv_tag3, !item.getTag3().isEmpty());
        helper.setText(R.id.tv_tag1, item.getTag1());
        helper.setText(R.id.tv_tag2, item.getTag2());
        helper.setText(R.id.tv_tag3, item.getTag3());
        TextView tvPrice = helper.getView(R.id.tv_price);
        tvPrice.setTypeface(typeface);
        helper.setText(R.id.tv_price, "￥" + item.getPrice());

        helper.addOnClickListener(R.id.tv_consult);
    }

}
