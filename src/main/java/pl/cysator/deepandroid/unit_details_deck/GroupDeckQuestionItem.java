/*
 * Wraps a Question so it can sit in a list of GroupDeckItem next to word and slide entries.
 */
package pl.cysator.deepandroid.unit_details_deck;

import pl.cysator.deepandroid.common.model.Question;

public class GroupDeckQuestionItem implements GroupDeckItem {

    private final Question question;

    public GroupDeckQuestionItem(Question question) {
        this.question = question;
    }
}
