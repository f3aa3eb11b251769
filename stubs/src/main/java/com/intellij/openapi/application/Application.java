package com.intellij.openapi.application;

import com.intellij.ide.plugins.PluginManagerCore;
import org.jetbrains.annotations.NotNull;

import java.util.HashMap;
import java.util.Map;

public class Application {
  private final Map<Class<?>, Object> myServices = new HashMap<>();

  public synchronized <T> T getService(@NotNull Class<T> serviceClass) {
    Object service = myServices.get(serviceClass);
    if (service == null) {
      service = PluginManagerCore.createService("applicationService", serviceClass, null);
      myServices.put(serviceClass, service);
    }
    return serviceClass.cast(service);
  }
}
