/*
 * Holds a test result read from JSON through Gson, with each @SerializedName key mapped onto a
 * field. RestApi's submitTestResult overloads and getResult return it. Only its getters, setters
 * and toString act on the data.
 */
package com.nortazo.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResultRepo {

    /**
     * Stays null when the "ques" key is absent, so callers must check before iterating.
     */
    @SerializedName("ques")
    private List<Question> questionList;

    /**
     * These counts are Strings, and Gson's String handling accepts either a JSON number or a
     * string here. A reply with 12 or "12" gives the same "12".
     */
    @SerializedName("percentage")
    private String percentage;

    @SerializedName("totCorrect")
    private String totalCorrect;

    @SerializedName("totIncorrect")
    private String totalIncorrect;

    @SerializedName("notAttempt")
    private String notAttempt;

    /**
     * This is a primitive double, so a missing key leaves 0.0 and cannot be told apart from a real
     * zero.
     */
    @SerializedName("mark_obtain")
    private double markObtain;

    @SerializedName("flag")
    private String flag;

    public List<Question> getQuestionList() {
        return questionList;
    }

    public void setQuestionList(List<Question> questionList) {
        this.questionList = questionList;
    }

    public String getTotalCorrect() {
        return totalCorrect;
    }

    public void setTotalCorrect(String totalCorrect) {
        this.totalCorrect = totalCorrect;
    }

    public String getTotalIncorrect() {
        return totalIncorrect;
    }

    public void setTotalIncorrect(String totalIncorrect) {
        this.totalIncorrect = totalIncorrect;
    }

    public String getPercentage() {
        return percentage;
    }

    public void setPercentage(String percentage) {
        this.percentage = percentage;
    }

    public String getNotAttempt() {
        return notAttempt;
    }

    public void setNotAttempt(String notAttempt) {
        this.notAttempt = notAttempt;
    }

    public double getMarkObtain() {
        return markObtain;
    }

    public void setMarkObtain(double markObtain) {
        this.markObtain = markObtain;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    /**
     * Dumps every field on one line. The question list is printed through the list's own toString
     * and each Question's.
     */
    @Override
    public String toString() {
        return "ResultRepo{" +
                "questionList=" + questionList +
                ", percentage='" + percentage + '\'' +
                ", totalCorrect='" + totalCorrect + '\'' +
                ", totalIncorrect='" + totalIncorrect + '\'' +
                ", notAttempt='" + notAttempt + '\'' +
                ", markObtain=" + markObtain +
                ", flag='" + flag + '\'' +
                '}';
    }
}
