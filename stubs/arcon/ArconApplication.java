package arcon;

/**
 * Stand-in for the ArCon CAD program, which can't be had here: a plain
 * in-process host that accepts and drops the link of this program and
 * draws or exchanges nothing.
 */
public class ArconApplication {
    private static ArconApplication running = new ArconApplication();

    private int links;

    /**
     * Attach to the running ArCon program.
     * @return the program, or null when none runs
     */
    public static ArconApplication attach() {
        running.links++;
        return running;
    }

    /**
     * Drop a link made by {@link #attach()}.
     */
    public void detach() {
        links--;
    }
}
