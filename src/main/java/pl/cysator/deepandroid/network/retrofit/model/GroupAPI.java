/*
 * Gson target for one group: its id, name and default language, plus the word, slide and question
 * lists. A list that is absent from the JSON stays null rather than empty.
 */
package pl.cysator.deepandroid.network.retrofit.model;

import java.util.List;

public class GroupAPI {

    private long id;

    private String defaultLanguage;

    private String name;

    private List<WordAPI> words;

    private List<SlideAPI> slides;

    private List<QuestionAPI> questions;

    public long getId() {
        return id;
    }

    public String getDefaultLanguage() {
        return defaultLanguage;
    }

    public String getName() {
        return name;
    }

    public List<WordAPI> getWords() {
        return words;
    }

    public List<SlideAPI> getSlides() {
        return slides;
    }

    public List<QuestionAPI> getQuestions() {
        return questions;
    }
}
