/*
 * Holds static lists and a string kept in memory for the life of the process, which any class can
 * read and write. Getters return the stored list itself, not a copy, and setters replace the
 * reference. The clear methods empty whichever list is currently stored, so a list handed to a
 * setter is emptied in place by a later clear.
 */
package com.nortazo.classes;

import com.nortazo.model.AppReading;
import com.nortazo.model.BatchDetails;
import com.nortazo.model.Question;

import java.util.ArrayList;
import java.util.List;

public class SharedData {

    /**
     * This list is public, so it can also be reassigned directly, bypassing setAppReadingList.
     */
    public static List<AppReading> appReadingList = new ArrayList<>();
    private static List<BatchDetails> batchDetailsList = new ArrayList<>();
    private static List<Question> questionsList = new ArrayList<>();
    private static List<Question> resultList = new ArrayList<>();
    private static String expResult;

    public static List<AppReading> getAppReadingList() {
        return appReadingList;
    }

    public static void setAppReadingList(List<AppReading> appReadingList) {
        SharedData.appReadingList = appReadingList;
    }

    /**
     * used to empty the app reading list
     */
    public static void clearAppReadingList() {
        // Clears the currently stored list object, which also empties any list a caller still
        // holds from getAppReadingList.
        appReadingList.clear();
    }

    public static List<BatchDetails> getBatchDetailsList() {
        return batchDetailsList;
    }

    public static void setBatchDetailsList(List<BatchDetails> batchDetailsList) {
        SharedData.batchDetailsList = batchDetailsList;
    }

    /**
     * used to empty the batch data list
     */
    public static void clearBatchData() {
        batchDetailsList.clear();
    }

    public static List<Question> getResultList() {
        return resultList;
    }

    public static void setResultList(List<Question> resultList) {
        SharedData.resultList = resultList;
    }

    public static List<Question> getQuestions() {
        return questionsList;
    }

    public static void setQuestions(List<Question> questionsList) {
        SharedData.questionsList = questionsList;
    }

    /**
     * used to empty the question list
     */
    public static void clearQuestionList() {
        questionsList.clear();
    }

    /**
     * used to empty the result list
     */
    public static void clearResultList() {
        resultList.clear();
    }

    public static String getExpResult() {
        return expResult;
    }

    public static void setExpResult(String expResult) {
        SharedData.expResult = expResult;
    }

    public static  void clearExpResult() {
        // Unlike the list clears, this sets the field to null, so getExpResult returns null
        // afterwards.
        expResult=null;
    }
}
