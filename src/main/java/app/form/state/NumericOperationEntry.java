/*
 * Applies one arithmetic operator to two buffer operands and stores the double result in a third
 * operand. performOperation resolves both inputs as doubles, chooses the case by the operator and
 * assigns the result back through the buffer. The operator travels through a Parcel as its int
 * code, followed by the three operands. Only the result operand is exposed through the
 * TimeFormatHolder getOutput and setOutput methods.
 */
package app.form.state;

import android.os.Parcel;

import app.questionpath.QuestionPathBuffer;
import app.form.listener.EntryVisitor;
import app.form.listener.TimeFormatHolder;
import app.form.model.ArithmeticOperator;
import app.form.model.ScriptOpcode;
import serialization.OperandSerializer;
import app.form.provider.ActionListener;
import app.protocol.model.BufferInfo;
import app.protocol.model.TimedEntry;

import com.galdavik.txflexapp.logging.Log;

public final class NumericOperationEntry extends TimedEntry implements TimeFormatHolder {

    /**
     * The operator must be set before performOperation or writeToParcel runs, because switching on
     * a null enum value throws NullPointerException, and so does calling getCode on null.
     */
    public ArithmeticOperator operator;
    public BufferInfo firstOperand;
    public BufferInfo secondOperand;
    public BufferInfo result;

    public NumericOperationEntry(long seqNo) {
        super(ScriptOpcode.NUMERIC_OPERATION, seqNo);
    }

    public NumericOperationEntry(Parcel source) {
        super(ScriptOpcode.NUMERIC_OPERATION, source);
        // fromCode maps the int code back to an enum; it is read before the operands because
        // writeToParcel writes it first.
        this.operator = ArithmeticOperator.fromCode(source.readInt());
        this.firstOperand = OperandSerializer.readOperand(source);
        this.secondOperand = OperandSerializer.readOperand(source);
        this.result = OperandSerializer.readOperand(source);
    }

    @Override
    public BufferInfo getOutput() {
        return result;
    }

    @Override
    public void accept(EntryVisitor visitor) {
        visitor.visitNumericOperation(this);
    }

    public ArithmeticOperator getOperator() {
        return operator;
    }

    public BufferInfo getFirstOperand() {
        return firstOperand;
    }

    public BufferInfo getSecondOperand() {
        return secondOperand;
    }

    public void performOperation(ActionListener controller) {
        QuestionPathBuffer buffer = controller.getBuffer();
        // Both operands are resolved before the switch, so each is read even when the operator
        // then reaches the default case.
        double first = buffer.resolveDouble(firstOperand);
        double second = buffer.resolveDouble(secondOperand);
        double resultVal;
        switch (operator) {

            case ADD:
                resultVal = first + second;
                break;
            case SUBTRACT:
                resultVal = first - second;
                break;
            case MULTIPLY:
                resultVal = first * second;
                break;
            case DIVIDE:
                // a zero divisor gives 0
                resultVal = 0.0d;
                // A zero divisor yields 0 rather than infinity or NaN, so 6 / 0 gives 0, while
                // 6 / -2 gives -3.
                if (second != 0) {
                    resultVal = first / second;
                }
                break;
            case MODULO:
                // Unlike DIVIDE, the divisor is not checked. Java's double remainder keeps the
                // dividend's sign, so -7 % 3 gives -1.0, and 7 % 0 gives NaN, which is then
                // stored.
                resultVal = first % second;
                break;
            default:
                // An operator without a case above stores 0 and logs an error instead of throwing.
                resultVal = 0.0d;
                Log.e("NumericOperationEntry", "Operation Type we don't handle: " + operator);
                break;
        }
        // The result is written on every path that reaches here, including the 0 from the default
        // and zero-divisor paths.
        buffer.assignDouble(result, resultVal);
    }

    public void setOperator(ArithmeticOperator operator) {
        this.operator = operator;
    }

    public void setFirstOperand(BufferInfo firstOperand) {
        this.firstOperand = firstOperand;
    }

    public void setSecondOperand(BufferInfo secondOperand) {
        this.secondOperand = secondOperand;
    }

    @Override
    public void setOutput(BufferInfo result) {
        this.result = result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The operator code comes first, then the first, second and result operands, matching the
        // Parcel constructor.
        dest.writeInt(this.operator.getCode());
        OperandSerializer.writeOperand(this.firstOperand, dest, flags);
        OperandSerializer.writeOperand(this.secondOperand, dest, flags);
        OperandSerializer.writeOperand(this.result, dest, flags);
    }

}
