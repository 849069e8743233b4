/*
 * Builds a Retrofit client for the two API endpoints once, in the constructor. Each public call
 * goes through enqueue, so the caller gets either a converted model or an error code and message
 * through BaseDataCallback. Gson maps snake_case JSON keys to camelCase fields and parses dates
 * with a zone offset. The same Gson also decodes error bodies in readError.
 */
package pl.cysator.deepandroid.general;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.List;
import java.util.function.Function;

import javax.inject.Inject;
import javax.inject.Singleton;

import pl.cysator.deepandroid.common.model.Book;
import pl.cysator.deepandroid.common.model.Error;
import pl.cysator.deepandroid.common.model.ErrorResponse;
import pl.cysator.deepandroid.common.model.Purchase;
import pl.cysator.deepandroid.common.model.Series;
import pl.cysator.deepandroid.communication.BaseDataCallback;
import pl.cysator.deepandroid.network.retrofit.model.BookAPI;
import pl.cysator.deepandroid.network.retrofit.model.SeriesAPI;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * The app's API, at the base URL of the API URL setting. Callbacks run on the main thread.
 */
@Singleton
public class DataProvider {
    /**
     * Reported when no HTTP response arrived at all, which keeps it apart from any real HTTP
     * status.
     */
    private static final int NETWORK_ERROR_CODE = -1;

    private final PersistenceStorage persistenceStorage;
    private final Gson gson;
    private final ApiService apiService;

    @Inject
    public DataProvider(PersistenceStorage persistenceStorage) {
        this.persistenceStorage = persistenceStorage;
        gson = new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ssX")
                .create();
        Handler mainThreadHandler = new Handler(Looper.getMainLooper());
        // The base URL is read only here, and the class is a singleton, so a later setApiUrl does
        // not reach this client. Retrofit requires the URL to end with a slash, and
        // getBookContentUrl's concatenation depends on that as well.
        apiService = new Retrofit.Builder()
                .baseUrl(persistenceStorage.getApiUrl())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .callbackExecutor(mainThreadHandler::post)
                .build()
                .create(ApiService.class);
    }

    public void getBook(long bookId, BaseDataCallback<Book> callback) {
        enqueue(apiService.getBook(bookId), Book::fromAPIBook, callback);
    }

    public void updateRestoredTransactions(List<Purchase> purchases, BaseDataCallback<List<Series>> callback) {
        // The converter receives the whole response list, so Series::fromAPISeries must turn a
        // List<SeriesAPI> into a List<Series>.
        enqueue(apiService.updateRestoredTransactions(purchases), Series::fromAPISeries, callback);
    }

    public String getBookContentUrl(long bookId) {
        // Built by hand, not through Retrofit, and the URL is read again on each call. For
        // example, an API URL ending in "api/" and book 7 give "...api/books/7/content.zip".
        return persistenceStorage.getApiUrl() + "books/" + bookId + "/content.zip";
    }

    private <T, R> void enqueue(Call<T> call, Function<T, R> converter, BaseDataCallback<R> callback) {
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                // isSuccessful means an HTTP status from 200 to 299.
                if (response.isSuccessful()) {
                    callback.onSuccess(converter.apply(response.body()));
                    return;
                }
                // For a failed status, a parsed error body's own code and message win. Otherwise
                // the HTTP status and reason phrase are reported, such as 404 with "Not Found".
                Error error = readError(response);
                if (error != null) {
                    callback.onError(error.getCode(), error.getMessage());
                } else {
                    callback.onError(response.code(), response.message());
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable throwable) {
                // Connection failures, timeouts and failures to convert a success body arrive
                // here. All of them are reported as NETWORK_ERROR_CODE with the exception's
                // message.
                callback.onError(NETWORK_ERROR_CODE, throwable.getMessage());
            }
        });
    }

    /**
     * The first error of an ErrorResponse body, or null when the body is none.
     */
    private Error readError(Response<?> response) {
        try {
            // Any runtime failure, such as malformed JSON, ends as null, so the caller falls back
            // to the HTTP status.
            ErrorResponse errorResponse = gson.fromJson(response.errorBody().charStream(), ErrorResponse.class);
            // Gson yields null for an empty body, and that also ends as null.
            return errorResponse != null ? errorResponse.getError() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Retrofit builds the implementation from these annotations. Relative paths resolve against
     * the base URL, and the purchases list is written as a JSON body by the same Gson.
     */
    interface ApiService {
        @GET("books/{id}")
        Call<BookAPI> getBook(@Path("id") long bookId);

        @POST("purchases/restore")
        Call<List<SeriesAPI>> updateRestoredTransactions(@Body List<Purchase> purchases);
    }
}
