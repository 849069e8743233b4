package pl.cysator.deepandroid.unit_details_deck;

/**
 * One card of a group's deck: a word, a slide or a question.
 */
public interface GroupDeckItem {
}
