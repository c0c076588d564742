package com.nortazo.model;

/**
 * Gson reply of get_ots_exam_section (RestApi.getOtsExamSection).
 */
public class ExamSection {
}
