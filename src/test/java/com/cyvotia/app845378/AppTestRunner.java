/*
 * Runs the app's tests under Robolectric with a class loader that leaves org.apache.http classes
 * to the ordinary test classpath rather than taking them into the sandbox.
 */
package com.cyvotia.app845378;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * android-all (API 35) carries a stub subset of org.apache.http (conn.ssl, conn.scheme, params) that the
 * Robolectric sandbox prefers over httpclient/httpcore jars. Let the normal classpath supply that package.
 */
public class AppTestRunner extends RobolectricTestRunner {
    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Starts from the default configuration for the method, so every other instrumentation
        // rule stays as it is.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http.")
                .build();
    }
}
