package esign;

public final class RefreshTask2
implements Runnable {
    public final Scene2ItemListener owner;

    public RefreshTask2(Scene2ItemListener owner) {
        this.owner = owner;
    }

    /**
     * The editor takes the part under the mouse as its target before the default command is handled.
     */
    public final void run() {
        this.owner.outer.editor.refreshNode();
        this.owner.outer.handleCommand(this.owner.outer.editor.getDefaultCommand());
    }
}
