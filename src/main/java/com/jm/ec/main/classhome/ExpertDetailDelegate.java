/*
 * Shows one expert's profile, consultation prices and article list, fetched from the server by the
 * expert id passed in through create(). create() stores the id in the arguments and onCreate reads
 * it back. onBindView wires the buttons and builds the list, then onLazyInitView posts the request
 * whose success handler, dataInfo, fills the views and the fields that share(), the pay button and
 * FillingInfoDelegate read. The radio group only changes tag and which price is highlighted. The
 * host activity must implement OnShareListener, because onAttach casts it.
 */
package com.jm.ec.main.classhome;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.jm.core.delegates.JumeiDelegate;
import com.jm.core.net.RestClient;
import com.jm.core.util.log.JLogger;
import com.jm.ec.R;
import com.jm.ec.share.OnShareListener;
import com.jm.ec.share.ShareEntity;
import com.jm.ec.share.ShareType;

import java.util.ArrayList;
import java.util.List;

public class ExpertDetailDelegate extends JumeiDelegate {
    /**
     * Argument key under which create() stores the expert id and onCreate reads it back.
     */
    private static final String EXPERT_ID = "EXPERT_ID";
    /**
     * Stays "" when no arguments are set; it is sent as tid in the request and passed to
     * FillingInfoDelegate.
     */
    private String expertId = "";
    private RadioGroup radioGroup;
    private RecyclerView recyclerView;
    private ArticleAdapter adapter = null;
    private OnShareListener shareListener = null;
    /**
     * Empty until a "101" response supplies one, and share() does nothing while it is empty.
     */
    private String share_url = "";
    /**
     * voice_price and video_price stay null until dataInfo runs, then hold the server value or the
     * default; both go to FillingInfoDelegate on pay.
     */
    private String voice_price;
    private String video_price;
    private String price = "";
    // selected consultation type: "1" text, "2" voice, "3" video
    private String tag = "1";
    private String name;
    private String detail;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity does not implement OnShareListener.
        shareListener = (OnShareListener) activity;
    }

    /**
     * Builds the screen with the expert id stored in its arguments rather than in a field, so
     * onCreate can read it back whenever the screen is created.
     */
    public static ExpertDetailDelegate create(String id) {
        ExpertDetailDelegate delegate = new ExpertDetailDelegate();
        Bundle bundle = new Bundle();
        bundle.putString(EXPERT_ID, id);
        delegate.setArguments(bundle);
        return delegate;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            expertId = getArguments().getString(EXPERT_ID);
        }
    }

    @Override
    public Object setLayout() {
        return R.layout.expert_detail_delegate;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        $(R.id.iv_back).setOnClickListener(v -> getSupportDelegate().pop());

        $(R.id.share).setOnClickListener(v -> share());

        $(R.id.pay).setOnClickListener(v -> {
            // Passes the selected tag and the price fields as they stand; tapped before the
            // response arrives, price is "" and voice_price, video_price and name are null.
            getSupportDelegate().start(FillingInfoDelegate.create(expertId, price, voice_price, video_price, tag, name));
        });

        $(R.id.ll_desc).setOnClickListener(view -> {
            getSupportDelegate().start(ExpertDescDelegate.create());
        });
        // initView must run here, before onLazyInitView, because dataInfo uses the adapter and
        // recyclerView it creates.
        initView();
    }

    private void initView() {
        radioGroup = $(R.id.radio_group);
        recyclerView = $(R.id.recycler_view);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        adapter = new ArticleAdapter(R.layout.item_article_list);
        recyclerView.setAdapter(adapter);
        // The lambda's adapter parameter shadows the field, so the item is read through
        // this.adapter.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            ArticleEntity entity = this.adapter.getItem(position);
            getSupportDelegate().start(ArticleDetailDelegate.create(entity.getAid(), entity.getTid(), entity.getContent()));
        });

        // Any checked id other than rb_select1 or rb_select2 falls to the video branch. Each
        // branch colours the chosen price pink and the other two dark, and sets the matching
        // description.
        radioGroup.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            if (checkedId == R.id.rb_select1) {
                tag = "1";
                ((TextView) $(R.id.price1)).setTextColor(Color.parseColor("#FF8AAA"));
                ((TextView) $(R.id.price2)).setTextColor(Color.parseColor("#2b2b2b"));
                ((TextView) $(R.id.price3)).setTextColor(Color.parseColor("#2b2b2b"));
                ((TextView) $(R.id.tv_desc)).setText("与咨询师进行文字咨询");
            } else if (checkedId == R.id.rb_select2) {
                tag = "2";
                ((TextView) $(R.id.price1)).setTextColor(Color.parseColor("#2b2b2b"));
                ((TextView) $(R.id.price3)).setTextColor(Color.parseColor("#2b2b2b"));
                ((TextView) $(R.id.price2)).setTextColor(Color.parseColor("#FF8AAA"));
                ((TextView) $(R.id.tv_desc)).setText("与咨询师进行60分钟的语音咨询");

            } else {
                tag = "3";
                ((TextView) $(R.id.price1)).setTextColor(Color.parseColor("#2b2b2b"));
                ((TextView) $(R.id.price2)).setTextColor(Color.parseColor("#2b2b2b"));
                ((TextView) $(R.id.price3)).setTextColor(Color.parseColor("#FF8AAA"));
                ((TextView) $(R.id.tv_desc)).setText("与咨询师进行60分钟的视频咨询");
            }
        });

    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Fetches the expert when the screen is first shown rather than at bind time, so the views
        // and adapter already exist.
        getExpertInfo();
    }

    private void getExpertInfo() {
        // Posts page 1 and the expert id; failure and error responses both show the same message.
        RestClient.builder().url("http://qg.example/love/article/get-teacher-info")
                .params("page", 1)
                .params("tid", expertId)
                .success(response -> {
                    dataInfo(response);

                })
                .failure(this::showErrorMsg)
                .error((code, msg) -> showErrorMsg())
                .build().post();
    }

    /**
     * Only code "101" fills the views; any other code leaves the screen unchanged with no message,
     * while a response with no code makes code.equals throw, and the catch shows the error.
     */
    private void dataInfo(String response) {
        try {
            JLogger.json(response);
            List<ArticleEntity> list = new ArrayList<>();
            JSONObject body = JSON.parseObject(response);
            String code = body.getString("code");
            if (code.equals("101")) {
                share_url = body.getJSONObject("data").getString("share_url");
                JSONObject obj = body.getJSONObject("data").getJSONObject("expert");
                voice_price = obj.getString("voice_price");
                video_price = obj.getString("video_price");
                // fall back to a default price when none is given
                voice_price = TextUtils.isEmpty(voice_price) ? "88" : voice_price;
                video_price = TextUtils.isEmpty(video_price) ? "88" : video_price;
                name = obj.getString("name");
                String expertTitle = obj.getString("title");
                price = obj.getString("price");
                detail = obj.getString("detail");
                String photo = obj.getString("icon");
                ((TextView) $(R.id.name)).setText(name);
                ((TextView) $(R.id.position)).setText(expertTitle);
                Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/DINCondensedBold.ttf");
                ((TextView) $(R.id.price)).setTypeface(typeface);
                ((TextView) $(R.id.price)).setText("￥" + price);
                ((TextView) $(R.id.price1)).setText("￥" + price + "元/次");
                ((TextView) $(R.id.price2)).setText("￥" + voice_price + "元/次");
                ((TextView) $(R.id.price3)).setText("￥" + video_price + "元/次");
                ((TextView) $(R.id.desc)).setText(detail);
                RoundedCorners roundedCorners = new RoundedCorners(10);
                // CenterCrop runs before RoundedCorners, so the 10 px corners are rounded on the
                // already cropped image.
                RequestOptions options = new RequestOptions().transform(new CenterCrop(), roundedCorners);
                Glide.with(getContext()).load(photo).apply(options).into((ImageView) $(R.id.photo));

                JSONArray array = body.getJSONObject("data").getJSONArray("article");
                for (int i = 0; i < array.size(); i++) {
                    // Reuses obj, which held the expert object, for each article in turn.
                    obj = array.getJSONObject(i);
                    String aid = obj.getString("aid");
                    String tid = obj.getString("tid");
                    String img = obj.getString("pic");
                    String content = obj.getString("content");
                    String title = obj.getString("title");
                    String time = obj.getString("create_time");
                    // Only the first label is kept; an empty or missing label array gives "".
                    JSONArray labels = obj.getJSONArray("label");
                    String label = labels == null || labels.isEmpty() ? "" : labels.getString(0);
                    ArticleEntity entity = new ArticleEntity(aid, img, content, title, label, time, tid);
                    list.add(entity);
                }
                // An empty article array shows the empty layout and keeps the current list data; a
                // missing array throws on size() and reaches the catch.
                if (list.size() == 0) {
                    adapter.setEmptyView(R.layout.empty_view, recyclerView);
                } else {
                    adapter.setNewData(list);
                }
            }
        } catch (Exception e) {
            // Parse or missing-field errors show the error message. Fields set before the failure
            // keep their new values.
            e.printStackTrace();
            showErrorMsg();
        }
    }

    private void share() {
        // Before a successful response share_url is "", so the tap is ignored.
        if (TextUtils.isEmpty(share_url)) {
            return;
        }
        ShareEntity entity = new ShareEntity()
                .setTitle(name)
                .setContent(detail)
                .setShareType(ShareType.IMAGE_TEXT).setUrl(share_url)
                .setResId(R.drawable.lovelogo);
        shareListener.share(entity);

    }
}
