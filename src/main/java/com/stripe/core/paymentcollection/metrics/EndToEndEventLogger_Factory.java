/*
 * Dagger factory for EndToEndEventLogger, which needs a HealthLoggerBuilder and a Clock. Both
 * providers are stored at construction and queried only inside get(). Each get() calls
 * newInstance, which runs the logger constructor, so every call builds a new logger from whatever
 * the two providers return at that moment. The static create() wraps the providers, and the static
 * newInstance() accepts ready dependencies directly.
 */
package com.stripe.core.paymentcollection.metrics;

import com.stripe.jvmcore.logging.HealthLoggerBuilder;
import com.stripe.jvmcore.time.Clock;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EndToEndEventLogger_Factory implements Factory<EndToEndEventLogger> {
  private final Provider<HealthLoggerBuilder> healthLoggerBuilderProvider;

  private final Provider<Clock> clockProvider;

  public EndToEndEventLogger_Factory(
      Provider<HealthLoggerBuilder> healthLoggerBuilderProvider,
      Provider<Clock> clockProvider) {
    this.healthLoggerBuilderProvider = healthLoggerBuilderProvider;
    this.clockProvider = clockProvider;
  }

  @Override
  public EndToEndEventLogger get() {
    // Each provider is asked once per call, builder first and clock second, and nothing is cached
    // here between calls.
    return newInstance(healthLoggerBuilderProvider.get(), clockProvider.get());
  }

  public static EndToEndEventLogger_Factory create(
      Provider<HealthLoggerBuilder> healthLoggerBuilderProvider,
      Provider<Clock> clockProvider) {
    return new EndToEndEventLogger_Factory(healthLoggerBuilderProvider, clockProvider);
  }

  public static EndToEndEventLogger newInstance(HealthLoggerBuilder healthLoggerBuilder,
      Clock clock) {
    return new EndToEndEventLogger(healthLoggerBuilder, clock);
  }
}
