/*
 * Stand-in for the desugar runtime's ThrowableExtension, which the Android build tools add to
 * desugared code and no registry serves: printStackTrace as on the JVM.
 */
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {
    private ThrowableExtension() {
    }

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
