/*
 * A paged list of the user's help orders, with pull-to-refresh and load-more. type and page are
 * shared state: refresh sets type "0" and page 1, load-more sets type "1" and increments page, and
 * requestData then posts page. dataInfo replaces or appends rows according to type, and
 * requestFailed gives the page back after a failed load-more. Tapping a row opens
 * SeekDetailDelegate only when its status is "1". No-network and error states are shown through
 * the MultipleStatusView.
 */
package com.jm.ec.main.personal.seek;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.classic.common.MultipleStatusView;
import com.jm.core.delegates.JumeiDelegate;
import com.jm.core.net.RestClient;
import com.jm.core.util.log.JLogger;
import com.jm.ec.R;
import com.jm.ec.login.LoginHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.ArrayList;
import java.util.List;

public class SeekHelpDelegate extends JumeiDelegate {
    /**
     * These type codes only steer how dataInfo merges rows; requestData sends page, not type.
     */
    private static final String TYPE_REFRESHING = "0";//刷新数据
    private static final String TYPE_LOAD_MORE = "1";//加载更多
    private MultipleStatusView statusView = null;
    private RecyclerView recyclerView = null;
    private SmartRefreshLayout refreshLayout = null;
    private SeekHelpAdapter adapter = null;

    private String type = TYPE_REFRESHING; //默认值刷新
    /**
     * Pages start at 1, and the first lazy load uses page 1 in refresh mode.
     */
    private int page = 1;

    @Override
    public Object setLayout() {
        return R.layout.seek_help_delegate;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, View rootView) throws InterruptedException {
        initView();
        initListener();
    }

    private void initView() {
        statusView = $(R.id.multiply_view);
        recyclerView = $(R.id.recycler_view);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(manager);
        adapter = new SeekHelpAdapter(R.layout.item_seek_help);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The list is read through the delegate's adapter field, because the parameter of
                // the same name shadows it. Rows with any status other than "1" do nothing when
                // tapped.
                String qid = SeekHelpDelegate.this.adapter.getData().get(position).getQid();
                if (SeekHelpDelegate.this.adapter.getData().get(position).getStatus().equals("1")) {
                    getSupportDelegate().start(SeekDetailDelegate.create(qid));
                }
            }
        });

        refreshLayout = $(R.id.fresh_layout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(getContext()));
        // Refresh resets page to 1, so the list starts over from the first page.
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            type = TYPE_REFRESHING;
            page = 1;
            requestData();
        });
        refreshLayout.setOnLoadmoreListener(refreshLayout -> {
            type = TYPE_LOAD_MORE;
            // page is incremented before the request. For example, on page 2 a load-more asks for
            // page 3; if it fails, requestFailed brings page back to 2.
            page++;
            requestData();
        });
    }

    private void initListener() {
        $(R.id.iv_back).setOnClickListener(view -> getSupportDelegate().pop());
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        requestData();
    }

    /**
     * 订单列表
     */
    private void requestData() {
        RestClient.builder()
                .url("https://api.example/love/order/order-list")
                .params("uid", LoginHelper.uid())
                .params("secret", LoginHelper.secret())
                .params("page", page)
                .success(response -> {
                    dataInfo(response);
                })
                .checkNet(getContext(), () -> {
                    requestFailed();
                    statusView.showNoNetwork();
                })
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
     * Ends both spinners; a failed load-more gives its page back, so the next one asks for it again.
     */
    private void requestFailed() {
        refreshLayout.finishLoadmore();
        refreshLayout.finishRefresh();
        if (TYPE_LOAD_MORE.equals(type)) {
            page--;
        }
    }

    /**
     * Both spinners are stopped before parsing, so a reply that throws still ends them.
     */
    private void dataInfo(String response) {
        JLogger.json(response);
        try {
            if (refreshLayout != null) {
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefresh();
            }
            JSONObject obj = JSON.parseObject(response);
            String code = obj.getString("code");
            // A code other than "101" shows the empty layout, and page keeps the value that was
            // requested.
            if (code.equals("101")) {
                List<SeekHelpEntity> entity = new ArrayList<>();
                JSONArray collectionArray = obj.getJSONArray("data");
                for (int i = 0; i < collectionArray.size(); i++) {
                    JSONObject msgInfo = collectionArray.getJSONObject(i);
                    String qid = msgInfo.getString("qid");
                    String order_id = msgInfo.getString("order_id");
                    String price = msgInfo.getString("price");
                    String question = msgInfo.getString("question");
                    String status = msgInfo.getString("status");
                    String answer = msgInfo.getString("answer");

                    // The constructor takes order_id, price, question, answer, qid, status, which
                    // is not the order the fields are read above.
                    entity.add(new SeekHelpEntity(order_id, price, question, answer, qid, status));
                }
                // Refresh replaces the list and load-more appends to it. For example, 10 rows on
                // page 1 followed by 10 rows on page 2 leave 20 rows.
                if (TYPE_REFRESHING.equals(type)) {
                    adapter.setNewData(entity);
                } else {
                    adapter.addData(entity);
                }
            } else {
                adapter.setEmptyView(R.layout.layout_empty_view, recyclerView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
