package build.scope;

/** Possible formats for an archive. */
public enum ArchiveType {
  /**
   * Declaration order fixes ordinal(): JAR is 0 and DIRECTORY is 1.
   */
  JAR,
  DIRECTORY
}
