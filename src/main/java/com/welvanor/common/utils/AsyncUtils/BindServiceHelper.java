/*
 * Binds to a service and reports bound and unbound changes to one listener on a chosen handler's
 * thread. The connection and the death recipient call handleBound and handleUnbound, which flip an
 * AtomicBoolean. Because of that flag, each change is reported once, even when a disconnect and a
 * binder death both arrive. If the call already runs on the handler's looper, the listener is
 * called directly; otherwise a notifier runnable is posted.
 */
package com.welvanor.common.utils.AsyncUtils;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.welvanor.common.utils.IRGLog;

import java.util.concurrent.atomic.AtomicBoolean;

public class BindServiceHelper {
    BindServiceListener listener;

    public interface BindServiceListener {
        @WorkerThread
        void onServiceUnbound();

        @WorkerThread
        void onServiceBound(IBinder binder);
    }

    private Handler handler;
    private AtomicBoolean bound = new AtomicBoolean(false);
    IBinder binder;
    IBinder.DeathRecipient deathRecipient = new BindServiceDeathRecipient(this);
    private ServiceConnection serviceConnection = new BindServiceConnection(this);

    final void handleBound() {
        // compareAndSet lets only the first change from false to true notify the listener; a
        // repeated connect is dropped.
        if (bound.compareAndSet(false, true)) {
            notifyBound();
        }
    }

    private void notifyBound() {
        if (handler.getLooper() == Looper.myLooper()) {
            if (listener != null) {
                listener.onServiceBound(binder);
            }
        } else {
            handler.post(new ServiceBoundNotifier(this));
        }
    }

    final void handleUnbound() {
        if (bound.compareAndSet(true, false)) {
            try {
                // Errors from unlinking are ignored, because the binder may already be dead.
                binder.unlinkToDeath(deathRecipient, 0);
            } catch (Exception ignore) {
            }
            binder = null;
            if (handler.getLooper() == Looper.myLooper()) {
                if (listener != null) {
                    listener.onServiceUnbound();
                }
            } else {
                handler.post(new ServiceUnboundNotifier(this));
            }
        }
    }

    public void bindService(Context context, Intent intent, @NonNull BindServiceListener listener) {
        bindService(context, intent, listener, null);
    }

    public void bindService(Context context, Intent intent, @NonNull BindServiceListener listener, @Nullable Handler handler) {
        this.listener = listener;
        this.handler = CallbackUtil.getValidHandler(handler);

        // If already bound with a stored binder, the new listener is told at once instead of
        // binding again.
        if (bound.get() && binder != null) {
            notifyBound();
        } else {
            context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    public void unbindService(Context context) {
        try {
            if (serviceConnection != null) {
                context.unbindService(serviceConnection);
            }
        } catch (Exception e) {
            e.printStackTrace();
            IRGLog.d("err:" + e.getMessage());
        }
        // Runs even if unbindService threw, so the state and the listener still end up unbound. If
        // the helper is already unbound, it does nothing.
        handleUnbound();
    }
}
