package M2;

/** Stand-in for Remote Config's settings, made by its builder. */
public class n_2 {
    private final long minimumFetchIntervalSeconds;

    private n_2(long minimumFetchIntervalSeconds) {
        this.minimumFetchIntervalSeconds = minimumFetchIntervalSeconds;
    }

    public long minimumFetchIntervalSeconds() {
        return minimumFetchIntervalSeconds;
    }

    public static class b_2 {
        private long minimumFetchIntervalSeconds = 12 * 3600;

        public b_2 e(long seconds) {
            // This stub keeps negative seconds, unlike Remote Config's builder, which throws
            // IllegalArgumentException for them.
            minimumFetchIntervalSeconds = seconds;
            return this;
        }

        public n_2 c() {
            return new n_2(minimumFetchIntervalSeconds);
        }
    }
}
