package com.nortazo.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for a state with its country, as listed in the app's state/country asset.
 */
public class City {

    @SerializedName("country_name")
    @Expose
    private String countryName;

    @SerializedName("state_name")
    @Expose
    private String stateName;

    public String getCountryName() {
        return countryName;
    }

    public String getStateName() {
        return stateName;
    }

    @Override
    public String toString() {
        return "City{" +
                "countryName='" + countryName + '\'' +
                ", stateName='" + stateName + '\'' +
                '}';
    }
}
