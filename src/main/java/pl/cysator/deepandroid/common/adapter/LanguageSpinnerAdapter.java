package pl.cysator.deepandroid.common.adapter;

import java.util.Arrays;

import pl.cysator.deepandroid.R;

/**
 * The languages the app speaks, by their language codes.
 */
public class LanguageSpinnerAdapter extends DeepSpinnerAdapter {
    private static final String[] LANGUAGES = {"en", "pl"};
    private static final int[] TITLES = {R.string.language_english, R.string.language_polish};

    @Override
    public int getCount() {
        return LANGUAGES.length;
    }

    @Override
    public String getItem(int position) {
        return LANGUAGES[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    protected int getTitleForItem(int position) {
        return TITLES[position];
    }

    /**
     * English stands for a language the app does not speak.
     */
    public int getPosition(String language) {
        return Math.max(Arrays.asList(LANGUAGES).indexOf(language), 0);
    }
}
