/*
 * Builds ContentReceivedNotifier instances for the dependency graph: get pulls a ConditionsChecker
 * from its provider and passes it to the constructor through newInstance, so each get call
 * resolves the checker afresh.
 */
package com.yandex.divpro.core;

import com.yandex.divpro.repository.ConditionsChecker;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ContentReceivedNotifier_Factory implements Factory<ContentReceivedNotifier> {
  private final Provider<ConditionsChecker> conditionsCheckerProvider;

  public ContentReceivedNotifier_Factory(Provider<ConditionsChecker> conditionsCheckerProvider) {
    this.conditionsCheckerProvider = conditionsCheckerProvider;
  }

  @Override
  public ContentReceivedNotifier get() {
    // Resolving the provider here rather than in the constructor delays creating the checker until
    // a notifier is actually requested.
    return newInstance(conditionsCheckerProvider.get());
  }

  public static ContentReceivedNotifier_Factory create(
      Provider<ConditionsChecker> conditionsCheckerProvider) {
    return new ContentReceivedNotifier_Factory(conditionsCheckerProvider);
  }

  public static ContentReceivedNotifier newInstance(ConditionsChecker conditionsChecker) {
    return new ContentReceivedNotifier(conditionsChecker);
  }
}
