/*
 * Gives each model instance a single service object built on demand, so creating a model costs
 * nothing until its first request.
 */
package id.garnotor.android.rest;

import android.content.Context;

/**
 * Base of the models' XxxRestModel classes. A subclass says how to build its Retrofit interface in
 * createRestInterface() (through RestClient); the interface is built on first use and then reused.
 * Kotlin subclasses can read it as {@code restInterface} or call {@code getRestInterface()}.
 *
 * @param <T> the Retrofit interface of the model
 */
public abstract class RestModel<T> {

    private T restInterface;

    /**
     * The subclasses are built with the caller's Context; the shared RestClient needs none, so it
     * is not kept.
     */
    public RestModel(Context context) {
    }

    protected abstract T createRestInterface();

    public T getRestInterface() {
        // Checked on every call. The request methods call this on the caller's thread, before any
        // scheduler switch, since subscribeOn only applies once the Observable exists.
        if (restInterface == null) {
            restInterface = createRestInterface();
        }
        return restInterface;
    }
}
