package com.nortazo.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one test question (element of QuestionResponse "questions" and ResultRepo
 * "ques"). Texts and options are HTML and may hold inline base64 images.
 */
public class Question {

    @SerializedName("ques_id")
    @Expose
    private String quesId;

    @SerializedName("section_name")
    @Expose
    private String sectionName;

    @SerializedName("ques_description")
    @Expose
    private String quesDescription;

    @SerializedName("option_1")
    @Expose
    private String option1;

    @SerializedName("option_2")
    @Expose
    private String option2;

    @SerializedName("option_3")
    @Expose
    private String option3;

    @SerializedName("option_4")
    @Expose
    private String option4;

    /**
     * Optional; null or empty when the question has only four options.
     */
    @SerializedName("option_5")
    @Expose
    private String option5;

    /**
     * Option number "1" to "5", as a String.
     */
    @SerializedName("correct_option")
    @Expose
    private String correctOption;

    /**
     * Option number the user chose, as a String; only set in a result reply.
     */
    @SerializedName("user_response")
    @Expose
    private String userResponse;

    /**
     * Result status such as "incorrect" or "not attempt".
     */
    @SerializedName("ques_status")
    @Expose
    private String quesStatus;

    @SerializedName("ques_explanation")
    @Expose
    private String quesExplanation;

    public String getQuesId() {
        return quesId;
    }

    public String getSectionName() {
        return sectionName;
    }

    public String getQuesDescription() {
        return quesDescription;
    }

    public String getOption1() {
        return option1;
    }

    public String getOption2() {
        return option2;
    }

    public String getOption3() {
        return option3;
    }

    public String getOption4() {
        return option4;
    }

    public String getOption5() {
        return option5;
    }

    public String getCorrectOption() {
        return correctOption;
    }

    public String getUserResponse() {
        return userResponse;
    }

    public String getQuesStatus() {
        return quesStatus;
    }

    public String getQuesExplanation() {
        return quesExplanation;
    }

    @Override
    public String toString() {
        return "Question{" +
                "quesId='" + quesId + '\'' +
                ", sectionName='" + sectionName + '\'' +
                ", quesDescription='" + quesDescription + '\'' +
                ", option1='" + option1 + '\'' +
                ", option2='" + option2 + '\'' +
                ", option3='" + option3 + '\'' +
                ", option4='" + option4 + '\'' +
                ", option5='" + option5 + '\'' +
                ", correctOption='" + correctOption + '\'' +
                ", userResponse='" + userResponse + '\'' +
                ", quesStatus='" + quesStatus + '\'' +
                ", quesExplanation='" + quesExplanation + '\'' +
                '}';
    }
}
