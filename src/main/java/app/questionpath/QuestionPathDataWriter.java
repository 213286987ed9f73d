/*
 * Index-keyed storage of int, double and string values, with a put and a clear for each type and
 * one combined snapshot.
 */
package app.questionpath;

public interface QuestionPathDataWriter {

    void putString(int index, String value);

    QuestionPathBuffer snapshot();

    void clearDouble(int index);

    void clearInt(int index);

    void putDouble(int index, double value);

    void clearString(int index);

    void putInt(int index, int value);
}
