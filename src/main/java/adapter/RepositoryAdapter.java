package adapter;

/**
 * Binding type of ApplicationModule.provideRepositoryAdapter; no caller uses any member of it yet.
 */
public interface RepositoryAdapter {
}
