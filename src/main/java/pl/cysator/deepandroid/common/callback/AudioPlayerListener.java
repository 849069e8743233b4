/*
 * Callback for audio play and pause clicks; both methods return an int.
 */
package pl.cysator.deepandroid.common.callback;

public interface AudioPlayerListener {

    int onPlayClicked(int audioResId, int idFlag);

    int onPauseClicked();
}
