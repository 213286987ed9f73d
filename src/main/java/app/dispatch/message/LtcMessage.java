/*
 * Carries LTC search criteria and decides whether a planning item (a Place, Trip or
 * ProductPlanningItem) passes them. The status checks matchesProvisional, isActive and
 * matchesFilter look only at the item's external StopStatus and the flags. matchesAllArgs compares
 * item properties against every SearchArgument through the ActionListener's buffer comparisons.
 * The listener is passed in per call and never stored. The message round-trips through a Parcel,
 * with the superclass fields first and this class's fields in a fixed order that the Parcel
 * constructor mirrors.
 */
package app.dispatch.message;

import android.os.Parcel;

import app.enums.StopStatus;
import app.form.listener.EntryVisitor;
import app.form.model.PlanningTargetType;
import app.form.model.ScriptOpcode;
import app.planning.PlanningItemBase;
import app.planning.Place;
import app.planning.ProductPlanningItem;
import app.planning.Trip;
import app.protocol.model.BufferInfo;
import app.protocol.model.SearchArgument;
import app.protocol.model.TimedEntry;
import app.util.ParcelUtility;
import app.form.provider.ActionListener;
import serialization.OperandSerializer;

import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds LTC search arguments and flags that decide which planning items
 * (places, trips or product items) match.
 */
public final class LtcMessage extends TimedEntry {

    /**
     * Buffer operand that is stored, returned and parceled last; none of the matching methods read
     * it.
     */
    public BufferInfo container;
    public int order;
    /**
     * kind and status start null, and writeToParcel calls getCode on both, so they must be set
     * before the message is parceled.
     */
    public PlanningTargetType kind;
    public PlanningTargetType status;
    /**
     * flagA makes finished items count as active in isActive, and together with flagC it lets
     * matchesProvisional accept them.
     */
    public boolean flagA;
    /**
     * flagB switches matchesFilter from rejecting finished items to rejecting started ones.
     */
    public boolean flagB;
    /**
     * flagC makes matchesProvisional accept only started items, plus finished ones when flagA is
     * also set.
     */
    public boolean flagC;
    /**
     * flagD is stored and parceled, but no method here reads it.
     */
    public boolean flagD;
    /**
     * Search arguments that matchesAllArgs combines with AND; their list order is the order they
     * are tested in.
     */
    public List<SearchArgument> entries;

    public LtcMessage(long startTime) {
        super(ScriptOpcode.LTC, startTime);
        // Starts with an empty list, so addEntry and matchesAllArgs work without a call to
        // setEntries; an empty list matches every item.
        this.entries = new ArrayList<>();
    }

    @Override
    public void accept(EntryVisitor visitor) {
        visitor.visitLtc(this);
    }

    public BufferInfo getContainer() {
        return container;
    }

    public void addEntry(SearchArgument entry) {
        // Recreates the list if setEntries(null) cleared it.
        if (entries == null) {
            entries = new ArrayList<>();
        }
        entries.add(entry);
    }

    /**
     * The checks run in order. With flagC and flagA, a FINISHED or FINISHED_NOT_CERTAIN item
     * passes at once. Without flagC, CANCELED and INSERT_PROVISIONAL fail and every other status
     * passes. With flagC, only STARTED and STARTED_AFTER_FINISHED_NOT_CERTAIN pass. Example: flagC
     * true, flagA false and FINISHED skips the first check and returns false in the flagC branch.
     */
    public boolean matchesProvisional(PlanningItemBase targetItem) {
        boolean result=true;
        if (this.isFlagC() && this.isFlagA()) {
            if (targetItem.getExternalStatus() == StopStatus.FINISHED || targetItem.getExternalStatus() == StopStatus.FINISHED_NOT_CERTAIN)
                return true;
        }
        if (!this.isFlagC() && (targetItem.getExternalStatus() == StopStatus.CANCELED || targetItem.getExternalStatus() == StopStatus.INSERT_PROVISIONAL))
            return false;
        // This branch is reached with flagC set only when the first check did not return, so a
        // finished item fails here unless flagA was set.
        if (this.isFlagC()) {
            if (targetItem.getExternalStatus() == StopStatus.STARTED || targetItem.getExternalStatus() == StopStatus.STARTED_AFTER_FINISHED_NOT_CERTAIN)
                return true;
            else
                return false;
        }
        return result;
    }

    /**
     * With flagA set every item is active; otherwise any status other than FINISHED and
     * FINISHED_NOT_CERTAIN counts, including CANCELED and STARTED.
     */
    public boolean isActive(PlanningItemBase targetItem) {

        //If flagA is set to false -> finished items are not accepted
        return this.isFlagA() || (targetItem.getExternalStatus() != StopStatus.FINISHED && targetItem.getExternalStatus() != StopStatus.FINISHED_NOT_CERTAIN);
    }

    /**
     * The argument's field chooses which item property is compared with its operator and value
     * through the listener's buffer. Numeric properties go through compareDoubleWithOperand, and
     * COMMENT and DISPLAY go through compareStringWithOperand.
     */
    public boolean matchesSearchArg(PlanningItemBase targetItem, ActionListener actionListener, SearchArgument entry) {
        switch (entry.getField()) {
            case FLAGS:
                return actionListener.getBuffer().compareDoubleWithOperand(targetItem.getFlags(), entry.getOperator(), entry.getValue());
            case ORDER:
                return actionListener.getBuffer().compareDoubleWithOperand(targetItem.getOrderId(), entry.getOperator(), entry.getValue());
            // Fields tied to one subclass apply only to that subclass. For any other item the case
            // breaks and the fallback below logs and returns false, so a POS_X argument never
            // matches a Trip.
            case POS_X:
                if (targetItem instanceof Place)
                    return actionListener.getBuffer().compareDoubleWithOperand(((Place) targetItem).getLongitude(), entry.getOperator(), entry.getValue());
                break;
            case POS_Y:
                if (targetItem instanceof Place)
                    return actionListener.getBuffer().compareDoubleWithOperand(((Place) targetItem).getLatitude(), entry.getOperator(), entry.getValue());
                break;
            case STATUS:
                // STATUS compares the integer code of the external status, so the argument value
                // must be given as that code.
                return actionListener.getBuffer().compareDoubleWithOperand(targetItem.getExternalStatus().getCode(), entry.getOperator(), entry.getValue());
            case TYPE:
                if (targetItem instanceof ProductPlanningItem)
                    return actionListener.getBuffer().compareDoubleWithOperand(((ProductPlanningItem) targetItem).getSequence(), entry.getOperator(), entry.getValue());
                break;
            case COMMENT:
                return actionListener.getBuffer().compareStringWithOperand(targetItem.getComment(), entry.getOperator(), entry.getValue());
            case DISPLAY:
                return actionListener.getBuffer().compareStringWithOperand(targetItem.getDisplayText(), entry.getOperator(), entry.getValue());
            case PLANNING_ID:
                return actionListener.getBuffer().compareDoubleWithOperand(targetItem.getServerPlanningId(), entry.getOperator(), entry.getValue());
            case END_ACTION_ID:
                if (targetItem instanceof Trip)
                    return actionListener.getBuffer().compareDoubleWithOperand(((Trip) targetItem).getPriority(), entry.getOperator(), entry.getValue());
                break;
            case PLANNING_ID_OBC:
                return actionListener.getBuffer().compareDoubleWithOperand(targetItem.getMobilePlanningId(), entry.getOperator(), entry.getValue());
            case START_ACTION_ID:
                // A Place is compared by its planned action id and a Trip by its sequence; Place
                // is tested first.
                if (targetItem instanceof Place)
                    return actionListener.getBuffer().compareDoubleWithOperand(((Place) targetItem).getPlannedActionId(), entry.getOperator(), entry.getValue());
                if (targetItem instanceof Trip)
                    return actionListener.getBuffer().compareDoubleWithOperand(((Trip) targetItem).getSequence(), entry.getOperator(), entry.getValue());
                break;
            case MAXIMUM_DURATION:
                if (targetItem instanceof Place)
                    return actionListener.getBuffer().compareDoubleWithOperand(((Place) targetItem).getMaxDuration(), entry.getOperator(), entry.getValue());
                break;
            // Execution times use the Place's execution dates, or the Trip's start and end dates,
            // depending on the item's subclass.
            case TO_EXECUTION_TIME:
                if (targetItem instanceof Place)
                    return actionListener.getBuffer().compareDoubleWithOperand(((Place) targetItem).getEndExDate(), entry.getOperator(), entry.getValue());
                if (targetItem instanceof Trip)
                    return actionListener.getBuffer().compareDoubleWithOperand(((Trip) targetItem).getEndDate(), entry.getOperator(), entry.getValue());
                break;
            case FROM_EXECUTION_TIME:
                if (targetItem instanceof Place)
                    return actionListener.getBuffer().compareDoubleWithOperand(((Place) targetItem).getStartExDate(), entry.getOperator(), entry.getValue());
                if (targetItem instanceof Trip)
                    return actionListener.getBuffer().compareDoubleWithOperand(((Trip) targetItem).getStartDate(), entry.getOperator(), entry.getValue());
                break;
            case TIMESTAMP_STATUS_CHANGED:
                return actionListener.getBuffer().compareDoubleWithOperand(targetItem.getExternalStatusTime(), entry.getOperator(), entry.getValue());
            case STATUS_QP:
                if (targetItem instanceof Place) {
                    return actionListener.getBuffer().compareDoubleWithOperand(((Place) targetItem).getSortOrder(), entry.getOperator(), entry.getValue());
                }
                break;
            default:
                break;
        }
        // Reached only for a field this switch does not handle or an item of the wrong subclass; a
        // comparison that simply fails returns above without logging. The log names the entry by
        // this message's start time.
        LogUtility.log(LogLevel.LOGLEVEL_ALWAYS, LogType.QP, "Unsupported Search argument for entry " + this.getStartTime());
        return false;

    }

    /**
     * Stops at the first failing argument; with an empty list every item matches. Because
     * unhandled arguments return false, a single one makes every item fail.
     */
    public boolean matchesAllArgs(PlanningItemBase targetItem, ActionListener actionListener) {
        for (SearchArgument e : entries) {
            if (!matchesSearchArg(targetItem, actionListener, e)) return false;
        }
        return true;
    }

    /**
     * isActive is false only for a FINISHED or FINISHED_NOT_CERTAIN item while flagA is clear, so
     * the first check rejects finished items when both flagA and flagB are clear. Traces: flagB
     * false, flagA false, FINISHED returns false there; flagB true, flagA false,
     * FINISHED_NOT_CERTAIN reaches the last line and returns true; flagB true, STARTED returns
     * false.
     */
    public boolean matchesFilter(PlanningItemBase targetItem) {
        //Unless flagB is set, finished items that are not active are rejected
        if (!this.isFlagB() && !this.isActive(targetItem)
                && ((targetItem.getExternalStatus() == StopStatus.FINISHED || targetItem.getExternalStatus() == StopStatus.FINISHED_NOT_CERTAIN))) {
            return false;
        }

        //If flagB is set to true -> looking for FINISHED active items
        if ((this.isFlagB()) && (targetItem.getExternalStatus() == StopStatus.FINISHED) && (this.isActive(targetItem))) {
            // Only FINISHED gets here, and only with flagA set, since isActive is otherwise false
            // for it; FINISHED_NOT_CERTAIN goes on to the last check.
            return true;
        }

        //If flagB is set to true -> items that are STARTED or STARTED_AFTER_FINISHED_NOT_CERTAIN are rejected
        return (!this.isFlagB() || !(targetItem.getExternalStatus() == StopStatus.STARTED || targetItem.getExternalStatus() == StopStatus.STARTED_AFTER_FINISHED_NOT_CERTAIN));
    }

    public int getOrder() {
        return order;
    }

    public PlanningTargetType getStatus() {
        return status;
    }

    public PlanningTargetType getKind() {
        return kind;
    }


    /**
     * Returns the live list, so changes made by the caller change what matchesAllArgs tests.
     */
    public List<SearchArgument> getEntries() {
        return entries;
    }


    public boolean isFlagC() {
        return flagC;
    }

    public boolean isFlagA() {
        return flagA;
    }

    public boolean isFlagB() {
        return flagB;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setFlagD(boolean flagD) {
        this.flagD = flagD;
    }

    public void setFlagC(boolean flagC) {
        this.flagC = flagC;
    }

    public void setFlagA(boolean flagA) {
        this.flagA = flagA;
    }

    public void setStatus(PlanningTargetType status) {
        this.status = status;
    }

    public void setKind(PlanningTargetType kind) {
        this.kind = kind;
    }

    public void setContainer(BufferInfo target) {
        this.container = target;
    }

    /**
     * Keeps the caller's list rather than a copy.
     */
    public void setEntries(List<SearchArgument> entries) {
        this.entries = entries;
    }

    public void setFlagB(boolean flagB) {
        this.flagB = flagB;
    }

    public boolean isFlagD() {
        return flagD;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Wire layout after the superclass fields: kind, status, flagA, order, flagB, flagC,
        // flagD, the entry count with the entries, then container. A new field must be added at
        // the same point here and in the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.kind.getCode());
        dest.writeInt(this.status.getCode());
        ParcelUtility.writeBoolean( this.flagA, dest);
        dest.writeInt(this.order);
        ParcelUtility.writeBoolean( this.flagB, dest);
        ParcelUtility.writeBoolean( this.flagC, dest);
        ParcelUtility.writeBoolean( this.flagD, dest);
        // The count goes before the entries so the reader knows how many SearchArgument records to read;
        // a null entries list throws here.
        dest.writeInt(this.entries.size());
        for (SearchArgument item : this.entries)
            item.writeToParcel(dest, flags);
        OperandSerializer.writeBufferInfo(this.container, dest, flags);
    }

    /**
     * Mirrors writeToParcel field for field. Entries are read as a count followed by that many
     * SearchArgument records.
     */
    public LtcMessage(Parcel in) {
        super(ScriptOpcode.LTC, in);
        this.kind = PlanningTargetType.fromCode(in.readInt());
        this.status = PlanningTargetType.fromCode(in.readInt());
        this.flagA = ParcelUtility.readBoolean(in);
        this.order = in.readInt();
        this.flagB = ParcelUtility.readBoolean(in);
        this.flagC = ParcelUtility.readBoolean(in);
        this.flagD = ParcelUtility.readBoolean(in);
        final int itemsSize = in.readInt();
        // Pre-sizes the list with the count that was written ahead of the entries.
        this.entries = new ArrayList<>(itemsSize);
        for (int i = 0; i < itemsSize; ++i) {
            SearchArgument entry = new SearchArgument(in);
            this.entries.add(entry);
        }
        // Read last because writeToParcel writes the container after the entries.
        this.container = OperandSerializer.readBufferInfo(in);
    }

}
