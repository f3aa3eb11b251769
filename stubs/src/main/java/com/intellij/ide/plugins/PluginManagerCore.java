package com.intellij.ide.plugins;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.lang.reflect.Constructor;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

/** Reads every META-INF/plugin.xml on the class path and creates what they register. */
public class PluginManagerCore {
  private static List<Element> ourExtensions;

  /** The elements named {@code name} inside {@code <extensions defaultExtensionNs="namespace">}. */
  public static synchronized @NotNull List<Element> getExtensions(@NotNull String namespace, @NotNull String name) {
    if (ourExtensions == null) {
      ourExtensions = new ArrayList<>();
      try {
        Enumeration<URL> urls = PluginManagerCore.class.getClassLoader().getResources("META-INF/plugin.xml");
        while (urls.hasMoreElements()) {
          // Only extensions elements directly under each root are read; unlike the platform,
          // xi:include and optional depends config files are not followed.
          ourExtensions.addAll(new SAXBuilder().build(urls.nextElement()).getRootElement().getChildren("extensions"));
        }
      }
      catch (Exception e) {
        throw new IllegalStateException("cannot read plugin.xml", e);
      }
    }
    List<Element> result = new ArrayList<>();
    for (Element extensions : ourExtensions) {
      // Only defaultExtensionNs names the namespace here; the platform also accepts it given as
      // xmlns.
      if (namespace.equals(extensions.getAttributeValue("defaultExtensionNs"))) result.addAll(extensions.getChildren(name));
    }
    return result;
  }

  private static @Nullable Element findService(@NotNull String kind, @NotNull Class<?> serviceClass) {
    for (Element element : getExtensions("com.intellij", kind)) {
      String anInterface = element.getAttributeValue("serviceInterface");
      if (serviceClass.getName().equals(anInterface != null ? anInterface : element.getAttributeValue("serviceImplementation"))) {
        return element;
      }
    }
    return null;
  }

  /** The service, created once into {@code services}; null for one nobody registered, as the host's {@code getService} answers. */
  public static synchronized <T> T getService(@NotNull Map<Class<?>, Object> services, @NotNull String kind, @NotNull Class<T> serviceClass,
                                              @Nullable Project project) {
    if (!services.containsKey(serviceClass)) {
      Element element = findService(kind, serviceClass);
      services.put(serviceClass, element == null ? null : createInstance(element.getAttributeValue("serviceImplementation"), project));
    }
    return serviceClass.cast(services.get(serviceClass));
  }

  /** Creates a registered class, passing the project and services to its constructor. */
  public static @NotNull Object createInstance(@NotNull String className, @Nullable Project project) {
    try {
      Constructor<?> constructor = Class.forName(className).getDeclaredConstructors()[0];
      constructor.setAccessible(true);
      Class<?>[] types = constructor.getParameterTypes();
      Object[] args = new Object[types.length];
      for (int i = 0; i < types.length; i++) {
        args[i] = types[i] == Project.class ? project
                  : project != null && findService("projectService", types[i]) != null ? project.getService(types[i])
                  : ApplicationManager.getApplication().getService(types[i]);
      }
      return constructor.newInstance(args);
    }
    catch (ReflectiveOperationException e) {
      throw new IllegalStateException("cannot create " + className, e);
    }
  }
}
