/*
 * Maps integer status codes to statuses through a static SparseArray built when the class loads.
 * The codes run -1 to 9, then 30 to 33, then 1000 and 1001, so the values in between have no
 * status.
 */
package app.enums;

import android.util.SparseArray;

public enum StopStatus
{
  UNKNOWN(-1),
  NON_EXISTING(0),
  READ_BY_DRIVER(1),
  ACCEPTED_OR_REACTIVATED_BY_DRIVER(2),
  REJECTED_BY_DRIVER(3),
  STARTED(4),
  PAUSED(5),
  FINISHED(6),
  NOT_STARTED(7),
  FINISHED_PROVISIONAL(8),
  CANCELED(9),
  INSERT_PROVISIONAL(30),
  FINISHED_NOT_CERTAIN(31),
  STARTED_AFTER_FINISHED_NOT_CERTAIN(32),
  FINISHED_PROVISIONAL_AFTER_FINISHED_NOT_CERTAIN(33),
  FLEX_TEMPORARY_STARTED_NOT_STARTED(1000),
  FLEX_TEMPORARY_STARTED_PAUSED(1001);

  public static SparseArray<StopStatus> byCode = new SparseArray<>();

  static
  {
    for (StopStatus value : StopStatus.values())
      byCode.put(value.code, value);
  }

  public final int code;


  StopStatus(final int code)
  {
    this.code = code;
  }

  public static StopStatus[] allValues()
  {
    return new StopStatus[]{
        UNKNOWN,
        NON_EXISTING,
        READ_BY_DRIVER,
        ACCEPTED_OR_REACTIVATED_BY_DRIVER,
        REJECTED_BY_DRIVER,
        STARTED,
        PAUSED,
        FINISHED,
        NOT_STARTED,
        FINISHED_PROVISIONAL,
        CANCELED,
        INSERT_PROVISIONAL,
        FINISHED_NOT_CERTAIN,
        STARTED_AFTER_FINISHED_NOT_CERTAIN,
        FINISHED_PROVISIONAL_AFTER_FINISHED_NOT_CERTAIN,
        FLEX_TEMPORARY_STARTED_NOT_STARTED,
        FLEX_TEMPORARY_STARTED_PAUSED
    };
  }

  /**
   * Only FINISHED and CANCELED count as terminal. FINISHED_PROVISIONAL and FINISHED_NOT_CERTAIN do
   * not, and a null argument gives false.
   */
  public static boolean isTerminal(final StopStatus status)
  {
    return status == FINISHED || status == CANCELED;
  }

  public int getCode()
  {
    return code;
  }

  public static StopStatus fromCode(final int code)
  {
    // Unlike LocationLevel.fromCode, this has no fallback. An unmapped code such as 10 returns
    // null rather than UNKNOWN, so callers need to handle null; -1 maps to UNKNOWN.
    return byCode.get(code);
  }
}
