/*
 * Tags class-path kinds with distinct bit values (1 and 2), so both can be OR-ed into one int
 * mask.
 */
package build.scope;

public enum ClassPathType {
  CLASSES(1),
  RESOURCES(2);

  public final int flag;

  ClassPathType(int flag) {
    this.flag = flag;
  }
}
