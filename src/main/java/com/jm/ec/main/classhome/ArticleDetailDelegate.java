/*
 * Shows one article in a WebView with its author's profile, fetched by a POST keyed on the tid and
 * aid passed to create(). The request starts from the lazy-init hook, and dataInfo() fills
 * share_url, articleTitle, price and weChatCode, which the share and contact actions read later.
 * Until a successful reply arrives, sharing is skipped and the contact dialog gets an empty code.
 * The host activity must implement OnShareListener to receive the ShareEntity. A contact code is
 * copied to the clipboard before the messaging app is opened by an explicit launcher intent.
 */
package com.jm.ec.main.classhome;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.jm.core.delegates.JumeiDelegate;
import com.jm.core.net.RestClient;
import com.jm.core.util.log.JLogger;
import com.jm.ec.R;
import com.jm.ec.dialog.DialogHelper;
import com.jm.ec.share.OnShareListener;
import com.jm.ec.share.ShareEntity;
import com.jm.ec.share.ShareType;

public class ArticleDetailDelegate extends JumeiDelegate {

    /**
     * Bundle keys under which create() stores the arguments and onCreate() reads them back.
     */
    private static final String AID = "AID";
    private static final String TID = "TID";
    private static final String CONTENT = "CONTENT";

    private String aid;
    private String tid;
    private String titleContent;

    private WebView webView = null;
    private String share_url;
    private OnShareListener shareListener = null;

    private ImageView ivCollect0 = null;
    private ImageView ivCollect1 = null;

    private String weChatCode = "";
    private String articleTitle;
    private String price;

    /**
     * The ids and teaser text go into the fragment arguments rather than fields, so the framework
     * restores them when the fragment is recreated.
     */
    public static ArticleDetailDelegate create(String aid, String tid, String content) {
        ArticleDetailDelegate detailDelegate = new ArticleDetailDelegate();
        Bundle bundle = new Bundle();
        bundle.putString(AID, aid);
        bundle.putString(TID, tid);
        bundle.putString(CONTENT, content);
        detailDelegate.setArguments(bundle);
        return detailDelegate;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast fails with ClassCastException unless the host activity implements
        // OnShareListener.
        shareListener = (OnShareListener) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            aid = getArguments().getString(AID);
            tid = getArguments().getString(TID);
            titleContent = getArguments().getString(CONTENT);
        }
    }

    @Override
    public Object setLayout() {
        return R.layout.article_detail_delegate;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        initView();
        initListener();
    }

    private void initListener() {
        $(R.id.header).setOnClickListener(v -> gotoExpertDetailDelegate());
        $(R.id.tv_consult).setOnClickListener(v -> consult());
        $(R.id.ll_wechat).setOnClickListener(v -> getWeCode());
        $(R.id.iv_back).setOnClickListener(view -> getSupportDelegate().pop());
        $(R.id.ll_share).setOnClickListener(v -> share());
        // Only swaps which of the two collect icons is visible; no request is sent and nothing is
        // stored.
        $(R.id.ll_collect).setOnClickListener(v -> {
            if (ivCollect0.getVisibility() == View.VISIBLE) {
                ivCollect0.setVisibility(View.GONE);
                ivCollect1.setVisibility(View.VISIBLE);
            } else {
                ivCollect0.setVisibility(View.VISIBLE);
                ivCollect1.setVisibility(View.GONE);
            }
        });
    }

    private void gotoExpertDetailDelegate() {
        getSupportDelegate().start(ExpertDetailDelegate.create(tid));
    }

    private void consult() {
        getSupportDelegate().start(ExpertDetailDelegate.create(tid));
    }

    private void getWeCode() {
        // weChatCode is read now for the dialog and again when the confirm callback runs; before
        // dataInfo() finds an expert it is the empty string.
        DialogHelper.create(getContext(), weChatCode, R.layout.dialog_wechat, 0,
                R.id.tv_confirm, () -> copyWechat(getContext(), weChatCode));
    }

    private void share() {
        // share_url is set only by a successful dataInfo(), so a tap before the reply arrives is
        // ignored.
        if (TextUtils.isEmpty(share_url)) {
            return;
        }
        // The title comes from the server reply, while the content is the teaser text passed to
        // create().
        ShareEntity shareEntity = new ShareEntity()
                .setTitle(articleTitle)
                .setContent(titleContent)
                .setShareType(ShareType.IMAGE_TEXT)
                .setUrl(share_url)
                .setResId(R.drawable.lovelogo);
        shareListener.share(shareEntity);
    }

    private void initView() {
        webView = $(R.id.webview);
        ivCollect0 = $(R.id.collect0);
        ivCollect1 = $(R.id.collect1);

    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        requestData();
    }

    private void requestData() {
        // Transport failures and server error codes both end in the same error message; only a
        // success body reaches dataInfo().
        RestClient.builder()
                .url("https://api.example/love/article/article-info")
                .params("tid", tid)
                .params("aid", aid)
                .success(response -> dataInfo(response))
                .failure(this::showErrorMsg)
                .error((code, msg) -> showErrorMsg())
                .build()
                .post();
    }

    private void dataInfo(String response) {
        try {
            JLogger.json(response);
            JSONObject jsonObject = JSON.parseObject(response);
            String code = jsonObject.getString("code");
            // Only code "101" counts as success; any other code is ignored without a message,
            // while a missing code throws and lands in the catch below.
            if (code.equals("101")) {
                JSONObject data = jsonObject.getJSONObject("data");
                JSONObject article = data.getJSONObject("article");
                // share_url and articleTitle are stored before any view is touched, so sharing
                // still works if a later step throws.
                share_url = jsonObject.getJSONObject("data").getString("share_url");
                String content = article.getString("content");
                articleTitle = article.getString("title");
                ((TextView) $(R.id.time)).setText(article.getString("create_time"));
                webView.loadDataWithBaseURL(null, getHtmlData(content), "text/html", "utf-8", null);
                ((TextView) $(R.id.tv_title)).setText(articleTitle);
                $(R.id.ll_consult).setOnClickListener(v -> gotoExpertDetailDelegate());
                JSONObject expert = jsonObject.getJSONObject("data").getJSONObject("expert");
                // Without an expert block, the author sections are hidden and the method returns,
                // leaving weChatCode empty and price null.
                if (expert == null) {
                    $(R.id.ll_consult).setVisibility(View.GONE);
                    $(R.id.ll_go).setVisibility(View.GONE);
                    $(R.id.tv_from).setVisibility(View.GONE);
                    return;
                }
                String expertName = expert.getString("name");
                String expertTitle = expert.getString("title");
                String expertIcon = expert.getString("icon");
                price = expert.getString("price");
                String expertFans = expert.getString("fens");
                weChatCode = expert.getString("wx_char");
                // The fans and collect counts are shown with a literal w appended, so "3.5"
                // becomes "3.5w".
                String expertCollects = expert.getString("collects");
                ((TextView) $(R.id.desc)).setText(expertTitle);
                ((TextView) $(R.id.name)).setText(expertName);
                ((TextView) $(R.id.collect_num)).setText(String.format("%sw", expertCollects));
                ((TextView) $(R.id.fans_num)).setText(String.format("%sw", expertFans));
                Glide.with(getContext())
                        .load(expertIcon)
                        .into((ImageView) $(R.id.header_photo));
                Glide.with(getContext()).load(expertIcon).into((ImageView) $(R.id.header));
                ((TextView) $(R.id.author)).setText(expertName);
            }
        } catch (Exception e) {
            // Any parse failure or missing field, including a null data or article object, ends
            // here with the error message.
            e.printStackTrace();
            showErrorMsg();
        }
    }

    private String getHtmlData(String bodyHTML) {
        // The viewport meta fixes the page to device width without zoom, and the img rule caps
        // images at that width with automatic height overriding inline heights, so a 1200-pixel
        // picture on a 360-pixel screen is shown 360 wide with its aspect ratio kept.
        return "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>" +
                "img{max-width: 100%; width:auto; height:auto!important;}" +
                "</style></head><body>" + bodyHTML + "</body></html>";
    }

    private static void copyWechat(Context context, String wechatNo) {
        // Copies the code as plain text, confirms with a short toast, then tries to open the
        // messaging app.
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("Label", wechatNo);
        cmb.setPrimaryClip(clipData);
        ToastUtils.showShort("微信号已复制！");
        toWechatApp(context);
    }

    /**
     * 微信启动器
     */
    private static void toWechatApp(Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // NEW_TASK is needed because the context passed in need not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            // If the target package is not installed, this throws ActivityNotFoundException, which
            // is caught below to show an install prompt.
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShort("亲，请先安装微信哦");
        }
    }
}
