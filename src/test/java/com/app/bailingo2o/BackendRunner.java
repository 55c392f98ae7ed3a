/*
 * Configures Robolectric so that classes in the stubbackend package are not acquired by its
 * instrumenting class loader.
 */
package com.app.bailingo2o;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/** Robolectric, with the stub backend loaded outside the sandbox: one server and one state for the whole run. */
public class BackendRunner extends RobolectricTestRunner {

    public BackendRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Without this exclusion each sandbox would load its own copy of StubBackend, with
        // separate static state.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("stubbackend")
                .build();
    }
}
