package com.galdavik.txflexapp.tpi.dto;

import com.galdavik.txflexapp.R;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * This class represents the type and configuration of the threshold which indicates whether to warn or generate an alert.
 * It also includes the current value and the current state.
 */
public class EcoAssistantValue implements Parcelable {

    /**
     * Eco Assistant Value name.
     */
    private String name;

    /**
     * The value of the warning level.
     */
    private float warningLevel;

    /**
     * The value of the alert level.
     */
    private float alertLevel;

    /**
     * Eco Assistant Value State.
     */
    private int state;

    /**
     * The current value.
     */
    private int value;

    public EcoAssistantValue() {
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getWarningLevel() {
        return warningLevel;
    }

    public void setWarningLevel(float warningLevel) {
        this.warningLevel = warningLevel;
    }

    public float getAlertLevel() {
        return alertLevel;
    }

    public void setAlertLevel(float alertLevel) {
        this.alertLevel = alertLevel;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    /**
     *
     * @param context context used to resolve the string resources
     * @return returns the specified unit of the value
     */
    public String getUnit(Context context) {
        // Returns the empty string when name matches none of the four resource names, including
        // when name is null.
        String sValue = "";

        // Compares the resolved resource text against name, so the result depends on the device
        // locale the context resolves strings in.
        if (context.getString(R.string.firstValueName).equals(name)) {
            sValue = context.getString(R.string.firstValueUnit);
        } else if (context.getString(R.string.secondValueName).equals(name)) {
            // The eco screen shows its values as bare numbers: the eco score has no unit, so
            // secondValueUnit is empty.
            sValue = context.getString(R.string.secondValueUnit);
        } else if (context.getString(R.string.thirdValueName).equals(name)) {
            sValue = context.getString(R.string.thirdValueUnit);
        } else if (context.getString(R.string.fourthValueName).equals(name)) {
            sValue = context.getString(R.string.fourthValueUnit);
        }

        return sValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeFloat(warningLevel);
        dest.writeFloat(alertLevel);
        dest.writeInt(state);
        dest.writeInt(value);
    }

    /**
     * Reads must use readFloat and readInt in exactly the order and types writeToParcel uses, or
     * every following value is misread.
     */
    public void readFromParcel(Parcel src) {
        name = src.readString();
        warningLevel = src.readFloat();
        alertLevel = src.readFloat();
        state = src.readInt();
        value = src.readInt();
    }

    @Override
    public String toString() {
        return "EcoAssistantValue{" +
                "name='" + name + '\'' +
                ", warningLevel=" + warningLevel +
                ", alertLevel=" + alertLevel +
                ", state=" + state +
                ", value=" + value +
                '}';
    }

    public EcoAssistantValue(Parcel in) {
        readFromParcel(in);
    }

    public static final Creator<EcoAssistantValue> CREATOR = new Creator<EcoAssistantValue>() {
        @Override
        public EcoAssistantValue createFromParcel(Parcel in) {
            return new EcoAssistantValue(in);
        }

        @Override
        public EcoAssistantValue[] newArray(int size) {
            return new EcoAssistantValue[size];
        }
    };
}
