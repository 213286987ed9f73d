/*
 * Four operations plus UNKNOWN, each with a fixed code from 0 to 4; allValues builds a new array
 * on each call.
 */
package app.enums;

public enum CrudOperation
{
  UNKNOWN(0),
  CREATE(1),
  READ(2),
  UPDATE(3),
  DELETE(4);

  public final int code;

  CrudOperation(final int code)
  {
    this.code = code;
  }

  public static CrudOperation[] allValues()
  {
    return new CrudOperation[]{
        UNKNOWN,
        CREATE,
        READ,
        UPDATE,
        DELETE
    };
  }

}
