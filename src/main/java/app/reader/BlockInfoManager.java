package app.reader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Holds the block monitor's settings and hands its stack filters to StackFilter.
 */
public final class BlockInfoManager {

    private static final BlockInfoManager INSTANCE = new BlockInfoManager();

    private final Config config = new Config();

    public static BlockInfoManager getInstance() {
        return INSTANCE;
    }

    public Config getConfig() {
        return config;
    }

    /**
     * Fills StackFilter's lists from the settings: frames of the program's own packages are the
     * ones a report names, frames with an ignored prefix make a stack ignored.
     */
    public void loadFilters() {
        StackFilter.stackPrefixes.addAll(config.stackPrefixes);
        StackFilter.ignoredPrefixes.addAll(config.ignoredPrefixes);
    }

    public static final class Config {
        public final List<String> stackPrefixes =
                new ArrayList<>(Arrays.asList("com.torsazo.purereader", "app.reader"));
        public final List<String> ignoredPrefixes = new ArrayList<>();
    }
}
