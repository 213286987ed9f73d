/*
 * Dagger factory for QuestionPathDataWriterImpl, which needs no dependencies, so one shared
 * factory instance serves every caller. Each get() still returns a new writer.
 */
package app.questionpath;

import dagger.internal.Factory;

public final class QuestionPathDataWriterFactory implements Factory {

    public static QuestionPathDataWriterFactory getInstance() {
        return InstanceHolder.getInstance();
    }

    public static QuestionPathDataWriterImpl create() {
        return new QuestionPathDataWriterImpl();
    }

    @Override
    public QuestionPathDataWriterImpl get() {
        return create();
    }

    /**
     * Holder class: the shared factory is created when this class is first initialised, which
     * happens on the first getInstance call.
     */
    public static final class InstanceHolder {
        public static final QuestionPathDataWriterFactory instance = new QuestionPathDataWriterFactory();

        public static QuestionPathDataWriterFactory getInstance() {
            return instance;
        }
    }
}
