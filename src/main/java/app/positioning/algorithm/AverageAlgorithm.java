package app.positioning.algorithm;

/** The plain mean of the sample locations. */
public class AverageAlgorithm extends WeightedAverageAlgorithm {

    @Override
    public float weight(float distance) {
        return 1f;
    }
}
