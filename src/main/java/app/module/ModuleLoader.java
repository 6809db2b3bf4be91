/*
 * Loads a named module using a ModuleVersionQuery, returning a TextMetrics.
 */
package app.module;

import android.content.Context;

import widgetutil.TextMetrics;

public interface ModuleLoader {
    TextMetrics loadModule(Context context, String moduleName, ModuleVersionQuery moduleVersionQuery);
}
