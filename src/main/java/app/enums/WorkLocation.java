/*
 * Two constants with codes 0 and 1; allValues returns both in a new array.
 */
package app.enums;

public enum WorkLocation
{
  AT_WORK(0),
  AT_HOME(1);;

  public final int code;


  WorkLocation(final int code)
  {
    this.code = code;
  }

  public static WorkLocation[] allValues()
  {
    return new WorkLocation[]{
        AT_WORK,
        AT_HOME
    };
  }
}
