/*
 * Callback for a unit ending in a book, and for playback stopping.
 */
package pl.cysator.deepandroid.common.callback;

public interface BookPlaybackCallback {
    void onUnitEnded(long bookId, long unitId);

    void onPlaybackStopped(long unitId);
}
