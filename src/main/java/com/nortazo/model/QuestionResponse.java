/*
 * Carries a list of questions from one JSON response together with a flag string and the
 * student_test_status value; Gson fills each field from its named key and the accessors pass
 * values through unchanged.
 */
package com.nortazo.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Bean class for a response holding a list of questions
 */

public class QuestionResponse {

    @SerializedName("flag")
    @Expose
    private String flag;
    /**
     * Boolean wrapper, so an absent key gives null, not false; unboxing it then throws.
     */
    @SerializedName("student_test_status")
    @Expose
    private Boolean studentTestStatus;

    /**
     * The explicit null matches the default, so a response without a questions key leaves this
     * null rather than empty and callers must check before iterating.
     */
    @SerializedName("questions")
    @Expose
    private List<Question> questions = null;

    public List<Question> getQuestions() {
        return questions;
    }

    public void setQuestions(List<Question> questions) {
        this.questions = questions;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public Boolean getStudentTestStatus() {
        return studentTestStatus;
    }

    public void setStudentTestStatus(Boolean studentTestStatus) {
        this.studentTestStatus = studentTestStatus;
    }

    @Override
    public String toString() {
        return "QuestionResponse{" +
                ", flag='" + flag + '\'' +
                ", studentTestStatus=" + studentTestStatus +
                "questions=" + questions +
                '}';
    }
}
