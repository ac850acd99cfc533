package com.google.devtools.build.android.desugar.runtime;

/** Stand-in for desugar's runtime (a build tool's library). */
public class ThrowableExtension {
    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
