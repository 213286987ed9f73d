/*
 * Implements QuestionPathDataWriter by passing every put and clear to QuestionPathBufferHelper,
 * keyed by the same index for each of the three value types. snapshot loads the current integer,
 * double and string buffers into a QuestionPathBuffer. It then attaches a listener that sends each
 * change made on that buffer back to the matching put or clear method. As long as changes go
 * through the buffer, the snapshot and the stored data stay in step.
 */
package app.questionpath;

import android.util.SparseArray;
import android.util.SparseIntArray;

import app.context.FlexApplication;

import com.galdavik.txflexapp.questionpath.dataaccess.QuestionPathBufferHelper;

public final class QuestionPathDataWriterImpl implements QuestionPathDataWriter {
    @Override
    public void putString(int index, String value) {
        getDataAccess().updateStringValue(index, value);
    }

    @Override
    public QuestionPathBuffer snapshot() {
        // The three loads are separate calls, so the snapshot combines whatever each buffer holds
        // at the moment that buffer is read.
        SparseIntArray integerBuffer = getDataAccess().loadIntegerBuffer();
        SparseArray<Double> doubleBuffer = getDataAccess().loadDoubleBuffer();
        SparseArray<String> stringBuffer = getDataAccess().loadStringBuffer();
        QuestionPathBuffer buffer = new QuestionPathBuffer(integerBuffer, doubleBuffer, stringBuffer);
        // What the question path writes into the snapshot is written through to the stored buffer.
        buffer.setListener(new QuestionPathBuffer.BufferListener() {
            @Override public void onIntSet(int index, int value) { putInt(index, value); }
            @Override public void onIntRemoved(int index) { clearInt(index); }
            @Override public void onDoubleSet(int index, double value) { putDouble(index, value); }
            @Override public void onDoubleRemoved(int index) { clearDouble(index); }
            @Override public void onStringSet(int index, String value) { putString(index, value); }
            @Override public void onStringRemoved(int index) { clearString(index); }
        });
        return buffer;
    }

    @Override
    public void clearDouble(int index) {
        getDataAccess().removeDoubleValue(index);
    }

    @Override
    public void clearInt(int index) {
        getDataAccess().removeIntegerValue(index);
    }

    @Override
    public void putDouble(int index, double value) {
        getDataAccess().updateDoubleValue(index, value);
    }

    @Override
    public void clearString(int index) {
        getDataAccess().removeStringValue(index);
    }

    @Override
    public void putInt(int index, int value) {
        getDataAccess().updateIntegerValue(index, value);
    }

    /**
     * Looked up from the application context on every call instead of being kept in a field.
     */
    public final QuestionPathBufferHelper getDataAccess() {
        return QuestionPathBufferHelper.getInstance(FlexApplication.getAppContext());
    }

}
