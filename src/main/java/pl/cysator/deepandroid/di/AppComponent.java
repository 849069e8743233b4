/*
 * Singleton-scoped Dagger graph built from AppModule; its inject methods fill the @Inject fields
 * of the application and of the book details presenter.
 */
package pl.cysator.deepandroid.di;

import javax.inject.Singleton;

import dagger.Component;
import pl.cysator.deepandroid.DeepApplication;
import pl.cysator.deepandroid.book_details.BookDetailsPresenter;

@Singleton
@Component(modules = AppModule.class)
public interface AppComponent {
    void inject(DeepApplication application);

    void inject(BookDetailsPresenter presenter);
}
