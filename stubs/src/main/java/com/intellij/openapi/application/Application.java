package com.intellij.openapi.application;

import com.intellij.ide.plugins.PluginManagerCore;
import com.intellij.openapi.util.ThrowableComputable;
import org.jetbrains.annotations.NotNull;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class Application {
  private final Map<Class<?>, Object> myServices = new HashMap<>();
  private final ReentrantReadWriteLock myLock = new ReentrantReadWriteLock();

  public <T> T getService(@NotNull Class<T> serviceClass) {
    return PluginManagerCore.getService(myServices, "applicationService", serviceClass, null);
  }

  public <T, E extends Throwable> T runReadAction(@NotNull ThrowableComputable<T, E> computation) throws E {
    myLock.readLock().lock();
    try {
      return computation.compute();
    }
    finally {
      myLock.readLock().unlock();
    }
  }

  /** The host's tests set the property. */
  public boolean isUnitTestMode() {
    return Boolean.getBoolean("unit.test.mode");
  }

  public void assertReadAccessAllowed() {
    // Only a held read lock passes here, while the platform's check also passes on the event
    // dispatch thread.
    if (myLock.getReadHoldCount() == 0) throw new IllegalStateException("Read access is allowed from inside read-action only");
  }
}
