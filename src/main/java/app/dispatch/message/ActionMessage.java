/*
 * Abstract base for timed entries that also carry an ItemViewMode status; subclasses inherit it,
 * and it is parceled right after the TimedEntry fields.
 */
package app.dispatch.message;

import android.os.Parcel;

import app.form.model.ItemViewMode;
import app.form.model.ScriptOpcode;
import app.protocol.model.TimedEntry;

public abstract class ActionMessage extends TimedEntry {

    /**
     * Starts as NONE, so isSingleItem is false until a mode is set.
     */
    public ItemViewMode status = ItemViewMode.NONE;

    public ActionMessage(ScriptOpcode code, long startTime) {
        super(code, startTime);
    }

    public ItemViewMode getStatus() {
        return status;
    }

    public boolean isSingleItem() {
        return status==ItemViewMode.SINGLE_ITEM_PLACE || status==ItemViewMode.SINGLE_ITEM_JOB || status==ItemViewMode.SINGLE_ITEM_PRODUCT;
    }

    public void setStatus(ItemViewMode status) {
        this.status = status;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written as its integer code and read back through fromCode at the same position in the
        // Parcel constructor.
        dest.writeInt(this.status.getCode());
    }

    public ActionMessage(ScriptOpcode code, Parcel in) {
        super(code, in);
        this.status = ItemViewMode.fromCode(in.readInt());
    }
}
