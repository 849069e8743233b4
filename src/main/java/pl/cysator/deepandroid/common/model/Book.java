/*
 * Holds a book's catalogue data, learning progress, purchase and download state, and converts it
 * to and from the network model BookAPI and the Realm-stored model BookDB. Each static factory
 * builds a fresh Book by copying fields through the setters, and toDBBook copies them back. Price,
 * currency, modules, download progress, size and the update flag are not part of either database
 * conversion, so they start at their defaults after fromDBBook and are not stored by toDBBook.
 * Purchase state comes from either a Purchase object or the plain bought flag, and both are
 * checked when deciding ownership.
 */
package pl.cysator.deepandroid.common.model;

import io.realm.RealmList;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pl.cysator.deepandroid.database.model.BookDB;
import pl.cysator.deepandroid.network.retrofit.model.BookAPI;

public class Book {

    private String coverUrl;

    private Purchase purchase;

    private Date lastUsageDate;

    private int completedUnitsCount;

    /**
     * Starts at -1 and keeps it until a value is set; fromAPIBook does not set it, so books built
     * from the API hold -1.
     */
    private long lastCompletedUnit = -1;

    /**
     * Starts at -1, which isPriceAvailable reads as no price; any value of 0 or more counts as
     * available.
     */
    private double price = -1;

    private String currency;

    private long serverId;

    private String title;

    private String level;

    private String inAppId;

    /**
     * Boxed, but read through int getters, so it must be set before getUnitsCount is called,
     * including indirectly through toDBBook. The same holds for modulesCount below.
     */
    private Integer unitsCount;

    private Integer modulesCount;

    private Date updatedAt;

    private List<Module> modules;

    /**
     * Ownership flag copied from the API or database; isBookPurchased also treats a non-null
     * purchase as bought.
     */
    private boolean isBought;

    /**
     * Starts at -1 and keeps it until a progress value is set.
     */
    private long bookDownloadProgress = -1;

    private long bookSize;

    private boolean updateAvailable = false;

    public long getServerId() {
        return serverId;
    }

    public void setServerId(long serverId) {
        this.serverId = serverId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getInAppId() {
        return inAppId;
    }

    public void setInAppId(String inAppId) {
        this.inAppId = inAppId;
    }

    /**
     * Returns the stored URL with any query string removed, e.g. "cover.png?v=3" gives
     * "cover.png". toDBBook saves through this getter, so the stripped form is what the database
     * keeps.
     */
    public String getCoverUrl() {
        return coverUrl != null ? getCoverUrlWithoutParams() : null;
    }

    private String getCoverUrlWithoutParams() {
        return coverUrl.contains("?") ? coverUrl.substring(0, coverUrl.indexOf("?")) : coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public int getUnitsCount() {
        return unitsCount;
    }

    public void setUnitsCount(int unitsCount) {
        this.unitsCount = unitsCount;
    }

    public int getModulesCount() {
        return modulesCount;
    }

    public void setModulesCount(int modulesCount) {
        this.modulesCount = modulesCount;
    }

    public Purchase getPurchase() {
        return purchase;
    }

    /**
     * True if either a Purchase record is attached or the bought flag is set; either one alone is
     * enough.
     */
    public boolean isBookPurchased() {
        return this.purchase != null || this.isBought;
    }

    /**
     * Prefers the product ID of the attached purchase and falls back to the book's own in-app ID.
     */
    public String getPurchaseOrBookInAppId() {
        return purchase != null ? purchase.getProductID() : inAppId;
    }

    public String getPurchaseToken() {
        return purchase != null ? purchase.getPurchaseToken() : null;
    }

    public void setPurchase(Purchase purchase) {
        this.purchase = purchase;
    }

    public Date getLastUsageDate() {
        return lastUsageDate;
    }

    public void setLastUsageDate(Date lastUsageDate) {
        this.lastUsageDate = lastUsageDate;
    }

    /**
     * Negative means no price has been set, so the default of -1 gives false and a price of 0
     * gives true.
     */
    public boolean isPriceAvailable() {
        return this.price >= 0;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public int getCompletedUnitsCount() {
        return completedUnitsCount;
    }

    public void setCompletedUnitsCount(int completedUnitsCount) {
        this.completedUnitsCount = completedUnitsCount;
    }

    public long getLastCompletedUnit() {
        return lastCompletedUnit;
    }

    public void setLastCompletedUnit(long lastCompletedUnit) {
        this.lastCompletedUnit = lastCompletedUnit;
    }

    public void setBought(boolean bought) {
        isBought = bought;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    public List<Module> getModules() {
        return modules;
    }

    public void setModules(List<Module> modules) {
        this.modules = modules;
    }

    /**
     * The API's lastChangedAt becomes updatedAt; progress, purchase and price fields stay at their
     * defaults.
     */
    public static Book fromAPIBook(BookAPI bookApi) {
        Book book = new Book();
        book.setServerId(bookApi.getId());
        book.setTitle(bookApi.getTitle());
        book.setLevel(bookApi.getLevel());
        book.setInAppId(bookApi.getInAppId());
        book.setCoverUrl(bookApi.getCoverUrl());
        book.setUnitsCount(bookApi.getUnitsCount());
        book.setModulesCount(bookApi.getModulesCount());
        book.setUpdatedAt(bookApi.getLastChangedAt());
        book.setBought(bookApi.isBought());

        return book;
    }

    /**
     * Converts each entry in order, so the result has the same size and order as the input.
     */
    public static List<Book> fromAPIBooks(List<BookAPI> bookAPIs) {
        List<Book> bookList = new ArrayList<>();
        for(BookAPI bookApi : bookAPIs) {
            bookList.add(fromAPIBook(bookApi));
        }

        return bookList;
    }

    /**
     * Restores progress and dates from storage; the purchase is converted only when one is stored,
     * otherwise it stays null.
     */
    public static Book fromDBBook(BookDB bookDB) {
        Book book = new Book();
        book.setServerId(bookDB.getServerId());
        book.setTitle(bookDB.getTitle());
        book.setLevel(bookDB.getLevel());
        book.setInAppId(bookDB.getInAppId());
        book.setCoverUrl(bookDB.getCoverUrl());
        book.setUnitsCount(bookDB.getUnitsCount());
        book.setModulesCount(bookDB.getModulesCount());
        book.setLastUsageDate(bookDB.getLastUsageDate());
        book.setLastCompletedUnit(bookDB.getLastCompletedUnit());
        book.setCompletedUnitsCount(bookDB.getCompletedUnitsCount());
        book.setUpdatedAt(bookDB.getUpdateAt());
        book.setBought(bookDB.getBought());
        if (bookDB.getPurchase() != null)
            book.setPurchase(Purchase.fromDBPurchase(bookDB.getPurchase()));

        return book;
    }

    public static List<Book> fromDBBooks(RealmList<BookDB> booksDB) {
        List<Book> books = new ArrayList<>();
        for (BookDB bookDB : booksDB) {
            books.add(fromDBBook(bookDB));
        }
        return books;
    }

    /**
     * Writes the raw bought flag, not isBookPurchased, so a book owned only through its Purchase
     * is stored with the flag as it stands plus its converted purchase record.
     */
    public BookDB toDBBook() {
        BookDB bookDB = new BookDB();
        bookDB.setServerId(getServerId());
        bookDB.setTitle(getTitle());
        bookDB.setLevel(getLevel());
        bookDB.setInAppId(getInAppId());
        bookDB.setCoverUrl(getCoverUrl());
        bookDB.setUnitsCount(getUnitsCount());
        bookDB.setModulesCount(getModulesCount());
        bookDB.setLastUsageDate(getLastUsageDate());
        bookDB.setLastCompletedUnit(getLastCompletedUnit());
        bookDB.setCompletedUnitsCount(getCompletedUnitsCount());
        bookDB.setUpdateAt(getUpdatedAt());
        bookDB.setBought(isBought);
        if (getPurchase() != null)
            bookDB.setPurchase(this.purchase.toDBPurchase());

        return bookDB;
    }

    /**
     * Builds an unmanaged RealmList in input order, one BookDB per Book.
     */
    public static RealmList<BookDB> toDBBooks(List<Book> books) {
        RealmList<BookDB> booksDb = new RealmList<>();
        for (Book book : books) {
            booksDb.add(book.toDBBook());
        }
        return booksDb;
    }

    public long getBookDownloadProgress() {
        return bookDownloadProgress;
    }

    public void setBookDownloadProgress(long bookDownloadProgress) {
        this.bookDownloadProgress = bookDownloadProgress;
    }

    public long getBookSize() {
        return bookSize;
    }

    public void setBookSize(long bookSize) {
        this.bookSize = bookSize;
    }

    public boolean isUpdateAvailable() {
        return updateAvailable;
    }

    public void setUpdateAvailable(boolean updateAvailable) {
        this.updateAvailable = updateAvailable;
    }

}
