/*
 * Lets a caller ask which kind of heartbeat is due for a tag; each HeartbeatType carries a fixed
 * integer code, from 0 for NONE to 3 for COMBINED.
 */
package heartbeat;

public interface HeartbeatChecker {

    HeartbeatType checkHeartbeat(String heartbeatTag);

    public static enum HeartbeatType {
        NONE(0),
        SDK(1),
        GLOBAL(2),
        COMBINED(3);

        public final int value;

        private HeartbeatType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
