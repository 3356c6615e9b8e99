/*
 * Checks the position estimators on samples of {x, y, distance}. Trilateration should recover a
 * known point, the three averaging variants should weight nearer samples differently, and
 * OpenBeaconAlgorithm should step from its previous result toward new samples. Each estimator
 * takes a list of float triples and returns a GeoPoint.
 */
package app.positioning.algorithm;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

import app.indoor.GeoPoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PositionAlgorithmTest {

    /** Samples {x, y, distance} measured from the point (px, py). */
    private static ArrayList<float[]> from(double px, double py, float[]... places) {
        ArrayList<float[]> samples = new ArrayList<>();
        // The third value is the exact Euclidean distance to (px, py), so an exact solver should
        // return that point.
        for (float[] p : places)
            samples.add(new float[]{p[0], p[1], (float) Math.hypot(p[0] - px, p[1] - py)});
        return samples;
    }

    @Test
    public void trilaterationFindsThePointOfTheDistances() {
        GeoPoint p = new TrilaterationAlgorithm().estimate(from(12, 7, new float[]{0, 0}, new float[]{30, 0}, new float[]{10, 25}, new float[]{40, 20}));
        assertEquals(12, p.getX(), 0.01);
        assertEquals(7, p.getY(), 0.01);
        // On one line there is no single point: the weighted average stands in.
        ArrayList<float[]> line = new ArrayList<>(Arrays.asList(new float[]{0, 0, 1}, new float[]{10, 0, 9}, new float[]{20, 0, 19}));
        // Samples all on y = 0 have no unique solution, and the test expects trilateration's x to
        // equal the weighted average's.
        assertEquals(new WeightedAverageAlgorithm().estimate(line).getX(), new TrilaterationAlgorithm().estimate(line).getX(), 0.01);
    }

    @Test
    public void averagesWeighNearerTransmittersMore() {
        ArrayList<float[]> samples = new ArrayList<>(Arrays.asList(new float[]{0, 0, 1}, new float[]{10, 0, 4}));
        // The expected values fit a plain mean of 5, weights 1/d giving (0·1 + 10·¼)/(1 + ¼) = 2,
        // and weights 1/d² giving (10/16)/(17/16) = 10/17.
        assertEquals(5, new AverageAlgorithm().estimate(samples).getX(), 0.01);
        assertEquals(2, new WeightedAverageAlgorithm().estimate(samples).getX(), 0.01);
        assertEquals(10 / 17f, new WeightedDistanceAlgorithm().estimate(samples).getX(), 0.01);
    }

    @Test
    public void openBeaconMovesFromTheLastPositionTowardsTheSamples() {
        OpenBeaconAlgorithm algorithm = new OpenBeaconAlgorithm();
        assertTrue(algorithm.needsInitialPosition() && algorithm.requiresFiltering());
        algorithm.setInitialPosition(GeoPoint.fromOffset(0, 0));
        algorithm.setWeightFactor(1);
        ArrayList<float[]> at20 = new ArrayList<>(Arrays.asList(new float[]{20, 0, 1}));
        // With weight factor 1, each estimate moves halfway from the last result toward the sample
        // at x = 20: first 0 → 10, then 10 → 15. So the algorithm keeps its previous result
        // between calls.
        assertEquals(10, algorithm.estimate(at20).getX(), 0.01);
        assertEquals(15, algorithm.estimate(at20).getX(), 0.01);
    }
}
