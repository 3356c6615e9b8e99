/*
 * Each bitmap set on the view plays a fade from transparent to opaque. loadImageUrl only passes
 * the URL and loader on to NetworkImageView.setImageUrl, which fetches the image.
 */
package de.obretix.unidos.customviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

/**
 * A Volley NetworkImageView whose loaded image fades in.
 */
public class FadeInNetworkImageView extends NetworkImageView {

    public FadeInNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadImageUrl(String url, ImageLoader imageLoader) {
        setImageUrl(url, imageLoader);
    }

    /**
     * NetworkImageView hands a loaded bitmap in here, so overriding this hook catches each
     * arrival.
     */
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
        // The fade lasts 300 milliseconds.
        fadeIn.setDuration(300);
        startAnimation(fadeIn);
    }
}
