/*
 * Drives the app's consultation screens under Robolectric: the help tab's question form, the
 * user's own consultation list and its paging, an answered order's detail page with its complaint
 * dialog, the consult-type picker and the feedback page. Orders are made either through the UI or
 * by ask(), which posts to the stub server with the signed-in user's uid and secret, so signIn
 * must come first. Assertions compare what the views show with the records the stub server keeps
 * (questions, complaints, feedback). Counting those records before and after a refused submit
 * shows that nothing was sent.
 */
package com.selvilio.bxz.selvilio;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jm.ec.R;
import com.jm.ec.login.LoginHelper;
import com.jm.ec.main.EcBottomDelegate;
import com.jm.ec.main.classhome.FillingInfoDelegate;
import com.jm.ec.main.personal.feedback.FeedbackDelegate;
import com.jm.ec.main.personal.seek.SeekDetailDelegate;
import com.jm.ec.main.personal.seek.SeekHelpDelegate;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ConsultationTest extends AppTestBase {

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /**
     * Creates an order directly on the server instead of through the form, with label 2 and the
     * detail built as the question plus a fixed suffix, and returns the qid from the response's
     * data object; the detail test uses this qid to answer the order and the suffix to check the
     * detail text.
     */
    private String ask(String question) throws Exception {
        return JSON.parseObject(post("love/order/make-order", "uid", LoginHelper.uid(), "secret", LoginHelper.secret(),
                "text", question, "detail", question + "的详情", "label", "2", "price", "1", "type", "1"))
                .getJSONObject("data").getString("qid");
    }

    /**
     * The ll_seed row of the personal tab (index 4) leads to the consultation list; the method
     * waits until that page is on top and has a view, because callers read its list right away.
     */
    private SeekHelpDelegate myConsultations() {
        final View personal = tab(4).getView();
        click(personal.findViewById(R.id.ll_seed));
        waitFor("my consultations", () -> top() instanceof SeekHelpDelegate && top().getView() != null);
        return (SeekHelpDelegate) top();
    }

    // Help tab labels, count, sign-in gate, check() order (question, then detail), submit, WeChat copy.
    @Test
    public void helpTabSubmitsQuestion() throws Exception {
        launchToTabs();
        final View help = tab(2).getView();
        final RecyclerView labels = help.findViewById(R.id.recycler_view);
        // The label list must hold its five rows before its texts are compared.
        waitFor("labels", () -> labels.getAdapter().getItemCount() == 5);
        assertTrue(visibleTexts(help).contains("恋爱技巧 | 婚姻家庭 | 情感挽回 | 分手复合 | 心理疏导"));
        // While signed out, submit opens the phone sign-in dialog instead of sending.
        click(help.findViewById(R.id.tv_commit));
        final Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing() && visibleTexts(ask.getWindow().getDecorView()).contains("手机号登录"));
        ask.dismiss();
        final String uid = signIn("13911110011");
        final int before = server.questions.size();
        type(help, R.id.et_question_detail, "在一起三年了");
        // The counter shows the length of the detail text: six characters here.
        assertEquals("6", text(help, R.id.tv_text_num));
        click(help.findViewById(R.id.tv_commit));
        // The question is checked before the detail, so this toast appears even though a detail is
        // filled in.
        waitForToast("一句话概括你的问题哦");
        type(help, R.id.et_question, "该不该求婚");
        // A detail of spaces only counts as empty, so it is refused; the unchanged question count
        // shows that neither refused submit reached the server.
        type(help, R.id.et_question_detail, "   ");
        click(help.findViewById(R.id.tv_commit));
        waitForToast("请请详细描述你的问题哦");
        assertEquals(before, server.questions.size());
        // The test expects the label row at index 2 to be sent as label "3".
        click(row(labels, 2));
        type(help, R.id.et_question_detail, "在一起三年了");
        type(help, R.id.et_phone, "13911110011");
        click(help.findViewById(R.id.tv_commit));
        waitForToast("提交成功！");
        assertEquals(before + 1, server.questions.size());
        final com.alibaba.fastjson.JSONObject q = server.questions.get(before);
        assertEquals(uid + "|该不该求婚|在一起三年了|3|13911110011",
                q.getString("uid") + "|" + q.getString("question") + "|" + q.getString("detail") + "|" + q.getString("label") + "|" + q.getString("connect"));
        // tv_pay copies a fixed contact id to the clipboard, which is read back below.
        click(help.findViewById(R.id.tv_pay));
        assertEquals("demo_wechat_id", activity.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText());
        final SeekHelpDelegate mine = myConsultations();
        final RecyclerView list = mine.getView().findViewById(R.id.recycler_view);
        waitFor("my order", () -> list.getAdapter().getItemCount() == 1);
        assertEquals("该不该求婚", text(row(list, 0), R.id.tv_question));
    }

    // An answered order opens its detail: question, answer, like flash, complaint (empty refused).
    @Test
    public void answeredOrderDetailAndComplaint() throws Exception {
        launchToTabs();
        signIn("13911110012");
        // Only the first order gets an answer; the second stays open, so the list mixes both
        // kinds.
        final String qid = ask("他不回消息怎么办");
        ask("要不要主动表白");
        server.answer(qid, "先给彼此一点空间");
        final RecyclerView list = myConsultations().getView().findViewById(R.id.recycler_view);
        waitFor("orders", () -> list.getAdapter().getItemCount() == 2);
        final Fragment seek = top();
        // Row 0 holds the newer, unanswered order, and clicking it leaves the list on top. Row 1
        // holds the answered order, which shows its reply and opens the detail.
        click(row(list, 0));
        assertTrue(top() == seek);
        assertEquals("先给彼此一点空间", text(row(list, 1), R.id.tv_reply));
        click(row(list, 1));
        // The wait is on tv_44 having text, because the answer is filled in after the detail page
        // appears.
        waitFor("detail", () -> top() instanceof SeekDetailDelegate && text(top().getView(), R.id.tv_44).length() > 0);
        final View detail = top().getView();
        // Label "2" from ask() is shown as the second name in the help tab's label list.
        assertEquals("婚姻家庭|他不回消息怎么办|他不回消息怎么办的详情|先给彼此一点空间", text(detail, R.id.tv1) + "|"
                + text(detail, R.id.tv2) + "|" + text(detail, R.id.tv3) + "|" + text(detail, R.id.tv_44));
        detail.findViewById(R.id.iv_zan).performClick();
        // The flash is visible right after the click and is expected to go back to GONE on its
        // own.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.flash).getVisibility());
        waitFor("flash fades", () -> detail.findViewById(R.id.flash).getVisibility() == View.GONE);
        click(detail.findViewById(R.id.iv_tucao));
        final Dialog tucao = ShadowDialog.getLatestDialog();
        final int before = server.complaints.size();
        // Confirming with empty content shows a toast and sends nothing, as the unchanged
        // complaint count shows.
        click(tucao.findViewById(R.id.tv_confirm));
        waitForToast("请输入吐槽内容");
        assertEquals(before, server.complaints.size());
        ((EditText) tucao.findViewById(R.id.et_content)).setText("回复太笼统");
        click(tucao.findViewById(R.id.tv_confirm));
        waitForToast("吐槽成功，我们会尽快处理");
        assertFalse(tucao.isShowing());
        final com.alibaba.fastjson.JSONObject c = server.complaints.get(before);
        assertEquals(LoginHelper.uid() + "|回复太笼统", c.getString("uid") + "|" + c.getString("text"));
        // The complaint carries the answer id that the stub server stored on the answered
        // question.
        assertEquals(server.questions.stream().filter(o -> o.getString("qid").equals(qid)).findFirst().get().getString("aid"),
                c.getString("answer_id"));
    }

    // SeekHelpDelegate: the empty view when the server refuses; refresh replaces page 1, load more appends.
    @Test
    public void myConsultationsPaging() throws Exception {
        launchToTabs();
        signIn("13911110013");
        final View page = myConsultations().getView();
        final RecyclerView list = page.findViewById(R.id.recycler_view);
        final View refresh = page.findViewById(R.id.fresh_layout);
        // Before any order exists, the list request is refused and the empty view shows instead of
        // rows.
        waitFor("empty view", () -> withText(page, "暂无咨询记录") != null);
        for (int i = 1; i <= 12; i++) {
            ask("问题" + i);
        }
        // A positive pull refreshes: page 1 holds ten of the twelve orders, newest first.
        pull(refresh, 300);
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("问题12", text(row(list, 0), R.id.tv_question));
        // A negative pull loads more, adding the last two, so the oldest order ends up at index
        // 11.
        pull(refresh, -300);
        assertEquals(12, list.getAdapter().getItemCount());
        assertEquals("问题1", text(row(list, 11), R.id.tv_question));
        // Loading more with nothing left keeps all twelve rows, and the empty view does not come
        // back.
        pull(refresh, -300);
        assertEquals(12, list.getAdapter().getItemCount());
        assertNull(withText(page, "暂无咨询记录"));
        // A second refresh replaces the list with page 1 only, so the count drops back to ten.
        pull(refresh, 300);
        assertEquals(10, list.getAdapter().getItemCount());
    }

    // SeekHelpDelegate: a failed order-list request shows the error view.
    @Test
    public void myConsultationsRequestFails() throws Exception {
        launchToTabs();
        signIn("13911110015");
        // The server is set down before the page opens, so its first list request already fails.
        serverDown(true);
        final View page = myConsultations().getView();
        waitFor("error view", () -> withText(page, "加载失败") != null);
    }

    // FillingInfoDelegate: the picker sets the consult type and the price shown for it.
    @Test
    public void consultTypePickerSetsPrice() {
        launchToTabs();
        // The form gets three prices and the initial type "2", which it shows as voice
        // consultation at the second price.
        final View fill = open(FillingInfoDelegate.create("1", "99", "199", "299", "2", "林晓")).getView();
        assertEquals("林晓|语音咨询|￥199|￥199|语音咨询服务", text(fill, R.id.tv_name) + "|" + text(fill, R.id.tv_style) + "|"
                + text(fill, R.id.price) + "|" + text(fill, R.id.tv_pricee) + "|" + text(fill, R.id.desc));
        // Picking 2 and then 0 checks both ends of the wheel, and shows that a second pick
        // overwrites the first one's type, both price fields and the description.
        for (int pick : new int[]{2, 0}) {
            click(fill.findViewById(R.id.ll2));
            final Dialog picker = ShadowDialog.getLatestDialog();
            // The picker's value is set directly rather than by scrolling the wheel; confirming
            // applies it and closes the dialog.
            first(picker.getWindow().getDecorView(), NumberPicker.class).setValue(pick);
            click(withText(picker.getWindow().getDecorView(), "确定"));
            assertFalse(picker.isShowing());
            final String price = pick == 2 ? "￥299" : "￥99", kind = pick == 2 ? "视频咨询" : "文字咨询";
            assertEquals(kind + "|" + price + "|" + price + "|" + kind + "服务", text(fill, R.id.tv_style) + "|"
                    + text(fill, R.id.price) + "|" + text(fill, R.id.tv_pricee) + "|" + text(fill, R.id.desc));
        }
    }

    // Feedback under 10 characters (after trimming) refused; sent -> server message, stored, page closes.
    @Test
    public void feedback() throws Exception {
        launchToTabs();
        signIn("13911110014");
        final View page = open(new FeedbackDelegate()).getView();
        final int before = server.feedback.size();
        // Nine characters padded with spaces: the length after trimming is below ten, so the
        // feedback is refused even though the raw text is longer.
        type(page, R.id.et_content_feedback, "  一二三四五六七八九  ");
        click(page.findViewById(R.id.btn_feedback));
        waitForToast("反馈内容不少于10个字");
        assertEquals(before, server.feedback.size());
        // Exactly ten characters is the shortest feedback that is accepted.
        type(page, R.id.et_content_feedback, "一二三四五六七八九十");
        type(page, R.id.et_wechat, "wx_fb");
        click(page.findViewById(R.id.btn_feedback));
        waitForToast("感谢您的反馈");
        // After sending, the page closes and the bottom tabs are on top again.
        waitFor("page closed", () -> top() instanceof EcBottomDelegate);
        final com.alibaba.fastjson.JSONObject f = server.feedback.get(before);
        assertEquals(LoginHelper.uid() + "|一二三四五六七八九十|wx_fb", f.getString("uid") + "|" + f.getString("content") + "|" + f.getString("weixin"));
    }
}
