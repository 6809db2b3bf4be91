/*
 * Version lookup for a named module, with a local query and a remote query that takes a boolean.
 */
package app.module;

import android.content.Context;

public interface ModuleVersionQuery {
    int queryLocalVersion(Context context, String name);

    int queryRemoteVersion(Context context, String name, boolean checkLocal);
}
