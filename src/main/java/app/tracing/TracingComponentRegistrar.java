/*
 * Wraps Firebase component factories so each named component is created inside a trace section
 * carrying its name. processRegistrar rebuilds the registrar's list with traced factories, and
 * traceComponent runs the original factory between begin and end.
 */
package app.tracing;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentRegistrarProcessor;

import com.google.firebase.components.ComponentRegistrar;

import java.util.ArrayList;
import java.util.List;

public class TracingComponentRegistrar implements ComponentRegistrarProcessor
  {
    public static Object traceComponent(String name, Component<?> component, ComponentContainer container)
      {
        try
          {
            TraceSection.begin(name);
            return component.getFactory().create(container);
          }
        finally
          {
            // Ends in finally so the section closes even when the factory throws.
            TraceSection.end();
          }
      }


    @Override
    public List<Component<?>> processRegistrar(ComponentRegistrar registrar)
      {
        List<Component<?>> result = new ArrayList<>();
        for (Component<?> component : registrar.getComponents())
          {
            String name = component.getName();
            // Components without a name are added unchanged.
            if (name != null)
              {
                // Captures the unwrapped component so the lambda calls the original factory rather
                // than the reassigned wrapper.
                Component<?> finalComponent = component;
                component = component.withFactory(
                        container -> traceComponent(name, finalComponent, container));
              }
            result.add(component);
          }
        return result;
      }
  }
