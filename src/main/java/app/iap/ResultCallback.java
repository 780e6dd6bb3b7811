/*
 * Receives the outcome of one request: either a result object or an exception.
 */
package app.iap;

public interface ResultCallback{

    void onSuccess(Object resultObj);

    void onFailure(Exception e);
}
