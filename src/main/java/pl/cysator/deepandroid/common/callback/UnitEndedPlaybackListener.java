package pl.cysator.deepandroid.common.callback;

/**
 * Callback used to notify that the playback of a single Unit has ended
 */
public interface UnitEndedPlaybackListener {
    /**
     * Identifies the finished unit together with the book it belongs to.
     */
    void onUnitEnded(long bookId, long unitId);
}
