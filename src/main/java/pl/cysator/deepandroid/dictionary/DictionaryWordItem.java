/*
 * Immutable holder of the one word string shown as a dictionary entry.
 */
package pl.cysator.deepandroid.dictionary;

public class DictionaryWordItem {

    private final String word;

    public DictionaryWordItem(String word) {
        this.word = word;
    }

    public String getWord() {
        return word;
    }
}
