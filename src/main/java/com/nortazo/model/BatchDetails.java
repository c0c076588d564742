package com.nortazo.model;

/**
 * One batch row, as held in SharedData's batch details list.
 */
public class BatchDetails {
}
