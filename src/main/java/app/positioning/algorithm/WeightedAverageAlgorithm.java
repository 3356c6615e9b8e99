package app.positioning.algorithm;

import java.util.ArrayList;

import app.indoor.GeoPoint;

/**
 * The mean of the sample locations, each weighted by weight(distance): here 1 / distance, so
 * nearer transmitters count more.
 */
public class WeightedAverageAlgorithm extends PositionAlgorithm {

    public float weight(float distance) {
        return 1f / Math.max(distance, 0.1f);
    }

    @Override
    public GeoPoint estimate(ArrayList<float[]> samples) {
        double x = 0, y = 0, sum = 0;
        for (float[] sample : samples) {
            float w = weight(sample[2]);
            x += w * sample[0];
            y += w * sample[1];
            sum += w;
        }
        return GeoPoint.fromOffset(x / sum, y / sum);
    }
}
