package app.report.parse;

/**
 * Two independent counters that start at 1 and can be reset to 0
 */
public final class IdCounter {
 /**
  * Both start at 1, so the first next call returns 2; after reset() it returns 1.
  */
 public long sequence;
 public long counter;
 /**
 * Constructor. Initializes the counters explicitly with 1
 */
 public IdCounter() {
 this.sequence = 1L;
 this.counter = 1L;
 }

 public long nextSequence() {
 return ++sequence;
 }

 public long nextCounter() {
 return ++counter;
 }

 /**
 * Set all counter values back to zero
 */
 public void reset() {
 this.sequence = 0L;
 this.counter = 0L;
 }
}
