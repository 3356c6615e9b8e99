/*
 * Keeps a window of recent index values and averages them. pushStrongest picks the value to push
 * from the current beacon placements. It drops beacons that are already entrance-checked, lack a
 * beacon record, or are listed as ignored by the floor. Then either a fixed rule for one named
 * floor or a weighted vote by floor id chooses the index.
 */
package app.beacon;

import java.util.ArrayList;

import app.beacon2.Floor;
import app.beacon2.Placement;

public class RssiWindow {
    /**
     * The array always has ten slots whatever capacity is; capacity only sizes the score array in
     * pushStrongest.
     */
    public int[] samples = new int[10];
    public int count = 0;
    public int capacity;

    public RssiWindow(int capacity) {
        this.capacity = capacity;
    }

    public final void push(int value) {
        if (count < samples.length) {
            this.samples[count++] = value;
        } else {
            // Once the array is full, the oldest sample is shifted out and the new one is written
            // last, while count stays at ten.
            System.arraycopy(this.samples, 1, this.samples, 0,
                this.samples.length - 1);
            this.samples[this.samples.length - 1] = value;
        }
    }

    public int average() {
        if (count == 0) {
            return -1;
        }
        int sum = 0;
        for (int i = 0; i < count; i += 1) {
            sum += samples[i];
        }
        // Example: samples 1, 2, 2 give 5 / 3 = 1.67, which rounds to 2.
        return Math.round(((float)sum) / count);
    }

    public void pushStrongest(
            ArrayList<Placement> beacons,
            Floor floor
    ) {
        ArrayList<Placement> values = new ArrayList<>();
        for (Placement placement : beacons) {
            if (placement.isEntranceChecked()) {
                continue;
            }
            if (placement.getBeacon() == null) {
                continue;
            }

            boolean isAccepted = true;
            int[] ignored = floor == null ? null : floor.getIgnoredBeaconIds();
            if (ignored != null) {
                int id = placement.getSighting().getBeaconId();
                for (int n : ignored) {
                    if (n == id) {
                        isAccepted = false;
                        break;
                    }
                }
            }
            if (isAccepted) {
                values.add(placement);
            }
        }

        if (floor != null && floor.getName().equals("TreppeWest")) {
            int which = 3;
            // The first qualifying row in list order decides. A 56166 beacon gives 2, a 1020
            // beacon above -93 gives 1, and otherwise 3 is pushed.
            for (Placement row : values) {
                if (row.getSighting().getBeaconId() == 56166) {
                    which = 2;
                    break;
                }
                if ((row.getSighting().getBeaconId() == 1020)
                        && row.getSighting().getRssi() > -93) {
                    which = 1;
                    break;
                }
            }
            push(which);
            return;
        }

        // Each beacon with a scale up to 12 votes for its zone, weighted by 1 + 1 / scale.
        double[] scores = new double[capacity];
        double max = 0.0;
        int maxIndex = -1;
        for (Placement placement : values) {
            float scale = placement.getScale();
            if (scale > 12) {
                continue;
            }
            // Example: scale 2 scores 1.5 and scale 0.5 scores 3. The floor id must be in 0 to
            // capacity - 1.
            double value = 1 + 1.0f / scale;
            scores[placement.getBeacon().getFloorId()] += value;
        }
        for (int i = 0; i < scores.length; i += 1) {
            double score = scores[i];
            if (score > max) {
                max = score;
                maxIndex = i;
            }
        }
        // When no beacon voted, nothing is pushed. On a tie the lowest floor id wins, because only
        // a strictly higher score replaces max.
        if (maxIndex != -1) {
            push(maxIndex);
        }
    }
}
