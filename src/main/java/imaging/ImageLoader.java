package imaging;

import android.content.Context;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader.ImageContainer;

import net.ellazo.NetworkHub;

/**
 * Loads an image from a URL into an ImageView through the app's Volley image loader, showing the
 * placeholder until the image arrives and when it fails. The view keeps its pending request, so
 * clear can cancel it.
 */
public class ImageLoader {

    public String url;
    public int placeholder;
    public int maxWidth;
    public int maxHeight;

    public static ImageLoader from(Context context) {
        return new ImageLoader();
    }

    public ImageLoader load(String url) {
        this.url = url;
        return this;
    }

    public ImageLoader placeholder(int resId) {
        placeholder = resId;
        return this;
    }

    public ImageLoader resize(int width, int height) {
        maxWidth = width;
        maxHeight = height;
        return this;
    }

    public void into(ImageView view) {
        clear(view);
        view.setTag(NetworkHub.getInstance().getMemoryImageLoader().get(url,
                com.android.volley.toolbox.ImageLoader.getImageListener(view, placeholder, placeholder), maxWidth, maxHeight));
    }

    public static void clear(ImageView view) {
        if (view.getTag() instanceof ImageContainer) {
            ((ImageContainer) view.getTag()).cancelRequest();
            view.setTag(null);
        }
    }
}
