/*
 * Nine constants, each bound to a fixed code from 0 to 8 that equals its declaration position.
 * allValues returns them in that order in a new array.
 */
package app.enums;

public enum RouteSource
{
  UNKNOWN(0),
  BLUETOOTH(1),
  DIRECT_COMM(2),
  USER(3),
  AUTO(4),
  CLEAN_UP(5),
  TPI(6),
  TEST(7),
  QUESTION_PATH(8);

  public final int code;

  RouteSource(final int code)
  {
    this.code = code;
  }

  public static RouteSource[] allValues()
  {
    return new RouteSource[]{
        UNKNOWN,
        BLUETOOTH,
        DIRECT_COMM,
        USER,
        AUTO,
        CLEAN_UP,
        TPI,
        TEST,
        QUESTION_PATH
    };
  }
}
