/*
 * Collects a consultation request and sends it as an order. The request has a one-line question,
 * details, a location, a phone number, a label and a consultation type. onCreate reads the expert
 * id, name, type and three prices from the arguments that create packed. onBindView then wires the
 * views, and onLazyInitView loads the labels into TagAdapter. Two fields carry shared state: flag
 * holds the consultation type ("1", "2" or "3") and tag holds the chosen label key. The type
 * picker and tag clicks update them, and comment and pay read them. A successful FastPay payment
 * leads to an order query in onPaySuccess, which on code "101" replaces this screen with
 * FillResultDelegate.
 */
package com.jm.ec.main.classhome;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.blankj.utilcode.util.ToastUtils;
import com.jm.core.delegates.bottom.BottomItemDelegate;
import com.jm.core.net.RestClient;
import com.jm.core.util.callback.CallbackManager;
import com.jm.core.util.callback.CallbackType;
import com.jm.core.wechat.WXPayConstant;
import com.jm.ec.R;
import com.jm.ec.login.LoginHelper;
import com.jm.ec.main.WechatUtil;
import com.jm.ec.pay.FastPay;
import com.jm.ec.pay.IAlPayResultListener;
import com.jm.ui.launcher.ILauncherListener;
import com.jm.ui.launcher.OnLauncherFinishTag;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

/**
 * Implements IAlPayResultListener so that FastPay, which is given this instance in pay, can report
 * the payment outcome back through the onPay callbacks below.
 */
public class FillingInfoDelegate extends BottomItemDelegate implements IAlPayResultListener {

    private RecyclerView recyclerView = null;
    private TagAdapter tagAdapter;
    private EditText etQuestion = null;
    private EditText etPhone = null;
    private EditText etPosition;
    /**
     * Set only when the host activity implements ILauncherListener. The commit button uses it to
     * send a user who is not logged in to sign-in.
     */
    private ILauncherListener mILauncherListener = null;
    /**
     * Label key sent as "label". It stays empty until labelInfo presets the first label or the
     * user taps a tag.
     */
    private String tag = "";

    private FastPay fastPay = null;
    /**
     * Consultation type: "1" is text, "2" is voice, "3" is video. It starts from ARG_TAG and is
     * overwritten by the picker in dialog.
     */
    private String flag;
    private String name;
    private String tid;
    private String textPrice;
    private String voicePrice;
    private String videoPrice;
    private EditText etDetail;
    private TextView tvTextNum = null;
    /**
     * Bundle keys written by create and read back in onCreate. Both places must use the same
     * constant for a value to arrive.
     */
    private static final String ARG_ID = "ARG_ID";
    private static final String ARG_TAG = "ARG_TAG";
    private static final String ARG_NAME = "ARG_NAME";
    private static final String ARG_PRICE = "ARG_PRICE";
    private static final String VOICE_PRICE = "VOICE_PRICE";
    private static final String VIDEO_PRICE = "VIDEO_PRICE";
    private TextView tvPrice = null;
    private TextView tvStyle = null;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        //保证外部Activity去实现接口，关联上下文
        if (activity instanceof ILauncherListener) {
            mILauncherListener = (ILauncherListener) activity;
        }
    }

    /**
     * The arguments are stored in a Bundle so they survive fragment recreation. The second
     * parameter is the text price, the third voice and the fourth video. Note that tag ends up in
     * the flag field, not in the tag field.
     */
    public static FillingInfoDelegate create(String id, String price,String voicePrice,String videoPrice,String tag, String name) {
        final FillingInfoDelegate delegate = new FillingInfoDelegate();
        final Bundle args = new Bundle();
        args.putString(ARG_ID, id);
        args.putString(ARG_NAME, name);
        args.putString(ARG_PRICE, price);
        args.putString(VOICE_PRICE, voicePrice);
        args.putString(VIDEO_PRICE, videoPrice);
        args.putString(ARG_TAG, tag);
        delegate.setArguments(args);
        return delegate;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments every field stays null. initView then returns before the type switch,
        // and comment sends "1" in place of the missing id, price and type.
        if (getArguments() != null) {
            tid = getArguments().getString(ARG_ID);
            textPrice = getArguments().getString(ARG_PRICE);
            videoPrice = getArguments().getString(VIDEO_PRICE);
            voicePrice = getArguments().getString(VOICE_PRICE);
            flag = getArguments().getString(ARG_TAG);
            name = getArguments().getString(ARG_NAME);
        }
    }

    @Override
    public Object setLayout() {
        return R.layout.fill_info_delegate;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        initView();
        initListener();
    }

    private void initView() {
        tvPrice = $(R.id.price);
        tvStyle = $(R.id.tv_style);
        //加载特殊字体
        final Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/DINCondensedBold.ttf");
        tvPrice.setTypeface(typeface);
        recyclerView = $(R.id.recycler_view);
        // Lays the label tags out four per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
        recyclerView.setLayoutManager(gridLayoutManager);
        tagAdapter = new TagAdapter(R.layout.item_text_tag);
        recyclerView.setAdapter(tagAdapter);
        // Stores the position so TagAdapter.convert highlights it. notifyDataSetChanged redraws
        // every row so the old highlight clears. The clicked label's type_key becomes the tag that
        // is sent.
        tagAdapter.setOnItemClickListener((adapter, view, position) -> {
            tagAdapter.setCurrentPosition(position);
            tagAdapter.notifyDataSetChanged();
            tag = tagAdapter.getData().get(position).getType_key();
        });
        tvTextNum = $(R.id.tv_text_num);

        tvTextNum.setText("0");
       TextView tvName = $(R.id.tv_name);
       tvName.setText(name);
        //填写位置
        etPosition = $(R.id.et_position);
        //填写联系电话
        etPhone = $(R.id.et_phone);
        //填写问题
         etQuestion = $(R.id.et_question);
        // Name and input fields are already bound at this point, so a missing type only leaves the
        // type and price views at their layout defaults.
        if (flag == null) {
            return;
        }
        // Uses the same type-to-price mapping as dialog. For example, flag "2" with voicePrice
        // "50" shows "￥50" in both price views and the voice description.
        switch (flag) {
            case "1":
                tvStyle.setText("文字咨询");
                tvPrice.setText("￥" + textPrice);
                TextView tvPrice1 = $(R.id.tv_pricee);
                tvPrice1.setText("￥" + textPrice);
                TextView tvDesc2 = $(R.id.desc);
                tvDesc2.setText("文字咨询服务");
                break;
            case "2":
                tvStyle.setText("语音咨询");
                tvPrice.setText("￥" + voicePrice);
                TextView tvPrice2 = $(R.id.tv_pricee);
                tvPrice2.setText("￥" + voicePrice);
                TextView tvDesc1 = $(R.id.desc);
                tvDesc1.setText("语音咨询服务");
                break;
            case "3":
                tvStyle.setText("视频咨询");
                tvPrice.setText("￥" + videoPrice);
                TextView tvPrice3 = $(R.id.tv_pricee);
                tvPrice3.setText("￥" + videoPrice);
                TextView tvDesc = $(R.id.desc);
                tvDesc.setText("视频咨询服务");
                break;
            default:
                break;
        }
    }

    private void initListener() {
        etDetail = $(R.id.et_question_detail);
        // Tapping this row opens the consultation-type picker.
        $(R.id.ll2).setOnClickListener(v -> dialog());
        etDetail.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts the characters in the whole field, so "abc" shows "3".
                String detail = etDetail.getText().toString();
                tvTextNum.setText( "" + detail.length());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }
        });
        $(R.id.iv_back).setOnClickListener(view -> getSupportDelegate().pop());
        $(R.id.tv_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Submission needs a login and a non-empty question and detail. A user who is not
                // logged in is handed to the launcher listener with NOT_SIGNED instead.
                if (LoginHelper.isLogin()) {
                    if (check()) {
                        comment();
                    }
                } else {
                    mILauncherListener.onLauncherFinish(OnLauncherFinishTag.NOT_SIGNED);
                }
            }
        });
        // Only calls WechatUtil.copyTextAndStartWechatApp; no order request is made from this
        // button.
        $(R.id.tv_pay).setOnClickListener(view -> {
            WechatUtil.copyTextAndStartWechatApp(getContext());
        });
    }

    /**
     * Shows a single-column picker whose list order fixes the index options1: 0 is text, 1 is
     * voice, 2 is video. A choice rewrites flag and both price views in the same way as initView's
     * switch. isRestoreItem keeps the previous selection when the picker is reopened.
     */
    private void dialog() {
        List<String> strings = new ArrayList<>();
        strings.add("文字咨询");
        strings.add("语音咨询");
        strings.add("视频咨询");
        OptionsPickerView pvOptions = new OptionsPickerBuilder(getContext(), (options1, option2, options3, v) -> {
            //返回的分别是三个级别的选中位置
            tvStyle.setText(strings.get(options1));
            // Switches on the label string itself, so the list entries and the case labels must
            // stay identical.
            switch (strings.get(options1)) {
                case "文字咨询":
                    flag = "1";
                    tvPrice.setText("￥" + textPrice);
                    TextView tvPrice1 = $(R.id.tv_pricee);
                    tvPrice1.setText("￥" + textPrice);
                    TextView tvDesc = $(R.id.desc);
                    tvDesc.setText("文字咨询服务");
                    break;
                case "语音咨询":
                    flag = "2";
                    tvPrice.setText("￥" + voicePrice);
                    TextView tvPrice2 = $(R.id.tv_pricee);
                    tvPrice2.setText("￥" + voicePrice);
                    TextView tvDesc1 = $(R.id.desc);
                    tvDesc1.setText("语音咨询服务");

                    break;
                case "视频咨询":
                    flag = "3";
                    tvPrice.setText("￥" + videoPrice);
                    TextView tvPrice3 = $(R.id.tv_pricee);
                    tvPrice3.setText("￥" + videoPrice);
                    TextView tvDesc3 = $(R.id.desc);
                    tvDesc3.setText("视频咨询服务");
                    break;
            }
        }).setContentTextSize(22)
                .setDividerColor(Color.LTGRAY)
                .setBgColor(Color.WHITE)
                .setTitleBgColor(Color.WHITE)
                .setTitleColor(Color.parseColor("#282828"))
                .setCancelColor(Color.parseColor("#FFDA44"))
                .setSubmitColor(Color.parseColor("#FFDA44"))
                .setTextColorCenter(Color.BLACK)
                .isRestoreItem(true)
                .isCenterLabel(false)
                .build();
        pvOptions.setPicker(strings);
        pvOptions.show();
    }

    /**
     * Builds the same order fields as comment, but without "type" and without the null fallbacks.
     * It then opens FastPay's payment dialog with this instance as the result listener. The price
     * is read back from the screen with "￥" stripped, so "￥30" becomes "30".
     */
    private void pay() {
        WeakHashMap<String, Object> params = new WeakHashMap<>();
        params.put("uid", LoginHelper.uid());
        params.put("secret", LoginHelper.secret());
        params.put("label", tag);
        params.put("price", tvPrice.getText().toString().replace("￥",""));
        params.put("expert_id", tid);
        params.put("times", "1");
        params.put("ask_type", flag);
        params.put("text", etQuestion.getText().toString().trim());
        params.put("detail", etDetail.getText().toString().trim());
        params.put("content", etPosition.getText().toString().trim());
        params.put("connect", etPhone.getText().toString().trim());
        // Kept in a field because onPaySuccess asks it for the order number afterwards.
        fastPay = FastPay.create(this);
        fastPay.setPayURL("https://api.example/love/order/make-order")
                .setPayResultListener(this)
                .setMapParams(params)
                .beginPayDialog();
        // Registers a handler for CallbackType.ON_WECHAT_PAY that casts its argument to Integer
        // before comparing it with WX_PAY_SUCCESS.
        CallbackManager.getInstance().addCallback(CallbackType.ON_WECHAT_PAY, args -> {
            final Integer code = (Integer) args;
            if (code.equals(WXPayConstant.WX_PAY_SUCCESS)) {

            }
        });
    }

    /**
     * Posts the order directly, with no payment step, and with "type" fixed to "1". dataInfo
     * handles the reply, and both transport failure and server error show the generic error
     * message.
     */
    private void comment() {
        WeakHashMap<String, Object> params = new WeakHashMap<>();
        params.put("uid", LoginHelper.uid());
        params.put("secret", LoginHelper.secret());
        params.put("label", tag);
        // The chosen expert's price and id; the help tab, which has no expert, keeps "1".
        params.put("price", tid == null ? "1" : tvPrice.getText().toString().replace("￥", ""));
        params.put("expert_id", tid == null ? "1" : tid);
        params.put("type", "1");
        params.put("times", "1");
        // Without a type argument or a picker choice, the order goes out as text type "1".
        params.put("ask_type", flag == null ? "1" : flag);
        params.put("text", etQuestion.getText().toString().trim());
        params.put("detail", etDetail.getText().toString().trim());
        params.put("content", etPosition.getText().toString().trim());
        params.put("connect", etPhone.getText().toString().trim());
        RestClient.builder()
                .url("https://api.example/love/order/make-order")
                .params(params)
                .success(response ->
                        dataInfo(response))
                .failure(() -> {
                    showErrorMsg();
                })
                .error((code, msg) -> {
                    showErrorMsg();
                })
                .build()
                .post();
    }

    /**
     * Code "101" means success. Any other code shows the server's msg. An unparsable body, or one
     * without code (equals then throws), falls into the catch and shows the error message.
     */
    private void dataInfo(String response) {
        try {
            JSONObject jsonObject = JSON.parseObject(response);
            String code = jsonObject.getString("code");
            if (code.equals("101")) {
                ToastUtils.showShort("提交成功！");
            } else {
                ToastUtils.showShort(jsonObject.getString("msg"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            showErrorMsg();
        }
    }

    /**
     * Checks the question first, then the detail, and reports only the first gap. Trimming makes
     * whitespace-only input count as empty. Location and phone are not checked.
     */
    private boolean check() {
        if (TextUtils.isEmpty(etQuestion.getText().toString().trim())) {
            ToastUtils.showShort("一句话概括你的问题哦");
            return false;
        } else if (TextUtils.isEmpty(etDetail.getText().toString().trim())) {
            ToastUtils.showShort("请请详细描述你的问题哦");
            return false;
        }
        return true;
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        getLabelInfo();
    }

    /**
     * Registers only a failure handler, so a server-side error reply gets no message here.
     */
    private void getLabelInfo() {
        RestClient.builder()
                .url("http://api.example/love/order/order-label")
                .failure(this::showErrorMsg)
                .success(
                        response ->
                                labelInfo(response))
                .build()
                .post();
    }

    /**
     * Builds one LabelEntity per element of data, in response order. It presets tag to the first
     * key to match TagAdapter's default highlight at position 0. An empty data array throws at
     * get(0) and is caught, which leaves the adapter and tag unchanged.
     */
    private void labelInfo(String response) {
        try {
            List<LabelEntity> labelEntityList = new ArrayList<>();
            JSONObject jsonObject = JSON.parseObject(response);
            String code = jsonObject.getString("code");
            if (code.equals("101")) {
                JSONArray data = jsonObject.getJSONArray("data");
                for (int i = 0; i < data.size(); i++) {
                    JSONObject jsonObject1 = data.getJSONObject(i);
                    String type_key = jsonObject1.getString("type_key");
                    String type_val = jsonObject1.getString("type_val");
                    LabelEntity labelEntity = new LabelEntity(type_key, type_val);
                    labelEntityList.add(labelEntity);
                }
                tag = labelEntityList.get(0).getType_key();
                tagAdapter.setNewData(labelEntityList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPaySuccess() {
        String orderNumber = fastPay.getOrderNumber();
        RestClient.builder()
                .url("https://api.example/love/order/order-query")
                .params("uid", LoginHelper.uid())
                .params("secret", LoginHelper.secret())
                .params("order_number", orderNumber)
                .success(
                        response -> {
                            orderInfo(response);
                        })
                .failure(() -> {
                    showErrorMsg();
                })
                .error((i, s) -> {
                    showErrorMsg();
                })
                .build()
                .post();
    }

    /**
     * Always shows the server's msg. On code "101", startWithPop swaps this form for
     * FillResultDelegate, so pressing back does not return to the paid form.
     */
    private void orderInfo(String response) {
        try {
            JSONObject jsonObject = JSON.parseObject(response);
            String msg = jsonObject.getString("msg");
            ToastUtils.showShort(msg);
            String code = jsonObject.getString("code");
            if (code.equals("101")) {
                getSupportDelegate().startWithPop(new FillResultDelegate());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Failure, cancel, connection-error and in-progress results change nothing on this screen.
     */
    @Override
    public void onPayFail() {

    }

    @Override
    public void onPayCancel() {
    }

    @Override
    public void onPayConnectError() {
    }

    @Override
    public void onPaying() {
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        changeStatusBar();
    }

}
