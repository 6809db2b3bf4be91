package app.crash2;

import android.os.Build;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineExceptionHandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Passes uncaught exceptions to the thread's uncaught exception pre-handler on
 * Android O and O_MR1 (API 26 and 27). The pre-handler getter is looked up once
 * by reflection and the result is cached.
 */
public final class PreHandlerExceptionHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {

    /**
     * This instance while the lookup has not run yet, afterwards the public static
     * {@code getUncaughtExceptionPreHandler} <i>{@link Method}</i>, or {@code null}
     * if no such method was found.
     */
    private volatile Object _preHandler = this;

    /** Creates a new instance. */
    public PreHandlerExceptionHandler() {
        super(CoroutineExceptionHandler.Key);
    }

    // The coroutine entry point; reflection failures come back unchecked.
    @Override
    public void handleException(final CoroutineContext u, final Throwable e) {
        try {
            uncaughtException(u, e);
        } catch (IllegalAccessException | InvocationTargetException x) {
            throw new RuntimeException(x);
        }
    }

    /**
     * {@inheritDoc}
     *
     * @param  e {@inheritDoc}
     *
     * @throws IllegalAccessException     On <i>{@link Method#invoke(Object, Object...) invoking}</i>
     *                                    a {@linkplain #_preHandler <i>Pre-Handler</i>} handling <i>{@link Method}</i>.
     * @throws InvocationTargetException  On <i>{@link Method#invoke(Object, Object...) invoking}</i>
     *                                    a {@linkplain #_preHandler <i>Pre-Handler</i>} handling <i>{@link Method}</i>.
     */
    public void uncaughtException(final CoroutineContext u, final Throwable e) throws IllegalAccessException, InvocationTargetException {
        // Only API 26 and 27 are handled; on every other level this returns without calling any
        // handler.
        if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT && Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            final Object preHandlerObj;
            // The field still holding this instance means the lookup has not run yet, which leaves
            // null free to mean that no method was found.
            if ((preHandlerObj = this._preHandler) != this) {
                final Method
                    preHandlerMethod = (Method)preHandlerObj;
                Object
                    handler = null;
                final Thread.UncaughtExceptionHandler
                    preHandler;
                // A cached null means the lookup failed, so no pre-handler is called.
                if (preHandlerMethod != null)
                    handler = preHandlerMethod.invoke(null);
                // A result that is null or not a Thread.UncaughtExceptionHandler is skipped.
                if ((preHandler = (handler instanceof Thread.UncaughtExceptionHandler)? (Thread.UncaughtExceptionHandler)handler : null) != null)
                    preHandler.uncaughtException(Thread.currentThread(), e);
            } else {
                Method preHandlerMethod;
                try {
                    // Any failure here, including a missing method, caches null, so the reflective
                    // lookup is never retried.
                    preHandlerMethod = Thread.class.getDeclaredMethod("getUncaughtExceptionPreHandler");
                    // The method is invoked with a null receiver, so it must be public and static.
                    if (!Modifier.isPublic(  preHandlerMethod.getModifiers()) ||
                        !Modifier.isStatic(  preHandlerMethod.getModifiers()))
                        preHandlerMethod = null;
                } catch (final Throwable x) {
                    preHandlerMethod = null;
                }
                // Cached before invoking, so an exception thrown by the invocation does not cause
                // another lookup.
                this._preHandler = preHandlerMethod;
                final Object
                    handler;
                final Thread.UncaughtExceptionHandler
                    preHandler;
                if (preHandlerMethod != null)
                    handler = preHandlerMethod.invoke(null);
                else
                    handler = null;
                if ((preHandler = (handler instanceof Thread.UncaughtExceptionHandler)? (Thread.UncaughtExceptionHandler)handler : null) != null)
                    preHandler.uncaughtException(Thread.currentThread(), e);
            }
        }
    }
}
