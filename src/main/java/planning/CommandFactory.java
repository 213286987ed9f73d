/*
 * Each static method builds a new SamplingPlan for one fixed command number and adds its sampling
 * triggers. Commands 727, 726, 709, 724 and 713 get a value-change delta of 1. Command 6 gets a 30
 * time interval plus a delta of 10, and command 650 gets only a 30 time interval.
 */
package planning;

import app.sampling.SamplingPlan;

/**
 * {@link app.sampling.SamplingPlan} commands builder
 *
 */
public final class CommandFactory {
    public static SamplingPlan buildCommand727() {
        SamplingPlan cmd = new SamplingPlan(727);
        cmd.addValueChangeDelta(1);
        return cmd;
    }

    public static SamplingPlan buildCommand726() {
        SamplingPlan cmd = new SamplingPlan(726);
        cmd.addValueChangeDelta(1);
        return cmd;
    }

    public static SamplingPlan buildCommand709() {
        SamplingPlan cmd = new SamplingPlan(709);
        cmd.addValueChangeDelta(1);
        return cmd;
    }

    public static SamplingPlan buildCommand724() {
        SamplingPlan cmd = new SamplingPlan(724);
        cmd.addValueChangeDelta(1);
        return cmd;
    }

    /**
     * This is the only builder here that adds both a time interval and a value-change delta.
     */
    public static SamplingPlan buildCommand6() {
        SamplingPlan cmd = new SamplingPlan(6);
        cmd.addTimeInterval(30);
        cmd.addValueChangeDelta(10);
        return cmd;
    }

    /**
     * This is the only builder with no value-change delta, so the plan relies on its time interval
     * alone.
     */
    public static SamplingPlan buildCommand650() {
        SamplingPlan cmd = new SamplingPlan(650);
        cmd.addTimeInterval(30);
        return cmd;
    }

    public static SamplingPlan buildCommand713() {
        SamplingPlan cmd = new SamplingPlan(713);
        cmd.addValueChangeDelta(1);
        return cmd;
    }
}
