package com.nortazo.model;

/**
 * Gson reply of view_user_profile_v2 (RestApi.getUserDetails).
 */
public class User {
}
