/*
 * Shows a paged list of topic entries that is fetched by POST and supports pull-to-refresh and
 * load-more, with a title bar and back button that appear only when a title is passed in. The
 * shared fields type and page connect the refresh callbacks to requestData, dataInfo and
 * requestFailed. type decides whether a response replaces the adapter's rows or is appended to
 * them. page is the 1-based page sent to the server, and a failed load-more steps it back. Tapping
 * a row opens ExpertDetailDelegate, and tapping a child view of a row opens FillingInfoDelegate.
 */
package com.jm.ec.main.classhome;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ajguan.library.EasyRefreshLayout;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.classic.common.MultipleStatusView;
import com.jm.core.delegates.JumeiDelegate;
import com.jm.core.net.RestClient;
import com.jm.core.util.log.JLogger;
import com.jm.ec.R;

import java.util.ArrayList;
import java.util.List;

public class TopicListDelegate extends JumeiDelegate implements EasyRefreshLayout.EasyEvent {

    /**
     * Bundle keys written by create and read back in onCreate.
     */
    private static final String ARG_TITLE = "ARG_TITLE";
    private static final String ARG_ID = "ARG_ID";
    /**
     * TYPE_REFRESHING makes dataInfo replace the adapter contents; TYPE_LOAD_MORE makes it append
     * and makes requestFailed roll page back.
     */
    private static final String TYPE_REFRESHING = "0";
    private static final String TYPE_LOAD_MORE = "1";

    private MultipleStatusView statusView = null;
    private EasyRefreshLayout refreshLayout = null;
    private TopicListAdapter topicAdapter = null;

    /**
     * Set by onRefreshing and onLoadMore before each request; the defaults make the first lazy
     * load a refresh of page 1.
     */
    private String type = TYPE_REFRESHING;
    private int page = 1;

    private String titleName = "";
    private String typeId = "";
    /**
     * True only for a non-empty title; it also decides which delegate's stack new screens are
     * started on.
     */
    private boolean showTitle = false;

    /**
     * Factory that stores title and id as arguments, since onCreate reads them from there rather
     * than from constructor fields.
     */
    public static TopicListDelegate create(String title,String id) {
        TopicListDelegate delegate = new TopicListDelegate();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_ID, id);

        delegate.setArguments(args);
        return delegate;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, titleName and typeId stay "" and the list is requested with an empty
        // type.
        if (getArguments() != null) {
            titleName = getArguments().getString(ARG_TITLE);
            typeId = getArguments().getString(ARG_ID);
        }
        showTitle = !TextUtils.isEmpty(titleName);
    }

    @Override
    public Object setLayout() {
        return R.layout.topic_list_delegate;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, View rootView) {
        initTitle();
        initView();
        initListener();
    }

    /**
     * Title and back button are shown or hidden together, so a screen created without a title has
     * no back button.
     */
    private void initTitle() {
        ((TextView) $(R.id.tv_title)).setText(titleName);
        $(R.id.tv_title).setVisibility(showTitle ? View.VISIBLE : View.GONE);
        $(R.id.iv_back).setVisibility(showTitle ? View.VISIBLE : View.GONE);
    }

    private void initListener() {
        $(R.id.iv_back).setOnClickListener(v -> {
            getSupportDelegate().pop();
        });
    }

    private void initView() {
        statusView = $(R.id.multiply_view);

        refreshLayout = $(R.id.fresh_layout);
        // Registering this as the EasyEvent is what routes pull-down to onRefreshing and
        // scroll-to-end to onLoadMore.
        refreshLayout.addEasyEvent(this);

        RecyclerView mRecyclerView = $(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        topicAdapter = new TopicListAdapter(R.layout.item_topic_list);
        mRecyclerView.setAdapter(topicAdapter);

        // Reads the tapped row's fields from the adapter data and passes them to
        // FillingInfoDelegate along with the fixed value "1".
        topicAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            String name = topicAdapter.getData().get(position).getName();
            String price = topicAdapter.getData().get(position).getPrice();
            String video_price = topicAdapter.getData().get(position).getVideo_price();
            String voice_price = topicAdapter.getData().get(position).getVoice_price();
            String tid = topicAdapter.getData().get(position).getTid();
            // With a title, this delegate starts the next screen itself; otherwise it is started
            // from its parent's parent delegate.
            if (showTitle) {
                getSupportDelegate().start(FillingInfoDelegate.create(tid,price,voice_price,video_price,"1",name));
            } else {
                getParentDelegate().getParentDelegate().getSupportDelegate().start(FillingInfoDelegate.create(tid,price,voice_price,video_price,"1",name));
            }
        });
        // A tap on the row itself opens the detail screen for that row's tid.
        topicAdapter.setOnItemClickListener((adapter, view, position) -> {
            String tid = topicAdapter.getData().get(position).getTid();
            if (showTitle) {
                getSupportDelegate().start(ExpertDetailDelegate.create(tid));
            } else {
                getParentDelegate().getParentDelegate().getSupportDelegate().start(ExpertDetailDelegate.create(tid));
            }
        });
    }

    /**
     * The first request waits for lazy init, so it uses the initial page 1 and the refreshing
     * type.
     */
    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

        requestData();
    }

    /**
     * Posts page and typeId. On no network, failure or error, the indicators are stopped and the
     * page is rolled back before the status view switches; on success, the body goes to dataInfo.
     */
    private void requestData() {
        RestClient.builder()
                .url("http://qg.service.example/love/user/teacher-list")
                .params("page", page)
                .params("type", typeId)
                .checkNet(getContext(),() -> {
                    requestFailed();
                    statusView.showNoNetwork();
                })
                .success(response -> dataInfo(response))
                .failure(() -> {
                    requestFailed();
                    statusView.showError();
                })
                .error((code, msg) -> {
                    requestFailed();
                    statusView.showError();
                })
                .build()
                .post();
    }

    /**
     * Ends both indicators; a failed load-more gives its page back, so the next one asks for it again.
     */
    private void requestFailed() {
        refreshLayout.loadMoreComplete();
        refreshLayout.refreshComplete();
        // Example: onLoadMore moves page from 2 to 3 and that request fails, so page returns to 2
        // and the next load-more asks for 3 again.
        if (TYPE_LOAD_MORE.equals(type)) {
            page -= 1;
        }
    }

    /**
     * Stops both indicators, then turns the "data" array into TopicEntity rows. Only code "101"
     * changes the list. Any exception while parsing is printed, and the adapter keeps its old
     * rows.
     */
    private void dataInfo(String response) {
        JLogger.json(response);
        if (refreshLayout!=null) {
            refreshLayout.loadMoreComplete();
            refreshLayout.refreshComplete();
        }

        try {
            JSONObject json = JSON.parseObject(response);
            String code = json.getString("code");
            // A body with no "code" gives null here, which throws and is caught below.
            if (code.equals("101")) {
                JSONArray array = json.getJSONArray("data");
                List<TopicEntity> list = new ArrayList<>();
                for (int i = 0; i < array.size(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    String pic = item.getString("icon");
                    String title = item.getString("name");
                    String content = item.getString("detail");
                    String price = item.getString("price");
                    String voice_price = item.getString("voice_price");
                    String video_price = item.getString("video_price");
                    String tid = item.getString("tid");
                    String tag1 = "";
                    String tag2 = "";
                    String tag3 = "";

                    // at most the first three labels are shown as tags
                    JSONArray label = item.getJSONArray("label");
                    // An item without a "label" array throws here, and the catch drops the whole
                    // page.
                    int length = label.size();
                    switch (length) {
                        case 0:
                            break;
                        case 1:
                            tag1 = label.getString(0);
                            break;
                        case 2:
                            tag1 = label.getString(0);
                            tag2 = label.getString(1);
                            break;
                        case 3:
                            tag1 = label.getString(0);
                            tag2 = label.getString(1);
                            tag3 = label.getString(2);
                            break;
                        // Four or more labels are treated like three: labels beyond the third are
                        // ignored.
                        default:
                            tag1 = label.getString(0);
                            tag2 = label.getString(1);
                            tag3 = label.getString(2);
                            break;
                    }
                    // A missing or empty voice or video price is shown as "88".
                    if (TextUtils.isEmpty(voice_price)) voice_price = "88";
                    if (TextUtils.isEmpty(video_price)) video_price = "88";
                    list.add(
                            new TopicEntity()
                                    .setName(title)
                                    .setPrice(price)
                                    .setDetail(content)
                                    .setTid(tid)
                                    .setVideo_price(video_price)
                                    .setVoice_price(voice_price)
                                    .setIcon(pic)
                                    .setTag1(tag1)
                                    .setTag2(tag2)
                                    .setTag3(tag3)

                    );
                }
                // A refresh replaces all rows. A load-more appends, and an empty page adds nothing
                // while page stays advanced.
                if (TYPE_REFRESHING.equals(type)) {
                    topicAdapter.setNewData(list);
                } else {
                    topicAdapter.addData(list);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadMore() {
        type = TYPE_LOAD_MORE;
        // page is raised before the request so that requestData sends the next page; for example,
        // 1 becomes 2.
        page += 1;

        requestData();
    }

    @Override
    public void onRefreshing() {
        type = TYPE_REFRESHING;
        // A refresh always restarts at page 1, so later load-mores continue from 2.
        page = 1;

        requestData();
    }
}
