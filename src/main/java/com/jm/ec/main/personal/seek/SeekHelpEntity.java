/*
 * Immutable record of one consultation order, set in a single constructor call. Each getter
 * returns its string as given.
 */
package com.jm.ec.main.personal.seek;

/**
 * 我的咨询：一个提问订单，status为"1"时已回答
 */
public class SeekHelpEntity {

    private final String order_id;
    private final String price;
    private final String question;
    private final String answer;
    private final String qid;
    private final String status;

    /**
     * All six parameters are strings, so the compiler can't catch swapped arguments. Price stays
     * text, with no numeric check.
     */
    public SeekHelpEntity(String order_id, String price, String question, String answer, String qid, String status) {
        this.order_id = order_id;
        this.price = price;
        this.question = question;
        this.answer = answer;
        this.qid = qid;
        this.status = status;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getPrice() {
        return price;
    }

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }

    public String getQid() {
        return qid;
    }

    public String getStatus() {
        return status;
    }
}
