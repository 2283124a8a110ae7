// Stand-in for the Architectury API's event: its invoker calls every registered listener in order.
package dev.architectury.event;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Event<T>
{
  private final List<T> listeners = new CopyOnWriteArrayList<>();
  private final T invoker;

  public Event(final Class<T> type)
  {
    // Calls all listeners; Architectury's result events stop at an interrupting one.
    invoker = type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) ->
    {
      Object result = null;
      for (T listener : listeners)
        result = method.invoke(listener, args);
      return result;
    }));
  }

  public void register(final T listener)
  {
    listeners.add(listener);
  }

  public T invoker()
  {
    return invoker;
  }
}
