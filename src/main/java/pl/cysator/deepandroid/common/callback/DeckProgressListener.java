/*
 * Callback that delivers an integer progress value whenever it changes.
 */
package pl.cysator.deepandroid.common.callback;

public interface DeckProgressListener {
    void onProgressChanged(int progress);
}
