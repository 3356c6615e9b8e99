package app.positioning.algorithm;

import java.util.ArrayList;

import app.indoor.GeoPoint;

/**
 * The point whose distances to the sample locations best match the measured ones (linear least
 * squares of the circle equations, each taken against the first sample). Samples that lie on one
 * line give no such point; then the weighted average stands in.
 */
public class TrilaterationAlgorithm extends PositionAlgorithm {

    @Override
    public int minimumBeacons() {
        return 3;
    }

    @Override
    public GeoPoint estimate(ArrayList<float[]> samples) {
        float[] first = samples.get(0);
        // Normal equations A^T A p = A^T b of the rows 2(xi-x0) x + 2(yi-y0) y = bi.
        double aa = 0, ab = 0, bb = 0, ax = 0, bx = 0;
        for (int i = 1; i < samples.size(); i++) {
            float[] s = samples.get(i);
            double a = 2 * (s[0] - first[0]);
            double b = 2 * (s[1] - first[1]);
            double r = first[2] * first[2] - s[2] * s[2]
                    + s[0] * s[0] - first[0] * first[0] + s[1] * s[1] - first[1] * first[1];
            aa += a * a;
            ab += a * b;
            bb += b * b;
            ax += a * r;
            bx += b * r;
        }
        double det = aa * bb - ab * ab;
        if (Math.abs(det) < 1e-6) {
            return new WeightedAverageAlgorithm().estimate(samples);
        }
        return GeoPoint.fromOffset((bb * ax - ab * bx) / det, (aa * bx - ab * ax) / det);
    }
}
