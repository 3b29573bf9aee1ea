/*
 * Receives the outcome of an image load started by ImageLoader.intoWithCallback.
 */
package imaging;

public interface ImageLoadCallback {

    void onSuccess();

    void onError();
}
