/*
 * Builds one Picasso request per loader: load or fallback creates it, placeholder and error adjust
 * it, and into or intoWithCallback starts it. load or fallback must come first, because the other
 * calls use the request they set.
 */
package imaging;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * A thin front for Picasso: with(context).load(url).placeholder(..).error(..).into(view).
 * fallback(resId) loads that drawable instead of a URL.
 */
public class ImageLoader {

    private final Picasso picasso;

    /**
     * Each load or fallback call replaces this, so only the last one counts.
     */
    private RequestCreator request;

    private ImageLoader(Picasso picasso) {
        this.picasso = picasso;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(Picasso.with(context));
    }

    public ImageLoader load(String url) {
        request = picasso.load(url);
        return this;
    }

    public ImageLoader fallback(int resId) {
        request = picasso.load(resId);
        return this;
    }

    public ImageLoader placeholder(int resId) {
        request.placeholder(resId);
        return this;
    }

    public ImageLoader error(int resId) {
        request.error(resId);
        return this;
    }

    public void into(ImageView imageView) {
        request.into(imageView);
    }

    /**
     * Relays Picasso's outcome to the callback, which must not be null because both branches call
     * it.
     */
    public void intoWithCallback(ImageView imageView, final ImageLoadCallback callback) {
        request.into(imageView, new Callback() {
            @Override
            public void onSuccess() {
                callback.onSuccess();
            }

            @Override
            public void onError() {
                callback.onError();
            }
        });
    }
}
