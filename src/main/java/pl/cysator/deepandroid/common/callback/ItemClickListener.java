/*
 * Click callback with an item position and an action, such as the speaker constants.
 */
package pl.cysator.deepandroid.common.callback;

public interface ItemClickListener {
    int ACTION_SPEAKER_QUESTION = 1;
    int ACTION_SPEAKER_ANSWER = 2;

    void onItemClick(int position, int action);
}
