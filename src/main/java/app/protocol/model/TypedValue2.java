package app.protocol.model;

import app.form.model.RecordType;

import android.os.Parcel;
import android.os.Parcelable;

public final class TypedValue2  implements Parcelable {


    public int code;

    public RecordType category;

    public TypedValue2(int actiontype, RecordType category) {
        this.code = actiontype;
        this.category = category;
    }
    public int getCode() {
        return code;
    }

    public RecordType getCategory() {
        return category;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes the code, then the category code; a null category fails here.
        parcel.writeInt(code);
        parcel.writeInt(category.getCode());
    }

    public TypedValue2(Parcel in) {
        code = in.readInt();
        // Rebuilds the category from the code written second.
        category = RecordType.fromCode( in.readInt());
    }

    public static final Creator<TypedValue2> CREATOR = new Creator<TypedValue2>() {
        @Override
        public TypedValue2 createFromParcel(Parcel in) {
            return new TypedValue2(in);
        }

        @Override
        public TypedValue2[] newArray(int size) {
            return new TypedValue2[size];
        }
    };
}
