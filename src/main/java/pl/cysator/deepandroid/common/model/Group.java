/*
 * Holds one group of words, slides and questions, along with a completion list that has one flag
 * per element and a separate completed flag. Replacing any of the three lists rebuilds the
 * completion list as all false, sized to the new total, and completeElement then marks single
 * entries by index. Conversions to and from the API model GroupAPI and the Realm model GroupDB
 * delegate the element lists to the Word, Slide and Question converters. createDeckItemsFromGroup
 * turns the elements into deck items in a fixed order: words, then slides, then questions.
 */
package pl.cysator.deepandroid.common.model;

import io.realm.RealmList;

import java.util.ArrayList;
import java.util.List;

import pl.cysator.deepandroid.database.model.GroupDB;
import pl.cysator.deepandroid.network.retrofit.model.GroupAPI;
import pl.cysator.deepandroid.unit_details_deck.GroupDeckItem;
import pl.cysator.deepandroid.unit_details_deck.GroupDeckQuestionItem;
import pl.cysator.deepandroid.unit_details_deck.GroupDeckSlideItem;
import pl.cysator.deepandroid.unit_details_deck.GroupDeckWordItem;

public class Group {

    private long serverId;

    private String defaultLanguage;

    private String name;

    private List<Word> words = new ArrayList<>();

    private List<Question> questions = new ArrayList<>();

    private List<Slide> slides = new ArrayList<>();

    /**
     * One entry per element across all three lists; never stored, so it starts as all false after
     * any conversion.
     */
    private List<Boolean> completedList = new ArrayList<>();

    private boolean completed = false;

    /**
     * Sizes the list to the combined element count: 3 words, 2 questions and 1 slide give six
     * false entries. All three lists must be non-null when it runs, because it reads their sizes.
     */
    public void clearCompletedList() {
        completedList.clear();

        int size = words.size() + questions.size() + slides.size();
        for (int i = 0; i < size; i++) {
            completedList.add(false);
        }
    }

    /**
     * Indexes at or beyond the list size are ignored. Negative indexes are not checked and make
     * set throw.
     */
    public void completeElement(int index) {
        if (index < completedList.size()) {
            completedList.set(index, true);
        }
    }

    public List<Boolean> getCompletedList() {
        return completedList;
    }

    public long getServerId() {
        return serverId;
    }

    public void setServerId(long serverId) {
        this.serverId = serverId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Word> getWords() {
        return words;
    }

    /**
     * Replacing the words discards every completion mark. The same applies to setQuestions and
     * setSlides.
     */
    public void setWords(List<Word> words) {
        this.words = words;
        clearCompletedList();
    }

    public List<Question> getQuestions() {
        return questions;
    }

    public void setQuestions(List<Question> questions) {
        this.questions = questions;
        clearCompletedList();
    }

    public List<Slide> getSlides() {
        return slides;
    }

    public void setSlides(List<Slide> slides) {
        this.slides = slides;
        clearCompletedList();
    }

    /**
     * Falls back to "en" when no language is set. toDBGroup goes through this getter, so a missing
     * language is stored as "en".
     */
    public String getDefaultLanguage() {
        return defaultLanguage != null ? defaultLanguage : "en";
    }

    public void setDefaultLanguage(String defaultLanguage) {
        this.defaultLanguage = defaultLanguage;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    /**
     * Each list setter rebuilds the completion list, so only the last call sees all three lists.
     * The final size still matches the total. The completed flag is left false.
     */
    public static Group fromAPIGroup(GroupAPI groupAPI) {
        Group group = new Group();
        group.setServerId(groupAPI.getId());
        group.setDefaultLanguage(groupAPI.getDefaultLanguage());
        group.setName(groupAPI.getName());
        group.setWords(Word.fromAPIWords(groupAPI.getWords()));
        group.setSlides(Slide.fromAPISlides(groupAPI.getSlides()));
        group.setQuestions(Question.fromAPIQuestions(groupAPI.getQuestions()));

        return group;
    }

    public static List<Group> fromAPIGroups(List<GroupAPI> groupAPIs) {
        List<Group> groupList = new ArrayList<>();
        for(GroupAPI groupAPI : groupAPIs) {
            groupList.add(fromAPIGroup(groupAPI));
        }

        return groupList;
    }

    /**
     * Stores the completed flag but not the per-element completion list. Element lists are
     * converted only when non-null.
     */
    public GroupDB toDBGroup() {
        GroupDB groupDB = new GroupDB();
        groupDB.setServerId(getServerId());
        groupDB.setDefaultLanguage(getDefaultLanguage());
        groupDB.setName(getName());
        groupDB.setCompleted(isCompleted());
        if (getWords() != null)
            groupDB.setWords(Word.toDBWords(getWords()));
        if (getSlides() != null)
            groupDB.setSlides(Slide.toDBSlides(getSlides()));
        if (getQuestions() != null)
            groupDB.setQuestions(Question.toDBQuestions(getQuestions()));

        return groupDB;
    }

    /**
     * Uses no state of this instance; it converts each group in order into a new unmanaged
     * RealmList.
     */
    public RealmList<GroupDB> toDBGroups(List<Group> groups) {
        RealmList<GroupDB> groupDBs = new RealmList<>();
        for (Group group : groups) {
            groupDBs.add(group.toDBGroup());
        }
        return groupDBs;
    }

    /**
     * Restores the completed flag. The list setters then leave the completion list all false for
     * the loaded elements.
     */
    public static Group fromDBGroup(GroupDB groupDB) {
        Group group = new Group();
        group.setServerId(groupDB.getServerId());
        group.setDefaultLanguage(groupDB.getDefaultLanguage());
        group.setName(groupDB.getName());
        group.setCompleted(groupDB.isCompleted());
        group.setWords(Word.fromDBWords(groupDB.getWords()));
        group.setSlides(Slide.fromDBSlides(groupDB.getSlides()));
        group.setQuestions(Question.fromDBQuestions(groupDB.getQuestions()));

        return group;
    }

    public static List<Group> fromDBGroups(List<GroupDB> groupDBs) {
        List<Group> groupList = new ArrayList<>();
        for (GroupDB groupDB : groupDBs) {
            groupList.add(fromDBGroup(groupDB));
        }
        return groupList;
    }

    /**
     * Word items receive the raw defaultLanguage field rather than getDefaultLanguage, so they get
     * null when no language was set, not "en".
     */
    public List<GroupDeckItem> createDeckItemsFromGroup(String deviceLanguage) {
        List<GroupDeckItem> deckItems = new ArrayList<>();

        for (Word word : words) {
            deckItems.add(new GroupDeckWordItem(word, defaultLanguage, deviceLanguage));
        }

        for (Slide slide : slides) {
            deckItems.add(new GroupDeckSlideItem(slide));
        }

        for (Question question : questions) {
            deckItems.add(new GroupDeckQuestionItem(question));
        }

        return deckItems;
    }
}
