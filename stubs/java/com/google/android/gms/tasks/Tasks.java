/* Stand-in for Google Play services' Tasks (not the real library): builds already finished tasks. */
package com.google.android.gms.tasks;

public final class Tasks {
    private Tasks() {
    }

    public static <T> Task<T> forResult(T result) {
        return new DoneTask<T>(result, null);
    }

    public static <T> Task<T> forException(Exception exception) {
        if (exception == null) {
            throw new NullPointerException("exception must not be null");
        }
        return new DoneTask<T>(null, exception);
    }

    private static final class DoneTask<T> extends Task<T> {
        private final T result;
        private final Exception exception;

        DoneTask(T result, Exception exception) {
            this.result = result;
            this.exception = exception;
        }

        @Override
        public <X extends Throwable> T getResult(Class<X> exceptionType) throws X {
            if (exception != null) {
                if (exceptionType != null && exceptionType.isInstance(exception)) {
                    throw exceptionType.cast(exception);
                }
                // Other failures come wrapped in a plain RuntimeException; the real Task uses
                // RuntimeExecutionException.
                throw new RuntimeException(exception);
            }
            return result;
        }
    }
}
