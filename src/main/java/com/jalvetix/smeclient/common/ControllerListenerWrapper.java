/*
 * Wraps a controller listener so that each callback is first reported to a request delegate and
 * then passed on to the wrapped listener. The delegate is held only through a weak reference. If
 * it has been collected, the whole callback is dropped, and the wrapped listener is not called
 * either. The service name goes to the delegate with every callback; the two-argument constructor
 * leaves it null.
 */
package com.jalvetix.smeclient.common;

import com.jalvetix.core.ControllerListener;
import com.jalvetix.core.Response;

import java.lang.ref.WeakReference;

public class ControllerListenerWrapper<T extends Response> implements ControllerListener<T> {
    private final ControllerListener<T> listener;
    /**
     * Weak, so a pending request does not keep the delegate (typically a screen) reachable after
     * it is gone.
     */
    private final WeakReference<RequestDelegate> ref;
    private final String serviceName;

    public ControllerListenerWrapper(ControllerListener<T> listener,
                                     RequestDelegate delegate, String serviceName) {
        this.serviceName = serviceName;
        this.listener = listener;
        this.ref = new WeakReference<>(delegate);
    }

    public ControllerListenerWrapper(ControllerListener<T> listener,
                                     RequestDelegate delegate) {
        this(listener, delegate, null);
    }

    @Override
    public void succeed(T response) {
        RequestDelegate delegate = ref.get();
        if (delegate != null) {
            // The delegate sees the end of the request before the wrapped listener runs its own
            // success handling.
            delegate.requestEnd(serviceName, response);
            listener.succeed(response);
        }
    }

    @Override
    public void fail(int code, String message, T response) {
        RequestDelegate delegate = ref.get();
        if (delegate != null) {
            delegate.handleRequestFail(serviceName, code, message, response);
            listener.fail(code, message, response);
        }
    }

    @Override
    public void occurException(Exception exception) {
        RequestDelegate delegate = ref.get();
        if (delegate != null) {
            delegate.handleRequestException(serviceName, exception);
            listener.occurException(exception);
        }
    }
}
