/*
 * Callback that receives the id of the unit whose play control was clicked.
 */
package pl.cysator.deepandroid.common.callback;

public interface PlayUnitClickListener {
    void onPlayClick(long unitId);
}
