package pl.cysator.deepandroid.common.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.TestStore;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;

import pl.cysator.deepandroid.database.model.BookDB;
import pl.cysator.deepandroid.database.model.GroupDB;
import pl.cysator.deepandroid.network.retrofit.model.BookAPI;
import pl.cysator.deepandroid.network.retrofit.model.GroupAPI;
import pl.cysator.deepandroid.unit_details_deck.GroupDeckQuestionItem;
import pl.cysator.deepandroid.unit_details_deck.GroupDeckSlideItem;
import pl.cysator.deepandroid.unit_details_deck.GroupDeckWordItem;

/**
 * Checks the model conversions: Book and Group from API objects and to and from database rows, and
 * Purchase from billing purchases and database rows. It also covers Book's purchase state, Group's
 * completion flags and deck order, and how Error maps codes. API JSON is parsed with a
 * lower-case-with-underscores naming policy, so keys such as in_app_id and cover_url fill
 * camel-case fields. Gson's fromJson reads leniently, which lets the test JSON use single quotes.
 */
public class ModelsTest {
    private static final Gson GSON = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();

    /**
     * Parses the JSON into BookAPI, then converts it with Book.fromAPIBook.
     */
    private static Book apiBook(String json) {
        return Book.fromAPIBook(GSON.fromJson(json, BookAPI.class));
    }

    @Test
    public void bookCoverPurchaseAndConversions() {
        Book book = apiBook("{'id':7,'title':'T','level':'A1','in_app_id':'book_7','cover_url':'c/b.jpg?v=2','units_count':3,'modules_count':1}");
        // The query string after "?" is dropped from the cover URL.
        assertEquals("c/b.jpg", book.getCoverUrl());
        // Without a Purchase the book is not bought, its own in-app id is used, and the token is
        // null.
        assertFalse(book.isBookPurchased());
        assertEquals("book_7", book.getPurchaseOrBookInAppId());
        assertNull(book.getPurchaseToken());
        // After a round trip through BookDB the purchase is still absent and the counts survive,
        // while the last completed unit comes back as -1.
        Book fromDb = Book.fromDBBook(book.toDBBook());
        assertNull(fromDb.getPurchase());
        assertEquals("T", fromDb.getTitle());
        assertEquals(3, fromDb.getUnitsCount());
        assertEquals(-1, fromDb.getLastCompletedUnit());

        // A purchase with a token marks the book bought, and its product id takes the place of the
        // book's in-app id.
        Purchase purchase = new Purchase();
        purchase.setProductID("bundle_7");
        purchase.setPurchaseToken("token");
        book.setPurchase(purchase);
        assertTrue(book.isBookPurchased());
        assertEquals("bundle_7", book.getPurchaseOrBookInAppId());
        BookDB bookDB = book.toDBBook();
        // The row's bought flag stays false here, yet fromDBBook still brings the token back.
        assertFalse(bookDB.getBought());
        assertEquals("token", Book.fromDBBook(bookDB).getPurchaseToken());

        // An API book with bought set to true counts as purchased without any Purchase object.
        assertTrue(apiBook("{'bought':true,'units_count':1,'modules_count':1}").isBookPurchased());
    }

    @Test
    public void purchaseFromBillingAndDatabase() {
        // TestStore.own returns a billing purchase. fromTransactionDetails maps its product id,
        // order id and token, and turns its purchase time into a Date.
        com.android.billingclient.api.Purchase billing = TestStore.own("book_7");
        Purchase purchase = Purchase.fromTransactionDetails(List.of(billing)).get(0);
        assertEquals("book_7", purchase.getProductID());
        assertEquals(billing.getOrderId(), purchase.getOrderId());
        assertEquals(billing.getPurchaseToken(), purchase.getPurchaseToken());
        assertEquals(new Date(billing.getPurchaseTime()), purchase.getPurchaseDate());
        Purchase fromDb = Purchase.fromDBPurchase(purchase.toDBPurchase());
        assertEquals(purchase.getOrderId(), fromDb.getOrderId());
        assertEquals(purchase.getPurchaseDate(), fromDb.getPurchaseDate());
        // Clears ownership so later tests start with nothing owned.
        TestStore.reset();
    }

    @Test
    public void groupFlagsConversionsAndDeckOrder() {
        // Two words, one slide and one question give four elements, with ids 1 to 4.
        GroupAPI api = GSON.fromJson("{'id':3,'name':'G','words':[{'id':1},{'id':2}],'slides':[{'id':3}],'questions':[{'id':4}]}", GroupAPI.class);
        Group group = Group.fromAPIGroup(api);
        // completeElement takes an index, not an id: index 1 marks the second word, and index 4 is
        // past the end and changes nothing.
        group.completeElement(1);
        group.completeElement(4);
        assertEquals(List.of(false, true, false, false), group.getCompletedList());
        List<Class<?>> deck = new ArrayList<>();
        group.createDeckItemsFromGroup("pl").forEach(item -> deck.add(item.getClass()));
        // The deck lists words first, then slides, then questions.
        assertEquals(List.of(GroupDeckWordItem.class, GroupDeckWordItem.class, GroupDeckSlideItem.class, GroupDeckQuestionItem.class), deck);

        group.setCompleted(true);
        GroupDB groupDB = group.toDBGroup();
        // The database row gets "en" as its default language.
        assertEquals("en", groupDB.getDefaultLanguage());
        // Whole-group completion and word ids survive the round trip, but the per-element flags
        // come back all false.
        Group fromDb = Group.fromDBGroup(groupDB);
        assertTrue(fromDb.isCompleted());
        assertEquals(2, fromDb.getWords().get(1).getServerId());
        assertEquals(List.of(false, false, false, false), fromDb.getCompletedList());

        // The flag list is sized from the current elements, so dropping the one slide leaves 3.
        fromDb.setSlides(new ArrayList<>());
        assertEquals(3, fromDb.getCompletedList().size());
    }

    @Test
    public void errorCodeMappingAndFirstError() {
        // Numeric code strings become ints, and "email.taken" maps to 422. An unknown number such
        // as 999, or no code at all, falls back to 700.
        assertEquals(705, GSON.fromJson("{'code':'705'}", Error.class).getCode());
        assertEquals(422, GSON.fromJson("{'code':'email.taken'}", Error.class).getCode());
        assertEquals(700, GSON.fromJson("{'code':'999'}", Error.class).getCode());
        assertEquals(700, GSON.fromJson("{}", Error.class).getCode());
        // getError uses the first entry's details as its message, and returns null for an empty or
        // missing list.
        assertEquals("first", GSON.fromJson("{'errors':[{'details':'first'},{'details':'second'}]}", ErrorResponse.class).getError().getMessage());
        assertNull(GSON.fromJson("{'errors':[]}", ErrorResponse.class).getError());
        assertNull(GSON.fromJson("{}", ErrorResponse.class).getError());
    }
}
