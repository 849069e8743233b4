/*
 * Wraps a Slide as one GroupDeckItem entry; the field has no accessor.
 */
package pl.cysator.deepandroid.unit_details_deck;

import pl.cysator.deepandroid.common.model.Slide;

public class GroupDeckSlideItem implements GroupDeckItem {

    private final Slide slide;

    public GroupDeckSlideItem(Slide slide) {
        this.slide = slide;
    }
}
