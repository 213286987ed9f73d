package app.questionpath;

/**
 * Writes single values of the question path buffer, keyed by int, and reads back all of it at
 * once.
 */
public interface QuestionPathDataWriter {

    void putString(int i, String str);

    QuestionPathBuffer snapshot();

    void clearDouble(int i);

    void clearInt(int i);

    void putDouble(int i, double d);

    void clearString(int i);

    void putInt(int i, int i2);
}
