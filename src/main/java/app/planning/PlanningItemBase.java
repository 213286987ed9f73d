/*
 * Abstract base for planning items, holding their ids, text, ordering, driver assignment and sync
 * status. Subclasses supply the item type, children, planning ids and visitor dispatch. Several
 * fields use sentinels: -1 for driverId, readOnly, flags and the transfer id, and 0 for unset
 * planning ids. The boolean queries read these sentinels, so changing a default changes what they
 * report. accept lets a PlanningVisitor pick its overload by the item's concrete type.
 */
package app.planning;

import app.enums.LocationLevel;
import app.enums.StopStatus;
import java.util.List;

public abstract class PlanningItemBase {
    public long planningId =  0;
    public long serverPlanningId = 0;
    public long mobilePlanningId = 0;
    public String displayText;
    public String comment = "";
    public long parentId =0;
    public int orderId = 0;
    public String planningConfig ="";
    public String externalId;
    /**
     * isAssignedToOther treats both -1 and 0 as no driver.
     */
    public long driverId = -1;
    public StopStatus externalStatus = StopStatus.UNKNOWN;
    public int externalStatusTime = -1;
    public long planningTransferId = -1;
    public long planningTransferIdTimestamp = 0;
    public long updatedTime = 0;
    /**
     * The default -1 is non-zero, so a new item reports isReadOnly true until readOnly is set to
     * 0.
     */
    public int readOnly = -1;

    /**
     * The default -1 makes both isConfirmed and hasExtendedFlags false.
     */
    public int flags = -1;
    public StopStatus originalStatus = StopStatus.UNKNOWN;

    /**
     * True when either the server ids or the mobile ids are equal. Unset ids of 0 also compare
     * equal, so two items that both have mobilePlanningId 0 match. Null gives false.
     */
    public boolean matches(PlanningItemBase other) {
        if ( other != null && (other.getServerPlanningId() == this.serverPlanningId || other.getMobilePlanningId() == this.mobilePlanningId))
            return true;
        else
            return false;
    }

    public boolean isConfirmed() {
        // Only the exact value 2 counts, so 3 or 18 are not confirmed.
        return flags == 2;
    }

    /**
     * True only when this item has a real driver (not 0 or -1) that differs from both given ids.
     * With driverId 7, arguments 5 and 7 give false, while 5 and 6 give true.
     */
    public boolean isAssignedToOther(long driverResourceId, long driverId) {
        if (this.driverId != 0 && this.driverId != -1 && this.driverId != driverResourceId && this.driverId != driverId)
            return true;
        return false;
    }

    public boolean isReadOnly() {
        // Any non-zero value counts as read-only, including the default -1.
        return readOnly != 0;
    }

    public abstract LocationLevel getItemType();

    public abstract List<PlanningItemBase> getChildren();

    abstract public void accept(PlanningVisitor v);

    public abstract List<Long> getPlanningIds();

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setDisplayText(String displayText) {
        // Text longer than 50 characters is cut to its first 50, so 60 characters keep 50; null
        // and shorter text are stored unchanged.
        if (displayText != null && displayText.length() > 50)
            this.displayText = displayText.substring(0,50);
        else
            this.displayText = displayText;
    }

    public void setDriverId(long driverId) {
        this.driverId = driverId;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }


    public void setExternalStatus(StopStatus externalStatus) {
        this.externalStatus = externalStatus;
    }

    public void setExternalStatusTime(int externalStatusTime) {
        this.externalStatusTime = externalStatusTime;
    }

    public void setUpdatedTime(long updatedTime) {
        this.updatedTime = updatedTime;
    }

    public void setMobilePlanningId(long mobilePlanningId) {
        this.mobilePlanningId = mobilePlanningId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public void setPlanningConfig(String planningConfig) {
        this.planningConfig = planningConfig;
    }

    public void setPlanningId(long planningId) {
        this.planningId = planningId;
    }

    public void setPlanningTransferId(long planningTransferId) {
        this.planningTransferId = planningTransferId;
    }

    public void setPlanningTransferIdTimestamp(long planningTransferIdTimestamp) {
        this.planningTransferIdTimestamp = planningTransferIdTimestamp;
    }


    public void setOriginalStatus(StopStatus originalStatus) {
        this.originalStatus = originalStatus;
    }

    public void setReadOnly(int readOnly) {
        this.readOnly = readOnly;
    }

    public void setServerPlanningId(long serverPlanningId) {
        this.serverPlanningId = serverPlanningId;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public PlanningItemBase (){
        // Sets the same defaults as the field initializers, which run first.
        externalStatus =  StopStatus.UNKNOWN;
        externalStatusTime = -1;
        planningTransferId = -1;
        planningTransferIdTimestamp = 0;
        updatedTime = 0;
        readOnly = -1;
        flags = -1;
        originalStatus = StopStatus.UNKNOWN;


    }

    public String getDisplayLabel() {
        return " DisplayText = " + displayText;
    }


    public boolean hasExtendedFlags() {
        // True for any flags value of 16 or more; the default -1 and the confirmed value 2 are
        // both below it.
        return flags >= 16;
    }

    public String getComment() {
        return comment;
    }

    public String getDisplayText() {
        return displayText;
    }

    public long getDriverId() {
        return driverId;
    }

    public String getExternalId() {
        return externalId;
    }

    public StopStatus getExternalStatus() {
        return externalStatus;
    }

    public int getExternalStatusTime() {
        return externalStatusTime;
    }

    public long getUpdatedTime() {
        return updatedTime;
    }

    public long getMobilePlanningId() {
        return mobilePlanningId;
    }

    public int getOrderId() {
        return orderId;
    }

    public long getParentId() {
        return parentId;
    }

    public String getPlanningConfig() {
        return planningConfig;
    }

    public long getPlanningId() {
        return planningId;
    }

    public long getPlanningTransferId() {
        return planningTransferId;
    }

    public long getPlanningTransferIdTimestamp() {
        return planningTransferIdTimestamp;
    }

    public StopStatus getOriginalStatus() {
        return originalStatus;
    }

    public int getReadOnly() {
        return readOnly;
    }

    public long getServerPlanningId() {
        return serverPlanningId;
    }

    public int getFlags() {
        return flags;
    }

    public boolean hasMobilePlanningId() {
        // 0 is the unset value for both planning ids.
        return this.mobilePlanningId != 0;
    }

    public boolean hasServerPlanningId() {
        return this.serverPlanningId != 0;
    }

    @Override
    public String toString() {
        // Lists the fields for logging; updatedTime and originalStatus are not printed.
        return "PlanningItemBase{" +
                "planningId=" + planningId +
                ", serverPlanningId=" + serverPlanningId +
                ", mobilePlanningId=" + mobilePlanningId +
                ", displayText='" + displayText + '\'' +
                ", comment='" + comment + '\'' +
                ", parentId=" + parentId +
                ", orderId=" + orderId +
                ", planningConfig='" + planningConfig + '\'' +
                ", externalId='" + externalId + '\'' +
                ", driverId=" + driverId +
                ", externalStatus=" + externalStatus +
                ", externalStatusTime=" + externalStatusTime +
                ", planningTransferId=" + planningTransferId +
                ", planningTransferIdTimestamp=" + planningTransferIdTimestamp +
                ", readOnly=" + readOnly +
                ", tI_Flags=" + flags +
                '}';
    }
}
