package pl.cysator.deepandroid.base;

/**
 * Holds the screen it serves between attachView and detachView.
 */
public abstract class BasePresenter<V extends BaseView> {

    private V view;

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }

    protected V getView() {
        return view;
    }
}
