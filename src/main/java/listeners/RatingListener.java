package listeners;

import de.obretix.unidos.model.POJOS.Rating;
import de.obretix.unidos.model.POJOS.Ratings;

/** Hears the book ratings that RatingModel loads, submits and deletes. */
public interface RatingListener {

    default void onRatingsLoaded(String catkey, Ratings ratings) {}

    default void onRatingLoaded(String catkey, Rating rating) {}

    default void onRatingsDeleted(boolean changed, String[] catkeys) {}

    default void onRequestFinished(boolean success) {}
}
