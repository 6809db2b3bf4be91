package app.measurement;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.android.gms.measurement.internal.zzah;
import com.google.android.gms.measurement.internal.zzpl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The handler's store of user properties and conditional properties by app id, and the uploader
 * started from it.
 */
public final class UploadScheduler {
    public final TriggerHandler handler;
    public final AppRuntime runtime;
    // the controller that runs the upload, and the task that starts it after a delay
    public final TriggerHandler uploader;
    public final UploadTask delayedTask;
    public boolean started;
    public final Map<String, List<zzpl>> userProperties = new LinkedHashMap<>();
    public final Map<String, List<zzah>> conditionalProperties = new LinkedHashMap<>();

    public UploadScheduler(TriggerHandler handler) {
        this.handler = handler;
        this.runtime = handler.runtime;
        this.uploader = handler;
        this.delayedTask = new UploadTask(this, handler.runtime);
    }

    public Helper database;

    public void start() {
        this.started = true;
    }

    public void checkInitialized() {
        if (!this.started) {
            throw new IllegalStateException("Not initialized");
        }
    }

    /**
     * Work on the store runs on the worker thread.
     */
    public void flush() {
        this.handler.getTaskRunner().ensureInit();
    }

    /**
     * The store can be used once started.
     */
    public boolean isEnabled() {
        return this.started;
    }

    /**
     * Drops the conditional properties of apps no longer known to the handler.
     */
    public void clearExpired() {
        this.conditionalProperties.keySet().retainAll(this.handler.apps.keySet());
    }

    /**
     * The local measurement database, with its trigger_uris table.
     */
    public SQLiteDatabase getDatabase() {
        if (this.database == null) {
            this.database = new Helper(this.runtime.context);
        }
        return this.database.getWritableDatabase();
    }

    /**
     * Opens "google_app_measurement_local.db" and creates the trigger_uris table.
     */
    public static final class Helper extends SQLiteOpenHelper {
        public Helper(Context context) {
            super(context, "google_app_measurement_local.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS trigger_uris (app_id TEXT NOT NULL, trigger_uri TEXT NOT NULL, timestamp_millis INTEGER NOT NULL, source INTEGER NOT NULL)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    public void prepare() {
        this.handler.getTaskRunner().ensureInit();
    }

    /**
     * User properties of the app whose name starts with prefix and, when given, equals name.
     */
    public List<zzpl> queryRows(String appId, String prefix, String name) {
        List<zzpl> result = new ArrayList<>();
        List<zzpl> rows = this.userProperties.get(appId);
        if (rows != null) {
            for (zzpl row : rows) {
                if ((prefix == null || row.m.startsWith(prefix)) && (name == null || name.isEmpty() || row.m.equals(name))) {
                    result.add(row);
                }
            }
        }
        return result;
    }

    /**
     * Conditional properties of the app, matched the same way by property name.
     */
    public List<zzah> queryRowsById(String appId, String prefix, String name) {
        List<zzah> result = new ArrayList<>();
        List<zzah> rows = this.conditionalProperties.get(appId);
        if (rows != null) {
            for (zzah row : rows) {
                String rowName = row.o == null ? "" : row.o.m;
                if ((prefix == null || rowName.startsWith(prefix)) && (name == null || name.isEmpty() || rowName.equals(name))) {
                    result.add(row);
                }
            }
        }
        return result;
    }
}
