package app.ipc;

import java.util.HashMap;
import java.util.Map;

/**
 * Registry of the IPC calls still waiting for a reply, keyed by request id. Code that adds or
 * removes entries synchronizes on the map itself.
 */
public final class IpcRegistry {
    public final Map<String, Object> pending = new HashMap<>();
}
