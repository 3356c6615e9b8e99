package listeners;

import android.graphics.Bitmap;

import de.obretix.unidos.model.POJOS.Impressum;

/** Hears the imprint and its logos that ImpressumModel loads. */
public interface ImpressumListener {

    void onImpressumLoaded(Impressum impressum, boolean fromCache);

    default void onLogoLoaded(int type, Bitmap bitmap) {
        onImageLoaded(type, bitmap);
    }

    default void onImageLoaded(int type, Bitmap bitmap) {}
}
