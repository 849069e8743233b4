/*
 * Copies the given context's configuration and swaps in a locale built from the language code. It
 * then wraps a context created from that configuration, so string and other resources resolve for
 * that language. The private constructor leaves wrap as the only way in.
 */
package pl.cysator.deepandroid.general.language;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Gives a context whose resources speak the given language.
 */
public class LanguageContextWrapper extends ContextWrapper {

    private LanguageContextWrapper(Context base) {
        super(base);
    }

    public static ContextWrapper wrap(Context context, String language) {
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(new Locale(language));
        return new LanguageContextWrapper(context.createConfigurationContext(configuration));
    }
}
