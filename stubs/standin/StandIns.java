package standin;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in support, not outside code: every stand-in in stubs/ notes here what it was asked, so the
 * start can print it after each step and a test can read it. A line reads "who: what".
 */
public final class StandIns {
    private static final List<String> calls = new ArrayList<>();

    private StandIns() {
    }

    public static synchronized void log(String who, String what) {
        calls.add(who + ": " + what);
    }

    /** Returns the lines noted since the last call and forgets them. */
    public static synchronized List<String> drain() {
        List<String> out = new ArrayList<>(calls);
        calls.clear();
        return out;
    }
}
