/*
 * Maps integer codes from -1 to 3 to levels through a static SparseArray filled once when the enum
 * class loads. Lookups of unmapped codes fall back to NONE.
 */
package app.enums;

import android.util.SparseArray;

public enum LocationLevel
{
  NONE(-1),
  TRIP(0),
  PLACE(1),
  JOB(2),
  PRODUCT(3);

  public static SparseArray<LocationLevel> byCode = new SparseArray<>();

  static
  {
    for (LocationLevel value : LocationLevel.values())
      byCode.put(value.code, value);
  }

  public final int code;

  LocationLevel(final int code)
  {
    this.code = code;
  }

  public static LocationLevel[] allValues()
  {
    return new LocationLevel[]{
        NONE,
        TRIP,
        PLACE,
        JOB,
        PRODUCT
    };
  }

  // The given code is one higher than the level's own code; -1 stays NONE
  public static LocationLevel fromOffsetCode(final int code)
  {
    // Offset code 3 becomes 2 and yields JOB. Offset code 0 becomes -1 and also yields NONE
    // through the table.
    return code == -1 ? NONE : fromCode(code - 1);
  }

  public static LocationLevel fromCode(final int code)
  {
    return byCode.get(code, NONE);
  }

  public int getCode()
  {
    return code;
  }
}
