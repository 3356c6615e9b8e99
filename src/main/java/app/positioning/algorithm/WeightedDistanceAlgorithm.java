package app.positioning.algorithm;

/** The mean of the sample locations weighted by 1 / distance², favouring the nearest more. */
public class WeightedDistanceAlgorithm extends WeightedAverageAlgorithm {

    @Override
    public float weight(float distance) {
        float w = super.weight(distance);
        return w * w;
    }
}
