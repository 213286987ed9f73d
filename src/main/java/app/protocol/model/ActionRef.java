/*
 * Carries an action code with its record category and moves the pair through an Android Parcel.
 * writeToParcel writes two ints, the Parcel constructor reads them back in the same order, and
 * CREATOR gives Android that constructor.
 */
package app.protocol.model;

import app.form.model.RecordType;

import android.os.Parcel;
import android.os.Parcelable;

public final class ActionRef  implements Parcelable {


    /**
     * Public and mutable, so any holder can change the code after construction; getCode only reads
     * it.
     */
    public int code;

    public RecordType category;

    public ActionRef(int actiontype, RecordType category) {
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
        // Always 0, because the parcel holds only two ints and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes the code, then the category code; a null category fails here.
        parcel.writeInt(code);
        parcel.writeInt(category.getCode());
    }

    public ActionRef(Parcel in) {
        code = in.readInt();
        // Rebuilds the category from the code written second.
        category = RecordType.fromCode( in.readInt());
    }

    public static final Creator<ActionRef> CREATOR = new Creator<ActionRef>() {
        @Override
        public ActionRef createFromParcel(Parcel in) {
            return new ActionRef(in);
        }

        @Override
        public ActionRef[] newArray(int size) {
            return new ActionRef[size];
        }
    };
}
