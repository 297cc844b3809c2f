/*
 * Keeps one untyped target and one boolean flag and serves several unrelated jobs, each of which
 * casts target to the type it needs. Which constructor is used decides which methods can work: a
 * method whose cast does not match target throws ClassCastException. The flag means something
 * different in each job: a first-element marker, a thread check, a fallback answer, a reentrancy
 * guard or a skip switch. Only collect and reset share state across calls, and reset must run
 * before a new list is collected.
 */
package app.service.connection;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.internal.play_billing.v3_2;
import com.google.android.gms.internal.play_billing.w_2;

import callbacks.ResultCallback;
import delivery.EventTransport;
import events.Event;
import events.Priority;
import handlers.HandlerCallback;
import numbers.IntCollector;
import numbers.IntSource;
import shared.LockListener;
import tasks.Task;
import text.DirectionAlgorithm;

public class ResourceHolder implements IntCollector, io.realm.internal.a_2 {
    /**
     * Its runtime type must match the method called: StringBuilder for collect, Looper for b,
     * DirectionAlgorithm or null for isRtl, LockListener for append, Handler for runOrPost,
     * EventTransport for log.
     */
    public Object target;
    public boolean enabled;

    public ResourceHolder(Object target) {
        this.target = target;
        this.enabled = true;
    }

    /**
     * The first call only clears enabled, and later calls write a separator first. For example,
     * indices 4, 7 and 9 give "4, 7, 9". The element argument is not read.
     */
    @Override
    public void collect(IntSource element, int index) {
        StringBuilder builder = (StringBuilder) target;
        if (enabled) {
            enabled = false;
        } else {
            builder.append(", ");
        }
        builder.append(index);
    }

    /**
     * Throws when the captured looper is null or when the flag marks an IntentService thread; with
     * a null message the exception text is empty.
     */
    public void b(String message) {
        Looper looper = (Looper) target;
        if (looper == null) {
            throw new IllegalStateException(message != null
                    ? message + " Realm cannot be automatically updated on a thread without a looper."
                    : "");
        }
        if (enabled) {
            throw new IllegalStateException(message != null
                    ? message + " Realm cannot be automatically updated on an IntentService thread."
                    : "");
        }
    }

    public boolean c() {
        return enabled;
    }

    public boolean isRtl(CharSequence charSequence, int count) {
        // count must lie between 0 and the sequence length, so count 0 is allowed and simply scans
        // nothing.
        if (charSequence == null || count < 0 || charSequence.length() - count < 0) {
            throw new IllegalArgumentException();
        }
        DirectionAlgorithm algorithm = (DirectionAlgorithm) target;
        // A null target returns the flag without scanning.
        if (algorithm == null) {
            return c();
        }
        // 2 means no strong character has been seen yet, and the loop stops at the first one. For
        // "12ab", the digits match no case and 'a' gives 1, so the result is false.
        int directionality = 2;
        int index = 0;
        while (index < count && directionality == 2) {
            switch (Character.getDirectionality(charSequence.charAt(index))) {
                case 0 /* DIRECTIONALITY_LEFT_TO_RIGHT */, 14, 15:
                    directionality = 1;
                    break;
                case 1 /* DIRECTIONALITY_RIGHT_TO_LEFT */, 2 /* DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC */, 16, 17:
                    directionality = 0;
                    break;
            }
            index += 1;
        }

        switch (directionality) {
            case 0:
                return true;
            case 1:
                return false;
            default:
                return c();
        }
    }

    public void reset() {
        this.enabled = true;
    }

    /**
     * The buffer is grown before the write at position, and position is then advanced by one.
     */
    public void append(char value) {
        LockListener lock  = (LockListener) target;
        lock.ensureCapacity(lock.position, 1);
        ((char[]) lock.data)[lock.position++] = value;
    }

    /**
     * Runs the command inline only when nothing is running inline and no delay is asked for.
     * enabled is true during the run, so a nested call is posted as message 1 instead of
     * recursing, and the monitor is held for the whole run.
     */
    public synchronized void runOrPost(Task command, boolean allowDelay) {
        if (!enabled && !allowDelay) {
            enabled  = true;
            command.run();
            enabled  = false;
        } else {
            ((Handler) target).obtainMessage(1, command).sendToTarget();
        }
    }

    public void begin() {}

    public void end() {}

    /**
     * A true flag skips sending, and any Throwable from sending is caught, so logging never fails
     * the caller.
     */
    public void log(v3_2 event) {
        if (enabled) {
            w_2.h("BillingLogger", "Skipping logging since initialization failed.");
            return;
        }
        try {
            ((EventTransport) target).send(new Event(event, Priority.DEFAULT), new ResultCallback(8));
        } catch (Throwable unused) {
            w_2.h("BillingLogger", "logging failed.");
        }
    }

    public ResourceHolder(Object target, boolean allowDelay) {
        this.target = target;
        this.enabled = allowDelay;
    }

    /**
     * Priority 7 builds a main-looper Handler and leaves enabled false. Any other value captures
     * the calling thread's looper, which may be null, and sets enabled for threads named with the
     * IntentService prefix, both as b expects.
     */
    public ResourceHolder(int priority) {
        switch (priority) {
            case 7:
                target = new Handler(Looper.getMainLooper(), new HandlerCallback(1));
                break;
            default:
                target = Looper.myLooper();
                String threadName = Thread.currentThread().getName();
                enabled  = threadName != null && threadName.startsWith("IntentService[");
        }
    }

    public ResourceHolder(DirectionAlgorithm target, boolean enabled) {
        this.target = target;
        this.enabled = enabled;
    }

    public ResourceHolder() {
    }
}
