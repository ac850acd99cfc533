/*
 * Robolectric runner that changes only the class loader configuration.
 */
package com.jaldavio.ohmovies;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/** Robolectric, leaving httpclient's org.apache.http (not android-all's copy) and the stand-in hosts to the JVM. */
public class OhRunner extends RobolectricTestRunner {
    public OhRunner(Class<?> clase) throws InitializationError {
        super(clase);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod metodo) {
        // doNotAcquirePackage makes these prefixes load through the normal JVM class loader, not
        // Robolectric's instrumenting one. The trailing dots limit each match to that package and
        // its subpackages.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(metodo))
                .doNotAcquirePackage("org.apache.http.").doNotAcquirePackage("standin.").build();
    }
}
