/*
 * Dagger factory for ManualEntryLogger, which is built from a HealthLoggerBuilder and an
 * EndToEndEventLogger. The providers are only stored at construction and are resolved on each
 * get(), which forwards both results to newInstance and so to the logger constructor. When the
 * second provider is an EndToEndEventLogger_Factory, every ManualEntryLogger therefore gets its
 * own new EndToEndEventLogger. create() and newInstance() are the static entry points.
 */
package com.stripe.core.paymentcollection.metrics;

import com.stripe.jvmcore.logging.HealthLoggerBuilder;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ManualEntryLogger_Factory implements Factory<ManualEntryLogger> {
  private final Provider<HealthLoggerBuilder> healthLoggerBuilderProvider;

  private final Provider<EndToEndEventLogger> endToEndEventLoggerProvider;

  public ManualEntryLogger_Factory(Provider<HealthLoggerBuilder> healthLoggerBuilderProvider,
      Provider<EndToEndEventLogger> endToEndEventLoggerProvider) {
    this.healthLoggerBuilderProvider = healthLoggerBuilderProvider;
    this.endToEndEventLoggerProvider = endToEndEventLoggerProvider;
  }

  @Override
  public ManualEntryLogger get() {
    // Resolution order is builder first, then end-to-end logger, and both are fetched again on
    // every call.
    return newInstance(healthLoggerBuilderProvider.get(), endToEndEventLoggerProvider.get());
  }

  public static ManualEntryLogger_Factory create(
      Provider<HealthLoggerBuilder> healthLoggerBuilderProvider,
      Provider<EndToEndEventLogger> endToEndEventLoggerProvider) {
    return new ManualEntryLogger_Factory(healthLoggerBuilderProvider, endToEndEventLoggerProvider);
  }

  public static ManualEntryLogger newInstance(HealthLoggerBuilder healthLoggerBuilder,
      EndToEndEventLogger endToEndEventLogger) {
    return new ManualEntryLogger(healthLoggerBuilder, endToEndEventLogger);
  }
}
