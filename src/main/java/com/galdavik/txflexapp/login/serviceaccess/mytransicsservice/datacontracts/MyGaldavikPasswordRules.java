/*
 * Holds password rules that Gson reads from the "passwordRules" field of a rules response. Every
 * getter turns a missing field into a default: an empty string for the lengths and false for the
 * flags. The lengths stay strings, so nothing here parses or range-checks them, and toString
 * builds its summary on those same defaults.
 */
package com.galdavik.txflexapp.login.serviceaccess.mytransicsservice.datacontracts;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MyGaldavikPasswordRules {
    @SerializedName("minimumLength")
    private String minimumLength;
    @SerializedName("requireCapital")
    private Boolean requireCapital;
    @SerializedName("requireLower")
    private Boolean requireLower;
    @SerializedName("requireNumber")
    private Boolean requireNumber;
    @SerializedName("requireSpecial")
    private Boolean requireSpecial;
    @SerializedName("maximumLength")
    private String maximumLength;

    /**
     * Copies through the getters, not the fields, so any null in the source becomes "" or false in
     * the copy; a null rules argument throws NullPointerException.
     */
    public MyGaldavikPasswordRules(MyGaldavikPasswordRules rules){
        this.minimumLength = rules.getMinimumLength();
        this.requireCapital = rules.getRequireCapital();
        this.requireLower = rules.getRequireLower();
        this.requireNumber = rules.getRequireNumber();
        this.requireSpecial = rules.getRequireSpecial();
        this.maximumLength = rules.getMaximumLength();
    }

    public String getMaximumLength() {
        return maximumLength == null ? "" : maximumLength;
    }

    public String getMinimumLength() {
        return minimumLength == null ? "" : minimumLength;
    }

    /**
     * Maps null to false before unboxing, so a flag missing from the JSON does not throw when used
     * in a condition; the other three flag getters work the same way.
     */
    public boolean getRequireCapital() {
        return requireCapital == null ? false : requireCapital;
    }

    public boolean getRequireLower() {
        return requireLower == null ? false : requireLower;
    }

    public boolean getRequireNumber() {
        return requireNumber == null ? false : requireNumber;
    }

    public boolean getRequireSpecial() {
        return requireSpecial == null ? false : requireSpecial;
    }

    @Override
    public String toString() {

        // The parts always come in this order, e.g. min "8" with lower and number set gives "min:
        // 8,Lowercase,Numbers". A length of "" counts as unset and is left out.
        List<String> rules = new ArrayList<>();
        if(!getMinimumLength().isEmpty()) rules.add(String.format("min: %s", getMinimumLength()));
        if(!getMaximumLength().isEmpty()) rules.add(String.format("max: %s", getMaximumLength()));
        if(getRequireLower()) rules.add("Lowercase");
        if(getRequireCapital()) rules.add("Capital");
        if(getRequireNumber()) rules.add("Numbers");
        if(getRequireSpecial()) rules.add("Special");

        // With no length and no flag set, the list stays empty and the result is "None" instead of
        // an empty string.
        return rules.isEmpty() ? "None" : TextUtils.join(",", rules);
    }
}
