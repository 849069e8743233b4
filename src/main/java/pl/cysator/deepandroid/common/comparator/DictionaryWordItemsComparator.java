/*
 * Orders dictionary items alphabetically by word and ignores case by upper-casing both words
 * before comparing.
 */
package pl.cysator.deepandroid.common.comparator;

import java.util.Comparator;

import pl.cysator.deepandroid.dictionary.DictionaryWordItem;

public class DictionaryWordItemsComparator implements Comparator<DictionaryWordItem> {

    @Override
    public int compare(DictionaryWordItem obj1, DictionaryWordItem obj2) {

        // Null items or null words sort last. Two nulls compare equal.
        if (obj1 == null || obj1.getWord() == null) {
            return (obj2 == null || obj2.getWord() == null) ? 0 : 1;
        }

        if (obj2 == null || obj2.getWord() == null) {
            return -1;
        }

        // toUpperCase uses the default locale, so, for example, "apple" and "APPLE" compare equal.
        return obj1.getWord().toUpperCase().compareTo(obj2.getWord().toUpperCase());
    }
}
