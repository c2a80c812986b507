/*
 * Bundles a problem log as the message sink, a progress-monitor dialog parented to the given
 * window as the property sink, and localized message resources.
 */
package com.belretra.assortment.dialog;

import com.belretra.util.ApplicationConfig;
import com.belretra.util.DefaultMessageResources;
import com.belretra.util.MessageResources;

import esign.MessageSink;
import esign.ProblemLog;
import esign.ProgressMonitorDialog;
import esign.PropertySink;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

public class InteractiveWebDAVHandler {

  public MessageSink clientSettings = new ProblemLog();
  public PropertySink webDavClient;
  public MessageResources messages;

  public InteractiveWebDAVHandler (Window owner) {
    // The owner must be a Frame or a Dialog; any other non-null Window subclass fails the cast.
    webDavClient = owner instanceof Frame
      ? new ProgressMonitorDialog((Frame) owner)
      : new ProgressMonitorDialog((Dialog) owner);
    messages = new DefaultMessageResources(ApplicationConfig.instance);
  }
}
