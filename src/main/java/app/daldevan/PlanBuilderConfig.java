/*
 * Carries the six inputs a plan builder needs: owner, plan, parent and root ids, plus source and
 * target event references.
 */
package app.daldevan;

import app.protocol.model.EventRef;

public class PlanBuilderConfig {

    public long ownerId;
    public long planId;

    public long parentId;
    public long rootId;

    public EventRef sourceKey;
    /**
     * May be null; the builders check it first and then leave target-derived fields unset or at 0.
     * Reassigning these public fields later does not reach an existing builder, since
     * PlanBuilderBase copies them into final fields.
     */
    public EventRef targetKey;

    public PlanBuilderConfig(
            long ownerId,
            long planId,
            long parentId,
            long rootId,
            EventRef sourceKey,
            EventRef targetKey
    ) {
        this.ownerId = ownerId;
        this.planId = planId;
        this.parentId = parentId;
        this.rootId = rootId;
        this.sourceKey = sourceKey;
        this.targetKey = targetKey;
    }


    public long getPlanId() {
        return planId;
    }

    public long getOwnerId() {
        return ownerId;
    }

    public EventRef getSourceKey() {
        return sourceKey;
    }

    public EventRef getTargetKey() {
        return targetKey;
    }


    public long getParentId() {
        return parentId;
    }

    public long getRootId() {
        return rootId;
    }
}
