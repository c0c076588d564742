package com.nortazo.model;

/**
 * Gson reply of get_b2c_batch_name_v1 (RestApi.getBatchData).
 */
public class BatchData {
}
