/*
 * Routes Handler messages by kind, fixed when the object is built. Kind 0 keeps bound-service
 * connections of a ConnectionSupervisor: what 0 unbinds and drops an idle connection, and what 1
 * handles a bind timeout. Both hold the supervisor's connections lock and take the ConnectionKey
 * from message.obj. Kind 1 accepts what 0 for a LockOwner, and every other kind passes frame
 * messages to a FrameLoader.
 */
package app.service.connection;

import android.content.ComponentName;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import animation.FrameLoader;
import animation.FrameTarget;
import sync.LockOwner;

public final class ServiceConnectionHandler implements Handler.Callback {
    /**
     * Decides how target is cast: 0 ConnectionSupervisor, 1 LockOwner, anything else FrameLoader.
     */
    public final int kind;
    public final Object target;

    public ServiceConnectionHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean handleMessage(Message message) {
        switch (kind) {
            case 0: {
                int what = message.what;
                if (what != 0) {
                    if (what != 1) {
                        return false;
                    }
                    // the service connection callback did not arrive in time
                    ConnectionSupervisor supervisor = (ConnectionSupervisor) this.target;
                    // Holding the map's lock makes the lookup and any change to the record one
                    // step relative to other users of the same map.
                    synchronized (supervisor.connections) {
                        ConnectionKey key = (ConnectionKey) message.obj;
                        ConnectionRecord record = (ConnectionRecord) supervisor.connections.get(key);
                        // Only a record still in state 3 reacts to the timeout; a removed record
                        // or one in any other state is left alone.
                        if (record != null && record.state == 3) {
                            Log.e("GmsClientSupervisor",
                                    "Timeout waiting for ServiceConnection callback ".concat(String.valueOf(key)),
                                    new Exception());
                            ComponentName name = record.componentName;
                            // With no component name recorded, a fallback name is built from the
                            // key's package and the class "unknown".
                            if (name == null) {
                                String packageName = key.packageName;
                                Checks.checkNotEmpty(packageName);
                                name = new ComponentName(packageName, "unknown");
                            }
                            record.onServiceDisconnected(name);
                        }
                    }
                } else {
                    // unbind and drop a connection that has no clients left
                    ConnectionSupervisor supervisor = (ConnectionSupervisor) this.target;
                    synchronized (supervisor.connections) {
                        ConnectionKey key = (ConnectionKey) message.obj;
                        ConnectionRecord record = (ConnectionRecord) supervisor.connections.get(key);
                        // A record is dropped only when it has no clients, so a client that joined
                        // after this message was posted keeps the connection alive.
                        if (record != null && record.clients.isEmpty()) {
                            if (record.bound) {
                                ConnectionKey recordKey = record.key;
                                // The pending timeout message for this key is removed before
                                // unbinding, so it cannot act on the dropped record. The record is
                                // then marked unbound in state 2.
                                record.supervisor.handler.removeMessages(1, recordKey);
                                ConnectionSupervisor owner = record.supervisor;
                                owner.tracker.unbindService(owner.context, record);
                                record.bound = false;
                                record.state = 2;
                            }
                            // Removed from the map even if it was never bound.
                            supervisor.connections.remove(key);
                        }
                    }
                }
                return true;
            }
            case 1: {
                if (message.what != 0) {
                    return false;
                }
                LockOwner owner = (LockOwner) this.target;
                if (message.obj != null) {
                    throw new ClassCastException();
                }
                synchronized (owner.lock) {
                    throw null;
                }
            }
            default: {
                FrameLoader loader = (FrameLoader) this.target;
                int what = message.what;
                boolean handled = true;
                // Only what 1 reports handled. what 2 clears the request for its target but still
                // returns false, as does any other code.
                if (what == 1) {
                    loader.onFrameReady((FrameTarget) message.obj);
                } else {
                    if (what == 2) {
                        FrameTarget frameTarget = (FrameTarget) message.obj;
                        loader.requests.clear(frameTarget);
                    }
                    handled = false;
                }
                return handled;
            }
        }
    }
}
