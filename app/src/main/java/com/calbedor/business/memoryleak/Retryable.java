package com.calbedor.business.memoryleak;

/**
 * A background operation that can be retried later on.
 */
public interface Retryable {

  /**
   * RETRY asks for another run later; DONE ends the task.
   */
  enum Result {DONE, RETRY}

  /** Does the operation. */
  Result run();
}
