package app.positioning.algorithm;

import java.util.ArrayList;

import app.indoor.GeoPoint;

/**
 * Tracks a position: each estimate moves from the previous position towards the weighted average
 * of the samples. The previous position counts weightFactor times as much as the new average.
 */
public class OpenBeaconAlgorithm extends PositionAlgorithm {
    public float weightFactor = 1f;

    public void setWeightFactor(float weightFactor) {
        this.weightFactor = weightFactor;
    }

    @Override
    public boolean needsInitialPosition() {
        return true;
    }

    @Override
    public boolean requiresFiltering() {
        return true;
    }

    @Override
    public GeoPoint estimate(ArrayList<float[]> samples) {
        GeoPoint target = new WeightedAverageAlgorithm().estimate(samples);
        if (initialPosition != null) {
            GeoPoint last = initialPosition;
            target = GeoPoint.fromOffset(
                    (weightFactor * last.getX() + target.getX()) / (weightFactor + 1),
                    (weightFactor * last.getY() + target.getY()) / (weightFactor + 1));
        }
        initialPosition = target;
        return target;
    }
}
