package com.calbedor.lottie;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Runs one load off the main thread and hands its result to the listeners on the main thread. A
 * listener added after the result is in gets it at once.
 */
public class LottieTask<T> {

  static Executor EXECUTOR = Executors.newCachedThreadPool();

  private final Handler handler = new Handler(Looper.getMainLooper());
  private final List<LottieListener<T>> successListeners = new ArrayList<>();
  private final List<LottieListener<Throwable>> failureListeners = new ArrayList<>();
  private T value;
  private Throwable exception;

  LottieTask(T value) {
    this.value = value;
  }

  LottieTask(final Callable<T> callable) {
    EXECUTOR.execute(new Runnable() {
      @Override
      public void run() {
        try {
          setResult(callable.call(), null);
        } catch (Throwable e) {
          setResult(null, e);
        }
      }
    });
  }

  private void setResult(final T result, final Throwable error) {
    handler.post(new Runnable() {
      @Override
      public void run() {
        synchronized (LottieTask.this) {
          value = result;
          exception = error;
        }
        if (error != null) {
          notifyFailureListeners(error);
        } else {
          notifySuccessListeners(result);
        }
      }
    });
  }

  public synchronized LottieTask<T> addListener(LottieListener<T> listener) {
    if (value != null) {
      listener.onResult(value);
    }
    successListeners.add(listener);
    return this;
  }

  public synchronized LottieTask<T> removeListener(LottieListener<T> listener) {
    successListeners.remove(listener);
    return this;
  }

  public synchronized LottieTask<T> addFailureListener(LottieListener<Throwable> listener) {
    if (exception != null) {
      listener.onResult(exception);
    }
    failureListeners.add(listener);
    return this;
  }

  private synchronized void notifySuccessListeners(T result) {
    for (LottieListener<T> listener : new ArrayList<>(successListeners)) {
      listener.onResult(result);
    }
  }

  private synchronized void notifyFailureListeners(Throwable e) {
    if (failureListeners.isEmpty()) {
      Log.w(com.airbnb.lottie.L.TAG, "Loading failed and no failure listener was added.", e);
      return;
    }
    for (LottieListener<Throwable> listener : new ArrayList<>(failureListeners)) {
      listener.onResult(e);
    }
  }
}
