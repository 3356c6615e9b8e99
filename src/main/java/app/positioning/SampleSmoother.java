package app.positioning;

/**
 * Keeps the last windowSize samples and changes the stable value only when every slot holds the
 * new sample. Example: a window of 3 holding 1,1,1 needs three samples of 2 before the stable
 * value becomes 2.
 */
public class SampleSmoother {

    public int windowSize;
    public int[] window;
    public Integer stableValue;
    public boolean filled;

    public SampleSmoother(int windowSize) {
        this.windowSize = windowSize;
        this.window = new int[windowSize];
        this.stableValue = null;
        this.filled = false;
    }

    public int getStableValue() {
        return stableValue;
    }

    /**
     * With windowSize 1, every sample becomes stable at once, so the default bufferSize of 1 means
     * no smoothing.
     */
    public void addSample(int sample) {

        // insert items until sample window is filled
        if (this.filled) {
            // shift items to left, one slot lost
            System.arraycopy(this.window, 1, this.window, 0, this.windowSize - 1);
            // new item to the right, one slot gained
            this.window[windowSize - 1] = sample;

            // if no stable value was given so far, first available is taken
            if (this.stableValue == null) {
                this.stableValue = sample;
            } else if (sample != this.stableValue) {

                // stable value will be overwritten if all items in window contain the sample
                boolean containsSample = true;

                for (int i = 0; i < this.windowSize; i++) {
                    if (this.window[i] != sample) {
                        containsSample = false;
                    }
                }

                if (containsSample)
                    this.stableValue = sample;
            }
        }
        else {
            // The first sample is repeated across the whole window, so it becomes the stable value
            // immediately.
            this.filled = true;
            this.addSamples(sample, true);
        }
    }

    public void addSamples(int sample, boolean repeat) {
        if (repeat) {
            for (int i = 0; i < this.windowSize; i++) {
                this.addSample(sample);
            }
        }
        else {
            this.addSample(sample);
        }
    }

}
