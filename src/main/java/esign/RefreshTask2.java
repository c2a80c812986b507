package esign;

public final class RefreshTask2
implements Runnable {
    public final EditorPanel$9 owner;

    public RefreshTask2(EditorPanel$9 owner) {
        this.owner = owner;
    }

    /**
     * beginEdit runs before the default command is handled.
     */
    public final void run() {
        this.owner.outer.editor.beginEdit();
        this.owner.outer.handleCommand(this.owner.outer.editor.getDefaultCommand());
    }
}
