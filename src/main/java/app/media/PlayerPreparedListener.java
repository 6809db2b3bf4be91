/*
 * Starts the owner's current player once preparation finishes and applies the looping flag given
 * at construction.
 */
package app.media;

import android.media.MediaPlayer;

public final class PlayerPreparedListener implements MediaPlayer.OnPreparedListener {

    public final boolean looping;
    public final RingtonePlayer owner;

    public PlayerPreparedListener(RingtonePlayer owner, boolean loop) {
        this.owner = owner;
        this.looping = loop;
    }

    @Override
    public final void onPrepared(MediaPlayer mp) {
        RingtonePlayer owner = this.owner;
        try {
            // This reads owner.player rather than mp, so it starts whatever player the owner holds
            // now; any exception is swallowed.
            MediaPlayer player = (MediaPlayer) owner.player;
            if (player != null) {
                player.start();
                ((MediaPlayer) owner.player).setLooping(looping);
            }
        } catch (Exception e) {
        }
    }

}
