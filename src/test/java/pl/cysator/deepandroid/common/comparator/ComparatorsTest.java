package pl.cysator.deepandroid.common.comparator;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.function.Function;

import org.junit.Test;

import pl.cysator.deepandroid.common.model.Book;
import pl.cysator.deepandroid.common.model.Group;
import pl.cysator.deepandroid.common.model.Module;
import pl.cysator.deepandroid.common.model.Purchase;
import pl.cysator.deepandroid.common.model.Unit;
import pl.cysator.deepandroid.dictionary.DictionaryWordItem;

/**
 * Pins down the sort order of each comparator in common.comparator by sorting small fixed sets and
 * comparing the resulting key lists. The inputs sit at the edges: Long.MIN_VALUE and
 * Long.MAX_VALUE ids, null dates, mixed-case titles and null words. An order that overflowed on
 * ids, ignored case rules or missed a null would give a different list.
 */
public class ComparatorsTest {

    /**
     * Sorts a copy of the items and maps each one to a key, so assertions compare plain titles,
     * names, ids or words. List.sort is stable, so items the comparator calls equal keep their
     * argument order.
     */
    @SafeVarargs
    private static <T, K> List<K> sorted(Comparator<T> comparator, Function<T, K> key, T... items) {
        List<T> list = new ArrayList<>(Arrays.asList(items));
        list.sort(comparator);
        List<K> keys = new ArrayList<>();
        list.forEach(item -> keys.add(key.apply(item)));
        return keys;
    }

    /**
     * Every book gets a Purchase object, but the purchase date and the last-usage date are null
     * when their argument is null.
     */
    private static Book book(String title, long id, Long boughtAt, Long usedAt) {
        Book book = new Book();
        book.setTitle(title);
        book.setServerId(id);
        book.setPurchase(new Purchase());
        book.getPurchase().setPurchaseDate(boughtAt != null ? new Date(boughtAt) : null);
        book.setLastUsageDate(usedAt != null ? new Date(usedAt) : null);
        return book;
    }

    @Test
    public void booksOrders() {
        // Ids span Long.MAX_VALUE, -1 and 5. Book a has no usage date and book b has no purchase
        // date.
        Book a = book("apple", Long.MAX_VALUE, 100L, null);
        Book b = book("Zebra", -1, null, 50L);
        Book c = book("Mango", 5, 300L, 80L);
        // "apple" comes last, so titles compare case-sensitively: uppercase M and Z sort before
        // lowercase a.
        assertEquals(List.of("Mango", "Zebra", "apple"), sorted(new BooksAlphabeticComparator(), Book::getTitle, a, b, c));
        // Ascending by id: -1, then 5, then Long.MAX_VALUE.
        assertEquals(List.of("Zebra", "Mango", "apple"), sorted(new BooksIdComparator(), Book::getTitle, a, b, c));
        // Zebra has no purchase date and comes first; the rest run newest first, 300 before 100.
        assertEquals(List.of("Zebra", "Mango", "apple"), sorted(new BooksBoughtDateComparator(), Book::getTitle, a, b, c));
        // Newest use first, 80 before 50; apple has no usage date and goes last.
        assertEquals(List.of("Mango", "Zebra", "apple"), sorted(new BooksLastUsedComparator(), Book::getTitle, a, b, c));
    }

    @Test
    public void groupsModulesAndUnitsOrders() {
        Group[] groups = new Group[3];
        String[] names = {"10", "9", "B"};
        long[] ids = {Long.MAX_VALUE, Long.MIN_VALUE, 0};
        Module[] modules = new Module[3];
        Unit[] units = new Unit[3];
        for (int i = 0; i < 3; i++) {
            groups[i] = new Group();
            groups[i].setName(names[i]);
            groups[i].setServerId(ids[i]);
            modules[i] = new Module();
            modules[i].setServerId(ids[i]);
            units[i] = new Unit();
            units[i].setServerId(ids[i]);
        }
        // Group ids ascend from Long.MIN_VALUE ("9") through 0 ("B") to Long.MAX_VALUE ("10").
        assertEquals(List.of("9", "B", "10"), sorted(new GroupIdComparator(), Group::getName, groups));
        // "9" sorts before "10", so numeric names compare by value rather than as text.
        assertEquals(List.of("9", "10"), sorted(new GroupNameComparator(), Group::getName, groups[0], groups[1]));
        // Here the non-numeric name "B" sorts after the numeric "10".
        assertEquals(List.of("10", "B"), sorted(new GroupNameComparator(), Group::getName, groups[2], groups[0]));
        // Module and unit ids at both Long extremes still come out ascending.
        assertEquals(List.of(Long.MIN_VALUE, 0L, Long.MAX_VALUE), sorted(new ModuleIdComparator(), Module::getServerId, modules));
        assertEquals(List.of(Long.MIN_VALUE, 0L, Long.MAX_VALUE), sorted(new UnitIdComparator(), Unit::getServerId, units));
    }

    @Test
    public void dictionaryWordsIgnoreCaseAndPutNullsLast() {
        DictionaryWordItemsComparator comparator = new DictionaryWordItemsComparator();
        // Words that differ only in case compare as equal.
        assertEquals(0, comparator.compare(new DictionaryWordItem("apple"), new DictionaryWordItem("Apple")));
        // The item with a null word sorts after every word.
        assertEquals(Arrays.asList("apple", "Banana", null), sorted(comparator, DictionaryWordItem::getWord,
                new DictionaryWordItem(null), new DictionaryWordItem("Banana"), new DictionaryWordItem("apple")));
        // A null item compares greater than a real one, so it too would sort last.
        assertEquals(1, comparator.compare(null, new DictionaryWordItem("a")));
    }
}
