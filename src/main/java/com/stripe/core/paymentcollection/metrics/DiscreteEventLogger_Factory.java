/*
 * Dagger factory for DiscreteEventLogger. The constructor only stores a Provider of
 * HealthLoggerBuilder, and that provider is not asked for anything until get() runs. Each get()
 * then passes a fresh builder to newInstance, which calls the logger constructor, so every call
 * yields a new logger. The static create() and newInstance() let callers skip the instance method.
 */
package com.stripe.core.paymentcollection.metrics;

import com.stripe.jvmcore.logging.HealthLoggerBuilder;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DiscreteEventLogger_Factory implements Factory<DiscreteEventLogger> {
  private final Provider<HealthLoggerBuilder> healthLoggerBuilderProvider;

  public DiscreteEventLogger_Factory(Provider<HealthLoggerBuilder> healthLoggerBuilderProvider) {
    this.healthLoggerBuilderProvider = healthLoggerBuilderProvider;
  }

  @Override
  public DiscreteEventLogger get() {
    return newInstance(healthLoggerBuilderProvider.get());
  }

  public static DiscreteEventLogger_Factory create(
      Provider<HealthLoggerBuilder> healthLoggerBuilderProvider) {
    return new DiscreteEventLogger_Factory(healthLoggerBuilderProvider);
  }

  public static DiscreteEventLogger newInstance(HealthLoggerBuilder healthLoggerBuilder) {
    return new DiscreteEventLogger(healthLoggerBuilder);
  }
}
