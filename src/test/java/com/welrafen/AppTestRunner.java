/*
 * Test runner that keeps org.apache.http and server classes out of Robolectric's per-test
 * instrumentation. They load once from the ordinary class path, so the server's static state
 * carries over from one test to the next.
 */
package com.welrafen;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric, with Apache HTTP taken whole from the app's class path, as a phone's legacy library gives it,
 * and the server replacement outside the sandbox (real clock, one store for all tests).
 */
public class AppTestRunner extends RobolectricTestRunner {
    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        // The host's part: a device makes the app's data directory (util.StoragePaths.dataDir) at install.
        new java.io.File("/data/data/com.welrafen").mkdirs();
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Built on the default configuration, so only these two packages are treated differently.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http.")
                .doNotAcquirePackage("server.")
                .build();
    }
}
