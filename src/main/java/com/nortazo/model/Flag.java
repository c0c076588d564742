package com.nortazo.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for a reply that carries only a status flag (1 = done; 0 and 2 mean other outcomes,
 * depending on the call).
 */
public class Flag {

    /**
     * Boxed, so it is null when the key is absent and comparing it with == 1 then throws.
     */
    @SerializedName("flag")
    @Expose
    private Integer flag;

    public Integer getFlag() {
        return flag;
    }

    @Override
    public String toString() {
        return "Flag{" +
                "flag=" + flag +
                '}';
    }
}
