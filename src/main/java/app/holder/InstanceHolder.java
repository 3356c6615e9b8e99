package app.holder;

public final class InstanceHolder {
  public static final Instance defaultInstance = new DefaultInstance();
  /**
   * Volatile so that an instance replaced on one thread is seen by all readers without locking.
   */
  public static volatile Instance instance = defaultInstance;

  /** Returns the set instance, or the default instance if none was set. */
  public static Instance getInstance() {
    return instance;
  }
}
