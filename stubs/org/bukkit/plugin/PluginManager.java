// Stand-in for the Bukkit API: calling an event runs each handler whose parameter takes it, lowest priority first.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map.Entry;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PluginManager {
  private final List<Entry<Method, Listener>> handlers = new ArrayList<>();

  public void registerEvents(Listener listener, Plugin plugin) {
    // The plugin argument is ignored, so null works; Bukkit checks that the plugin is enabled.
    for (Method method : listener.getClass().getMethods()) {
      if (method.isAnnotationPresent(EventHandler.class)) {
        method.setAccessible(true);
        handlers.add(new SimpleEntry<>(method, listener));
      }
    }
    handlers.sort(Comparator.comparing(handler -> handler.getKey().getAnnotation(EventHandler.class).priority()));
  }

  public void callEvent(Event event) {
    for (Entry<Method, Listener> handler : handlers) {
      Method method = handler.getKey();
      if (method.getParameterTypes()[0].isInstance(event)) {
        try {
          method.invoke(handler.getValue(), event);
        } catch (ReflectiveOperationException e) {
          System.out.println("Error in " + method.getName() + ": " + (e.getCause() == null ? e : e.getCause()));
        }
      }
    }
  }
}
