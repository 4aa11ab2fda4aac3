package com.calbedor.business.memoryleak;

/**
 * Executes watch tasks.
 */
public interface WatchExecutor {

  /**
   * A no-op implementation.
   */
  WatchExecutor NONE = new WatchExecutor() {
    // Drops every task without running it, so no check ever happens.
    @Override public void execute(Retryable retryable) {
    }
  };

  /** Executes the given task. */
  void execute(Retryable retryable);
}
