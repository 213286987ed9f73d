/*
 * Gives each project scope its own single-bit flag, so several scopes can be OR-ed into one int
 * mask and tested with &.
 */
package build.scope;

/** Possible scopes for projects. */
public enum ProjectScope {
  PROJECT(0x001),
  SUB_PROJECTS(0x004),
  EXTERNAL_LIBRARIES(0x010),
  TESTED_CODE(0x020),
  PROVIDED_ONLY(0x040),
  /**
   * The deprecated entries hold bits 0x002 and 0x008, so no new scope should reuse those bits.
   */
  @Deprecated PROJECT_LOCAL_DEPS(0x002),
  @Deprecated SUB_PROJECTS_LOCAL_DEPS(0x008);

  public final int flag;

  ProjectScope(int flag) {
    this.flag = flag;
  }
}
