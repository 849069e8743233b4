/*
 * Stored form of a group: server id, default language, name, completion flag, and lists of stored
 * words, slides and questions. The toDB converters of the model classes can build those lists.
 */
package pl.cysator.deepandroid.database.model;

import io.realm.RealmList;

public class GroupDB {

    private long serverId;

    private String defaultLanguage;

    private String name;

    /**
     * Defaults to false until set.
     */
    private boolean completed;

    /**
     * The three lists stay null until a setter supplies them; the setters keep the given list
     * rather than copying it.
     */
    private RealmList<WordDB> words;

    private RealmList<SlideDB> slides;

    private RealmList<QuestionDB> questions;

    public long getServerId() {
        return serverId;
    }

    public void setServerId(long serverId) {
        this.serverId = serverId;
    }

    public String getDefaultLanguage() {
        return defaultLanguage;
    }

    public void setDefaultLanguage(String defaultLanguage) {
        this.defaultLanguage = defaultLanguage;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public RealmList<WordDB> getWords() {
        return words;
    }

    public void setWords(RealmList<WordDB> words) {
        this.words = words;
    }

    public RealmList<SlideDB> getSlides() {
        return slides;
    }

    public void setSlides(RealmList<SlideDB> slides) {
        this.slides = slides;
    }

    public RealmList<QuestionDB> getQuestions() {
        return questions;
    }

    public void setQuestions(RealmList<QuestionDB> questions) {
        this.questions = questions;
    }
}
