/*
 * Builds a bottom-tab home screen with a category list and an article feed whose header holds a
 * banner and four topic buttons. When the view is first lazily initialized, two requests run. A
 * POST loads the article feed, and its parser fills the article adapter, the banner and the shared
 * typeEntities list that the header buttons read. A GET loads the categories into homeAdapter.
 * Banner clicks and image clicks open screens through the parent delegate's support delegate.
 * Image clicks first require a login and then VIP status; failing either, the launcher listener is
 * told or a membership dialog opens.
 */
package com.jm.ec.main.classhome;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.blankj.utilcode.util.ToastUtils;
import com.classic.common.MultipleStatusView;
import com.jm.core.app.Jumei;
import com.jm.core.delegates.bottom.BottomItemDelegate;
import com.jm.core.entity.Chat;
import com.jm.core.entity.TypeEntity;
import com.jm.core.net.RestClient;
import com.jm.core.util.log.JLogger;
import com.jm.ec.R;
import com.jm.ec.login.LoginHelper;
import com.jm.ec.main.classhome.list.Delegate_ClassList;
import com.jm.ec.views.BuyDialog;
import com.jm.ec.webview.WebViewDelegate;
import com.jm.ui.banner.BannerCreator;
import com.jm.ui.launcher.ILauncherListener;
import com.jm.ui.launcher.OnLauncherFinishTag;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class ClassHomeDelegate extends BottomItemDelegate implements OnItemClickListener {

    /**
     * type decides in updateArticleUI whether parsed articles replace the list ("0") or are
     * appended to it ("1"); page is sent as the "page" parameter of the feed request.
     */
    private static final String TYPE_REFRESHING = "0";
    private static final String TYPE_LOAD_MORE = "1";
    private String type = TYPE_REFRESHING;
    private int page = 1;

    /**
     * Replaced by dataInfo on every feed response and then filled by updateTopConsultUI; the four
     * header buttons read indices 0 to 3.
     */
    private List<TypeEntity> typeEntities = new ArrayList<>();
    private MultipleStatusView statusView = null;
    private ConvenientBanner banner = null;
    private ArticleAdapter adapter = null;

    private ClassHomeAdapter homeAdapter = null;
    /**
     * Built in the same order as the banner image list, so a banner click position indexes
     * straight into it.
     */
    private ArrayList<BannerEntity> bannerEntities;
    private View headerView = null;
    private TextView tv1, tv2, tv3, tv4;
    private SmartRefreshLayout refreshLayout = null;
    /**
     * Set in onAttach only when the activity implements ILauncherListener; slected calls it when
     * the user is not logged in.
     */
    public ILauncherListener mILauncherListener = null;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // An activity that does not implement the interface leaves the listener null.
        if (activity instanceof ILauncherListener) {
            mILauncherListener = (ILauncherListener) activity;
        }
    }

    @Override
    public Object setLayout() {
        return R.layout.home_page_delegate;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        // The request callbacks write to statusView, both adapters and tv1 to tv4, which are
        // assigned in initView.
        initView();
        initListener();
    }

    private void initListener() {
        // Each of the five image views passes its own fixed id to slected, which forwards it to
        // Delegate_ClassList.
        $(R.id.image1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slected(60);
            }
        });
        $(R.id.image2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slected(65);
            }
        });
        $(R.id.image3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slected(66);
            }
        });
        $(R.id.image4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slected(67);
            }
        });
        $(R.id.image5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slected(68);
            }
        });
    }

    /**
     * Three outcomes: logged in and VIP starts Delegate_ClassList(id); logged in without VIP opens
     * the membership dialog; not logged in reports NOT_SIGNED to the launcher listener.
     */
    private void slected(int id) {
        if (LoginHelper.isLogin()) {
            if (!Jumei.isVip()) {
                //请先成为会员
                buyDialog();
            } else {
                // Started from the parent delegate's support delegate, like every other screen
                // this class opens.
                getParentDelegate().getSupportDelegate().start(new Delegate_ClassList(id));
            }
        } else mILauncherListener.onLauncherFinish(OnLauncherFinishTag.NOT_SIGNED);
    }

    @Override
    public void wxCall() {
        super.wxCall();
    }

    /**
     * Two lists are set up: recycler_view shows categories through homeAdapter, and
     * recycler_article shows articles through adapter, with the banner header above them.
     */
    private void initView() {
        statusView = $(R.id.multiply_view);
        RecyclerView recyclerView = $(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        homeAdapter = new ClassHomeAdapter(R.layout.item_homeclass, this);
        recyclerView.setAdapter(homeAdapter);

        // Inflated with no parent, then bound by initHeaderView before it is added as the article
        // adapter's header.
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.header_artice, null);
        RecyclerView articleView = $(R.id.recycler_article);
        articleView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ArticleAdapter(R.layout.item_article_list);
        articleView.setAdapter(adapter);
        initHeaderView(headerView);
        adapter.addHeaderView(headerView);
    }

    private void initHeaderView(View container) {
        banner = container.findViewById(R.id.banner);
        tv1 = container.findViewById(R.id.tv1);
        tv2 = container.findViewById(R.id.tv2);
        tv3 = container.findViewById(R.id.tv3);
        tv4 = container.findViewById(R.id.tv4);
        // Each text view opens the topic list for its own index in typeEntities (tv1 uses 0, tv4
        // uses 3). While the list is still empty, a short toast appears instead.
        tv1.setOnClickListener(v -> {
            if (typeEntities != null && typeEntities.size() != 0)
                toplist(typeEntities.get(0).getValue(), typeEntities.get(0).getKey());
            else ToastUtils.showShort("当前网络不可用");
        });
        tv2.setOnClickListener(v -> {
            if (typeEntities != null && typeEntities.size() != 0)
                toplist(typeEntities.get(1).getValue(), typeEntities.get(1).getKey());
            else ToastUtils.showShort("当前网络不可用");
        });
        tv3.setOnClickListener(v -> {
            if (typeEntities != null && typeEntities.size() != 0)
                toplist(typeEntities.get(2).getValue(), typeEntities.get(2).getKey());
            else ToastUtils.showShort("当前网络不可用");
        });
        tv4.setOnClickListener(v -> {
            if (typeEntities != null && typeEntities.size() != 0)
                toplist(typeEntities.get(3).getValue(), typeEntities.get(3).getKey());
            else ToastUtils.showShort("当前网络不可用");
        });
    }

    /**
     * Passes the entry's value and key to TopicListDelegate.create and pushes the result from the
     * parent delegate.
     */
    private void toplist(String value, String key) {

        getParentDelegate().getSupportDelegate().start(TopicListDelegate.create(value, key));

    }

    /**
     * Lazy init fires both requests: requestData loads the article feed, banner and topics;
     * requestDatas loads the categories.
     */
    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        requestData();
        requestDatas();
        startShareWithCheck();
    }

    /**
     * GET for the category list. Without network, the status view shows its no-network state. On
     * success, dataInfos parses the body. On failure or error, the header is removed and the error
     * state is shown.
     */
    private void requestDatas() {
        RestClient.builder()
                .url("http://weapp.api.example/index.php?r=qinggan/article/get-article-one&type=2")
                .checkNet(getContext(), () -> statusView.showNoNetwork())
                .success(response -> dataInfos(response))
                .failure(() -> {
                    // Removing the header hides the banner and topic buttons, which would
                    // otherwise stay empty after a failed load.
                    if (adapter != null)
                        adapter.removeAllHeaderView();
                    statusView.showError();

                })
                .error((code, msg) -> {
                    if (adapter != null) adapter.removeAllHeaderView();
                    statusView.showError();
                })
                .build()
                .get();
    }

    /**
     * If a refresh layout is attached, its refresh and load-more indicators are finished before
     * the new request starts.
     */
    private void requestData() {
        if (refreshLayout != null) {
            refreshLayout.finishLoadmore();
            refreshLayout.finishRefresh();
        }
        // POST for the article feed, carrying the current page number; dataInfo handles the
        // response.
        RestClient.builder()
                .url("http://qg.api.example/love/article/question-list")
                .params("page", page)
                .checkNet(getContext(), () -> statusView.showNoNetwork())
                .success(response -> dataInfo(response))
                .failure(() -> {
                    if (adapter != null)
                        adapter.removeAllHeaderView();
                    statusView.showError();

                })
                .error((code, msg) -> {
                    if (adapter != null) adapter.removeAllHeaderView();
                    statusView.showError();
                })
                .build()
                .post();

    }

    /**
     * Only code "101" counts as success; any other code shows the response's msg as a toast and
     * leaves the list alone. Each data element becomes a ClassHomeBean holding its child array as
     * ChildList entries. For example, two elements, the first with three children, give two beans,
     * and the first bean holds three children.
     */
    private void dataInfos(String response) {
        JLogger.json(response);
        try {
            JSONObject jsonObjects = JSON.parseObject(response);
            List<ClassHomeBean> classHomeBeans = new ArrayList<>();
            String code = jsonObjects.getString("code");
            // A missing code makes code null, so equals throws; the catch below swallows it and
            // homeAdapter keeps its previous data.
            if (!code.equals("101")) {
                String msg = jsonObjects.getString("msg");
                ToastUtils.showShort(msg);
                return;
            } else {
                JSONArray jsonarray = jsonObjects.getJSONArray("data");
                for (int i = 0; i < jsonarray.size(); i++) {
                    JSONObject jsondata = jsonarray.getJSONObject(i);
                    String id = jsondata.getString("id");
                    String pid = jsondata.getString("pid");
                    String cate_name = jsondata.getString("cate_name");
                    String little_name = jsondata.getString("little_name");
                    String cover = jsondata.getString("cover");
                    JSONArray child = jsondata.getJSONArray("child");
                    ArrayList<ClassHomeBean.ChildList> childLists = new ArrayList<>();
                    for (int j = 0; j < child.size(); j++) {
                        JSONObject childdata = child.getJSONObject(j);
                        String childid = childdata.getString("id");
                        String childpid = childdata.getString("pid");
                        String childcate_name = childdata.getString("cate_name");
                        String childlittle_name = childdata.getString("little_name");
                        String childcover = childdata.getString("cover");
                        ClassHomeBean.ChildList childList = new ClassHomeBean.ChildList(childid, childpid, childcate_name, childlittle_name, childcover);
                        childLists.add(childList);
                    }
                    ClassHomeBean bean = new ClassHomeBean(id, pid, cate_name, little_name, cover, childLists);
                    classHomeBeans.add(bean);
                }
                // Replaces the whole category list rather than appending to it.
                homeAdapter.setNewData(classHomeBeans);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the article feed with the same "101" rule as dataInfos. It also refills typeEntities
     * from dd_data, along with the banner.
     */
    private void dataInfo(String response) {
        JLogger.json(response);
        // Indicators are finished again here, since this runs when the response arrives.
        if (refreshLayout != null) {
            refreshLayout.finishLoadmore();
            refreshLayout.finishRefresh();
        }
        try {
            JSONObject jsonObjects = JSON.parseObject(response);
            ArrayList<ArticleEntity> list = new ArrayList<>();
            // Reset before the code check, so a non-"101" response leaves the list empty and the
            // header buttons fall back to the toast.
            typeEntities = new ArrayList<>();
            String code = jsonObjects.getString("code");
            if (!code.equals("101")) {
                String msg = jsonObjects.getString("msg");
                ToastUtils.showShort(msg);
                return;
            } else {
                // The data object supplies three arrays, handled in this order. An exception while
                // parsing one skips the ones after it.
                JSONArray dataList = jsonObjects.getJSONObject("data").getJSONArray("article_list");
                JSONArray banner = jsonObjects.getJSONObject("data").getJSONArray("banner");
                JSONArray topConsult = jsonObjects.getJSONObject("data").getJSONArray("dd_data");
                updateArticleUI(list, dataList);
                updateBannerUI(banner);
                updateTopConsultUI(topConsult);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The banner is rebuilt only for a non-empty array; otherwise the previous banner and
     * bannerEntities stay. Images and entities are added in the same loop, so their positions
     * match, and this class is passed as the click listener.
     */
    private void updateBannerUI(JSONArray bannerArray) {
        if (bannerArray != null && bannerArray.size() != 0) {
            ArrayList<String> imgs = new ArrayList<>();
            bannerEntities = new ArrayList<>();
            for (int i = 0; i < bannerArray.size(); i++) {
                JSONObject data = bannerArray.getJSONObject(i);
                String img = data.getString("image");
                String url = data.getString("url");
                String type = data.getString("type");
                imgs.add(img);
                bannerEntities.add(new BannerEntity(img, url, type));
            }
            BannerCreator.setDefault(banner, imgs, this, true);
        }
    }

    @Override
    public void onItemClick(int position) {
        // type "1" opens ExpertDetailDelegate with the url. type "2" opens WebViewDelegate with an
        // empty first argument and the url. Any other type does nothing.
        BannerEntity entity = bannerEntities.get(position);
        switch (entity.type) {
            case "1":
                getParentDelegate().getSupportDelegate().start(ExpertDetailDelegate.create(entity.url));
                break;
            case "2":
                getParentDelegate().getSupportDelegate().start(WebViewDelegate.create("", entity.url));
                break;
        }
    }

    /**
     * Each dd_data entry becomes a TypeEntity built from type_key and type_val. The first four
     * values label tv1 to tv4, and the list is handed to the global configurator through
     * withConsultEntities.
     */
    private void updateTopConsultUI(JSONArray topConsult) {
        for (int i = 0; i < topConsult.size(); i++) {
            JSONObject data = topConsult.getJSONObject(i);
            String name = data.getString("type_val");
            String type = data.getString("type_key");
            typeEntities.add(new TypeEntity(type, name));
        }
        tv1.setText(typeEntities.get(0).getValue());
        tv2.setText(typeEntities.get(1).getValue());
        tv3.setText(typeEntities.get(2).getValue());
        tv4.setText(typeEntities.get(3).getValue());
        Jumei.getConfigurator().withConsultEntities(typeEntities);
    }

    /**
     * Switches to the content state before parsing. Items with an empty pic are skipped. An item
     * with an empty or missing label array gets an empty label.
     */
    private void updateArticleUI(List<ArticleEntity> list, JSONArray dataList) {
        // Shows content before parsing, so the status view leaves its loading or error state even
        // if every item is skipped. For example, five items with one empty pic add four entries.
        statusView.showContent();
        for (int j = 0; j < dataList.size(); j++) {
            JSONObject data = dataList.getJSONObject(j);
            String aid = data.getString("aid");
            String tid = data.getString("tid");
            String pic = data.getString("pic");
            String content = data.getString("content");
            String title = data.getString("title");
            String time = data.getString("create_time");
            JSONArray labels = data.getJSONArray("label");
            String label = labels == null || labels.isEmpty() ? "" : labels.getString(0);
            if (!TextUtils.isEmpty(pic))
                list.add(new ArticleEntity(aid, pic, content, title, label, time, tid));
        }
        // "0" replaces the adapter's data; any other type appends to it.
        if (TYPE_REFRESHING.equals(type)) {
            adapter.setNewData(list);
        } else {
            adapter.addData(list);
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Reapplies the status bar style each time this screen becomes visible.
        changeStatusBar();
    }

    /**
     * One banner slide: image is its picture, and url and type decide which screen onItemClick
     * opens.
     */
    private class BannerEntity {
        public String image = null;
        public String url = null;
        public String type = null;

        public BannerEntity(String image, String url, String type) {
            this.image = image;
            this.url = url;
            this.type = type;
        }
    }

    /**
     * Opens the membership prompt. The content view is set after show() so that it replaces the
     * layout AlertDialog installs when shown. Tapping the layout opens BuyDialog for this
     * delegate, and cancel closes the prompt.
     */
    public void buyDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
        alertDialog.show();
        final Window window = alertDialog.getWindow();
        if (window != null) {
            window.setContentView(R.layout.dialog_vip);
            window.setGravity(Gravity.CENTER);
            window.setWindowAnimations(R.style.anim_panel_up_from_bottom);
            //设置背景色透明
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            //设置窗口宽度
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            //变暗窗口后面的内容
            params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            //后面内容的变暗程度
            params.dimAmount = 0.5f;
            window.setAttributes(params);
            window.findViewById(R.id.layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BuyDialog.INSTANCE.showDialog(getContext(), ClassHomeDelegate.this);
                }
            });
            window.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.cancel();
                }
            });
            TextView price = (TextView) window.findViewById(R.id.price);
            // The third price is shown once the three prices are loaded; before that the layout's
            // default text stays.
            List<Chat.DataBean> chatProductPrice = Jumei.getChatProductPrice();
            if (chatProductPrice.size() >= 3) {
                price.setText(chatProductPrice.get(2).price);
            }
        }
    }

}
