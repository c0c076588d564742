/*
 * Holds one exam's id, name, order, enabled state, tag and two titles, filled by Gson or through
 * the setters. The numbers are primitive ints, so a missing key or a field never set reads as 0
 * rather than null, and no getter here needs a null check before unboxing.
 */
package com.nortazo.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for an exam tile (element of CheckVersion "exams"); it is also the row type of the
 * exam table.
 */
public class Exam {

    /**
     * Primitive int, so a missing key reads as 0.
     */
    @SerializedName("exam_id")
    @Expose
    private int examId;

    @SerializedName("exam_name")
    @Expose
    private String examName;

    /**
     * Primitive like examId, so an exam without seq_no reads as 0, the same value as a real 0.
     */
    @SerializedName("seq_no")
    @Expose
    private int sequenceNo;

    /**
     * 1 when the exam is enabled, 0 when not.
     */
    @SerializedName("status")
    @Expose
    private int status;

    @SerializedName("tag")
    @Expose
    private String tag;

    /**
     * The JSON key title_1 maps to examTitle1; the key, not the field name, must match the server.
     */
    @SerializedName("title_1")
    @Expose
    private String examTitle1;

    @SerializedName("title_2")
    @Expose
    private String examTitle2;

    public int getExamId() {
        return examId;
    }

    public void setExamId(int examId) {
        this.examId = examId;
    }

    public String getExamName() {
        return examName;
    }

    public void setExamName(String examName) {
        this.examName = examName;
    }

    public int getSequenceNo() {
        return sequenceNo;
    }

    public void setSequenceNo(int sequenceNo) {
        this.sequenceNo = sequenceNo;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Takes any int; nothing here limits it to the 1 or 0 the field describes.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getExamTitle1() {
        return examTitle1;
    }

    public void setExamTitle1(String examTitle1) {
        this.examTitle1 = examTitle1;
    }

    public String getExamTitle2() {
        return examTitle2;
    }

    public void setExamTitle2(String examTitle2) {
        this.examTitle2 = examTitle2;
    }

    @Override
    public String toString() {
        // Prints all seven fields, with the text fields quoted so null and empty values can be
        // told apart.
        return "Exam{" +
                "examId=" + examId +
                ", examName='" + examName + '\'' +
                ", sequenceNo=" + sequenceNo +
                ", status=" + status +
                ", tag='" + tag + '\'' +
                ", examTitle1='" + examTitle1 + '\'' +
                ", examTitle2='" + examTitle2 + '\'' +
                '}';
    }
}
