/*
 * Binds each ArticleEntity to one list row: the picture goes through Glide with a shared option
 * set, the content and title are trimmed into their text views, the creation time is shown as
 * given, and the label view appears only when the label has text.
 */
package com.jm.ec.main.classhome;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jm.ec.R;

public class ArticleAdapter extends BaseQuickAdapter<ArticleEntity, BaseViewHolder> {
    RoundedCorners roundedCorners = new RoundedCorners(10);
    /**
     * CenterCrop runs before the 10-pixel rounding, so the corners are cut on the bitmap already
     * fitted to the view; the options are built once per adapter and reused for every row.
     */
    RequestOptions options = new RequestOptions().transform(new CenterCrop(), roundedCorners);

    public ArticleAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, ArticleEntity item) {
        ImageView imageView = helper.getView(R.id.image);
        Glide.with(mContext).load(item.getPic()).apply(options).into(imageView);
        helper.setText(R.id.content, item.getContent().trim());
        helper.setText(R.id.type, item.getTitle().trim());
        helper.setText(R.id.time, item.getCreate_time());
        helper.setGone(R.id.tag, !item.getLabel().isEmpty());
        helper.setText(R.id.tag, item.getLabel());

    }
}
