/*
 * Forwards the application's ON_START lifecycle event to ApplicationClass.onMoveToForeground. When
 * isMethodCallRequired is true, nothing runs.
 */
package com.garranor.curvetext;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class ApplicationClass_LifecycleAdapter implements GeneratedAdapter {
  final ApplicationClass application;

  ApplicationClass_LifecycleAdapter(ApplicationClass application) {
    this.application = application;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean isMethodCallRequired, MethodCallsLogger mockMethodCalls) {
    boolean hasCompleteCalls = mockMethodCalls != null;
    if (isMethodCallRequired) return;
    if (event == Lifecycle.Event.ON_START) {
      // With a MethodCallsLogger present, the call runs only if the logger approves it. Without a
      // logger it always runs.
      if (!hasCompleteCalls || mockMethodCalls.approveCall("onMoveToForeground", 1)) {
        this.application.onMoveToForeground();
      }
    }
  }
}
