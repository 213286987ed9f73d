/*
 * Carries a SET_PROBLEM action holding a problem id, a solved flag and a problem buffer. It is
 * created from a tick or restored from a Parcel, and accept routes it to visitSetProblem.
 */
package app.dispatch.message;

import app.util.ParcelUtility;

import serialization.OperandSerializer;

import app.form.model.ScriptOpcode;
import app.form.listener.EntryVisitor;
import app.protocol.model.BufferInfo;

import android.os.Parcel;

public final class SetProblemMessage extends ActionMessage {

	public boolean solved = false;
	/**
	 * Stays -1L unless setProblemId or the Parcel constructor sets it.
	 */
	public long problemId = -1L;
	public BufferInfo problem;

	public SetProblemMessage(final long tick) {
		super(ScriptOpcode.SET_PROBLEM, tick);
	}

	public long getProblemId() {
		return problemId;
	}

	public BufferInfo getProblem() {
		return problem;
	}

	public boolean isSolved() {
		return solved;
	}

	public void setSolved(final boolean solved) {
		this.solved = solved;
	}

	public void setProblem(final BufferInfo from) {
		problem = from;
	}

	public void setProblemId(final long problemId) {
		this.problemId = problemId;
	}

	@Override
	public void accept(final EntryVisitor visitor) {
		visitor.visitSetProblem(this);
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {

		super.writeToParcel(dest, flags);

		// The wire order is base fields, then id, solved flag and buffer. The Parcel constructor
		// must read them in exactly this order, or every later value shifts.
		dest.writeLong(problemId);
		ParcelUtility.writeBoolean(solved, dest);

		OperandSerializer.writeBufferInfo(problem, dest, flags);
	}

	public SetProblemMessage(final Parcel source) {

		super(ScriptOpcode.SET_PROBLEM, source);

		problemId = source.readLong();
		solved = ParcelUtility.readBoolean(source);

		problem = OperandSerializer.readBufferInfo(source);
	}
}
