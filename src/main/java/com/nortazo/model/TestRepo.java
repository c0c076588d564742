/*
 * Holds the reply of RestApi.syncTestList: a flag, a max_test_sync_id and a list of tests, each
 * read by Gson into TestData. The fields are boxed, so a key missing from the JSON leaves null
 * rather than a zero. maxTestSyncId is a Long while syncTestList takes a long, so the caller has
 * to handle null before passing it back. Fields marked @Expose behave differently from unmarked
 * ones only when the Gson instance is built with excludeFieldsWithoutExposeAnnotation.
 */
package com.nortazo.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TestRepo {

    @Expose
    @SerializedName("flag")
    private Integer flag;
    /**
     * Null when the key is absent. Unboxing that null into syncTestList's long parameter throws
     * NullPointerException.
     */
    @Expose
    @SerializedName("max_test_sync_id")
    private Long maxTestSyncId;
    /**
     * Stays null if the reply has no "test_data" key, so a null check is needed before iterating.
     */
    @Expose
    @SerializedName("test_data")
    private List<TestData> testData = null;

    public Integer getFlag() {
        return flag;
    }

    public void setFlag(Integer flag) {
        this.flag = flag;
    }

    public List<TestData> getTestData() {
        return testData;
    }

    public void setTestData(List<TestData> testData) {
        this.testData = testData;
    }

    public Long getMaxTestSyncId() {
        return maxTestSyncId;
    }

    public void setMaxTestSyncId(Long maxTestSyncId) {
        this.maxTestSyncId = maxTestSyncId;
    }

    @Override
    public String toString() {
        return "TestRepo{" +
                "flag=" + flag +
                ", maxTestSyncId='" + maxTestSyncId + '\'' +
                ", testData=" + testData +
                '}';
    }

    /**
     * Holds one test entry. Some of its values feed back into RestApi calls: testHash goes out as
     * test_hash, totalQues as tot_ques, and the Double marks go to the six-argument
     * submitTestResult.
     */
    public static class TestData {
        @Expose
        @SerializedName("exam_id")
        private Integer examId;

        @Expose
        @SerializedName("test_name")
        private String testName;
        @Expose
        @SerializedName("test_hash")
        private String testHash;
        @Expose
        @SerializedName("total_ques")
        private String totalQues;
        @Expose
        @SerializedName("total_time")
        private String totalTime;
        @Expose
        @SerializedName("test_desc")
        private String testDesc;
        @Expose
        @SerializedName("test_sequence_no")
        private Integer sequenceNo;
        @Expose
        @SerializedName("is_notify")
        private Integer isNotify;
        @Expose
        @SerializedName("add_date")
        private String testAddDate;
        @Expose
        @SerializedName("is_attempted")
        private Integer isAttempted;
        @SerializedName("positive_mark")
        private Double positiveMarks;
        @SerializedName("negative_mark")
        private Double negativeMarks;
        @SerializedName("total_mark")
        private String totalMarks;
        @SerializedName("mark_obtain")
        private Double markObtain;
        /**
         * This percentage is a Double, while ResultRepo holds its percentage as a String, so the
         * two are not directly interchangeable.
         */
        @SerializedName("percentage")
        private Double percentage;
        @SerializedName("test_tag")
        private String testTag;
        @Expose
        @SerializedName("test_status")
        private Integer testStatus;

        public String getTestHash() {
            return testHash;
        }

        public void setTestHash(String testHash) {
            this.testHash = testHash;
        }

        public Integer getExamId() {
            return examId;
        }

        public void setExamId(Integer examId) {
            this.examId = examId;
        }

        public Integer getTestStatus() {
            return testStatus;
        }

        public void setTestStatus(Integer testStatus) {
            this.testStatus = testStatus;
        }

        public String getTestName() {
            return testName;
        }

        public void setTestName(String testName) {
            this.testName = testName;
        }

        public String getTotalQues() {
            return totalQues;
        }

        public void setTotalQues(String totalQues) {
            this.totalQues = totalQues;
        }

        public String getTotalTime() {
            return totalTime;
        }

        public void setTotalTime(String totalTime) {
            this.totalTime = totalTime;
        }

        public String getTestDesc() {
            return testDesc;
        }

        public void setTestDesc(String testDesc) {
            this.testDesc = testDesc;
        }

        public Integer getSequenceNo() {
            return sequenceNo;
        }

        public void setSequenceNo(Integer sequenceNo) {
            this.sequenceNo = sequenceNo;
        }

        public String getTestAddDate() {
            return testAddDate;
        }

        public void setTestAddDate(String testAddDate) {
            this.testAddDate = testAddDate;
        }

        public Integer getIsNotify() {
            return isNotify;
        }

        public void setIsNotify(Integer isNotify) {
            this.isNotify = isNotify;
        }

        public Integer getIsAttempted() {
            return isAttempted;
        }

        public void setIsAttempted(Integer isAttempted) {
            this.isAttempted = isAttempted;
        }

        public Double getPositiveMarks() {
            return positiveMarks;
        }

        public void setPositiveMarks(Double positiveMarks) {
            this.positiveMarks = positiveMarks;
        }

        public Double getNegativeMarks() {
            return negativeMarks;
        }

        public void setNegativeMarks(Double negativeMarks) {
            this.negativeMarks = negativeMarks;
        }

        public String getTotalMarks() {
            return totalMarks;
        }

        public void setTotalMarks(String totalMarks) {
            this.totalMarks = totalMarks;
        }

        public Double getMarkObtain() {
            return markObtain;
        }

        public void setMarkObtain(Double markObtain) {
            this.markObtain = markObtain;
        }

        public Double getPercentage() {
            return percentage;
        }

        public void setPercentage(Double percentage) {
            this.percentage = percentage;
        }

        public String getTestTag() {
            return testTag;
        }

        public void setTestTag(String testTag) {
            this.testTag = testTag;
        }

        /**
         * Prints every field on one line. Some values are wrapped in single quotes whatever their
         * type, so a null shows as 'null'.
         */
        @Override
        public String toString() {
            return "TestData{" +
                    "testHash='" + testHash + '\'' +
                    ", examId=" + examId +
                    ", testStatus=" + testStatus +
                    ", testName='" + testName + '\'' +
                    ", totalQues='" + totalQues + '\'' +
                    ", totalTime='" + totalTime + '\'' +
                    ", testDesc='" + testDesc + '\'' +
                    ", sequenceNo=" + sequenceNo +
                    ", isNotify=" + isNotify +
                    ", testAddDate='" + testAddDate + '\'' +
                    ", isAttempted=" + isAttempted +
                    ", positiveMarks='" + positiveMarks + '\'' +
                    ", negetiveMarks='" + negativeMarks + '\'' +
                    ", totalMarks='" + totalMarks + '\'' +
                    ", markObtain=" + markObtain +
                    ", percentage=" + percentage +
                    ", testTag='" + testTag + '\'' +
                    '}';
        }
    }
}
