/*
 * Callback that Converter invokes synchronously for every progress event.
 */
package de.vc.jfo.tools;

import java.util.EventListener;

public interface ConverterEventListener extends EventListener {

  public void processConverterEvent (ConverterEvent evt);
}
