/*
 * Supplies the Dagger graph with the context passed in at build time, FileDownloader's instance
 * and a single DeepContentManager per component. The DeepContentManager is built from those two
 * plus the PersistenceStorage and DatabaseStorage the graph provides.
 */
package pl.cysator.deepandroid.di;

import android.content.Context;

import com.liulishuo.filedownloader.FileDownloader;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;
import pl.cysator.deepandroid.database.DatabaseStorage;
import pl.cysator.deepandroid.general.PersistenceStorage;
import pl.cysator.deepandroid.general.content.DeepContentManager;

@Module
public class AppModule {

    /**
     * Every Context request in the graph gets this same object.
     */
    private final Context context;

    public AppModule(Context context) {
        this.context = context;
    }

    @Provides
    Context provideContext() {
        return context;
    }

    /**
     * Not scoped here, so each request calls getImpl again.
     */
    @Provides
    FileDownloader provideFileDownloader() {
        return FileDownloader.getImpl();
    }

    @Provides
    @Singleton
    DeepContentManager provideDeepContentManager(Context context, FileDownloader fileDownloader,
                                                 PersistenceStorage persistenceStorage, DatabaseStorage databaseStorage) {
        return new DeepContentManager(context, fileDownloader, persistenceStorage, databaseStorage);
    }
}
