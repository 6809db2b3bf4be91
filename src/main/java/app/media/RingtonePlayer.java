/*
 * Two untyped fields serve two roles. For a parse, task holds the FutureTask from TaskManager and
 * player holds the ModelResultListener. For playback, player holds the MediaPlayer and task holds
 * the prepared listener. startTask submits a ReadDrabeTixTask for path, onThreadResult forwards
 * its outcome to the listener, and cancelTask clears path, task and player. play chooses a source
 * by type (1 alarm, 2 notification, 0 a path) and delegates to playFile or playUri, both of which
 * do nothing while silent.
 */
package app.media;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextUtils;

import com.google.android.gms.internal.measurement.StorageUtils;

import app.dialog.TaskScheduler;
import app.listener.ModelResultListener;
import app.listener.TaskHandle;
import app.task3.TaskManager;
import app.task3.ThreadResultListener;
import drabetix.ReadDrabeTixTask;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.FutureTask;

/**
 * Parses an order file through ReadDrabeTixTask and also plays alarm, notification or file sounds.
 */
public final class RingtonePlayer implements ThreadResultListener, TaskHandle {

    /**
     * silent both suppresses sound and is handed to the parse task as its loadItems flag.
     */
    public boolean silent;
    /**
     * Set by play to the last source kind, and passed as the first argument of onModelResult.
     */
    public int type;
    // Holds the running FutureTask of a parse, or the prepared listener during playback.
    public Object task;
    public String path;
    // Holds the result listener of a parse, or the MediaPlayer during playback.
    public Object player;

    /**
     * The listener is stored in player, where onThreadResult casts it back.
     */
    public RingtonePlayer(int type, String path, boolean silent, ModelResultListener listener) {
        this.path = path;
        this.player = listener;
        this.type = type;
        this.silent = silent;
    }

    @Override
    public boolean startTask() {
        String path = this.path;
        ReadDrabeTixTask readTask = new ReadDrabeTixTask();
        readTask.filePath = path;
        readTask.loadItems = silent;
        // A null task from the manager makes startTask return false.
        task = TaskManager.getInstance().execute(readTask, this);
        return task != null;
    }

    @Override
    public void cancelTask() {
        if (task != null) {
            // The pending FutureTask is removed before the fields are cleared; with player nulled,
            // a later onThreadResult forwards nothing.
            TaskManager.getInstance().remove2((FutureTask) task);
        }
        path = null;
        task = null;
        player = null;
    }
    
    public void playFile(String path, boolean looping) {
        if (silent) {
            return;
        }
        // A null or empty path plays nothing and leaves the current player untouched.
        if (!TextUtils.isEmpty(path)){
            if (player == null) {
                player = new MediaPlayer();
            }else {
                ((MediaPlayer)player).stop();
                ((MediaPlayer)player).release();
                ((MediaPlayer)player).setOnPreparedListener(null);
                // The old player is released and replaced, because a released MediaPlayer cannot
                // be reused.
                player = null;
                player = new MediaPlayer();
            }

            try {
                // The path is tried first as an asset; an IOException from openFd falls back to a
                // file on disk.
                AssetFileDescriptor assetFd = TaskScheduler.getInstance().context.getAssets().openFd(path);
                ((MediaPlayer)player).setLooping(looping);
                ((MediaPlayer)player).reset();
                ((MediaPlayer)player).setDataSource(assetFd.getFileDescriptor(), assetFd.getStartOffset(), assetFd.getLength());
                assetFd.close();
                ((MediaPlayer)player).prepareAsync();
            } catch (IOException e) {
                try {
                    File file = new File(path);
                    // A missing file leaves the new player unprepared, but the prepared listener
                    // below is still attached.
                    if (file.exists()) {
                        ((MediaPlayer)player).reset();
                        ((MediaPlayer)player).setDataSource(path);
                        ((MediaPlayer)player).prepareAsync();
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                    // A failure in the fallback returns before any prepared listener is attached.
                    return;
                }
            } catch (IllegalArgumentException | SecurityException | IllegalStateException e) {
                e.printStackTrace();
                return;
            }

            // A new prepared listener is kept in task on each call, so its looping value comes
            // from this call.
            task = new PlayerPreparedListener(this, looping);
            ((MediaPlayer)player).setOnPreparedListener((PlayerPreparedListener) task);

        }
    }

    public void play(int type, String path, boolean looping) {
        if (player != null){
            stopPlayer();
        }
        // The stop above leaves player null, so this branch runs whenever type is 1.
        if (type == 1 && (this.type != type || player == null || !((MediaPlayer)player).isPlaying())){
            this.type = type;
            Uri uri = RingtoneManager.getActualDefaultRingtoneUri(TaskScheduler.getInstance().context, RingtoneManager.TYPE_ALARM);
            // A music directory under storage is searched for a file whose name contains "alarm".
            File dir = new File(StorageUtils.getStoragePath("examplecorp/music"));
            if (!dir.exists()){
                // A freshly created directory holds no files, so the system default alarm sound
                // plays instead.
                dir.mkdirs();
                playUri(uri, looping);
            }else{
                File[] files = dir.listFiles();
                if (files != null && files.length > 0){
                    for (File file : files){
                        // The first matching file is played and ends the call.
                        if (file.getName().contains("alarm")){
                            playFile(file.getPath(), looping);
                            return;
                        }
                    }
                }else{
                    // An empty or unlistable directory falls back to the default alarm URI.
                    playUri(uri, looping);
                }
            }
        }else if (type == 2 && (this.type != type || player == null || !((MediaPlayer)player).isPlaying())){
            this.type = type;
            playUri(RingtoneManager.getActualDefaultRingtoneUri(TaskScheduler.getInstance().context, RingtoneManager.TYPE_NOTIFICATION), looping);
        }else if (type == 0 && path != null){
            // Because player is null here, the same path is replayed as well as a new one.
            if (!path.equals(this.path) || player == null || !((MediaPlayer)player).isPlaying()){
                // The new path is stored in the same field that startTask reads.
                this.path = path;
                playFile(path, looping);
            }
        }
    }
    
    public void playUri(Uri uri, boolean looping) {
        // A null URI, such as when no default sound is set, plays nothing.
        if (silent || uri == null) {
            return;
        }
        if (player != null){
            ((MediaPlayer)player).stop();
            ((MediaPlayer)player).reset();
            ((MediaPlayer)player).release();
            ((MediaPlayer)player).setOnPreparedListener(null);
            player = null;
        }
        // MediaPlayer.create returns an already prepared player or null, so start is called
        // without a prepared listener.
        player = MediaPlayer.create(TaskScheduler.getInstance().context, uri);
        if (player != null){
            ((MediaPlayer)player).setLooping(looping);
            ((MediaPlayer)player).start();
        }

    }

    public void stopPlayer() {
        MediaPlayer player = (MediaPlayer) this.player;
        if (player != null){
            // Listeners are detached before stopping, so no callbacks reach this object during
            // release.
            player.setOnPreparedListener(null);
            player.setOnCompletionListener(null);
            try {
                // stop can throw IllegalStateException, for example on a player that was never
                // prepared; release still runs afterwards.
                player.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            player.release();
            this.player = null;
        }
    }

    @Override
    public void onThreadResult(Object result, boolean success, int code, Object data) {
        // The listener set in the constructor is read back from player, and type is passed through
        // unchanged.
        ModelResultListener listener = (ModelResultListener) this.player;
        if (listener != null){
            listener.onModelResult(type, success, code, data, "parse order reasult.\n");
        }
    }

    /**
     * The no-argument form leaves type 0, silent false and every reference null.
     */
    public RingtonePlayer() {
    }

}
