package pl.cysator.deepandroid.communication;

/**
 * Result of an asynchronous data call: the models on success, or an error code and message.
 */
public interface BaseDataCallback<T> {
    void onSuccess(T models);

    void onError(int code, String msg);
}
