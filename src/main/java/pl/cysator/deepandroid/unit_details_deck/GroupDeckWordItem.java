/*
 * Wraps a Word as one GroupDeckItem entry, together with two language codes fixed at construction:
 * the default language and the device's.
 */
package pl.cysator.deepandroid.unit_details_deck;

import pl.cysator.deepandroid.common.model.Word;

public class GroupDeckWordItem implements GroupDeckItem {

    private final Word word;

    private final String defaultLanguage;

    private final String deviceLanguage;

    public GroupDeckWordItem(Word word, String defaultLanguage, String deviceLanguage) {
        this.word = word;
        this.defaultLanguage = defaultLanguage;
        this.deviceLanguage = deviceLanguage;
    }
}
