package esign;

/**
 * Told before and after a command stack runs, undoes or redoes a command.
 */
public interface ExecutionListener
{
	/**
	 * @param event the stack, with the state in its index (1 before executing, 8 after; 4/32
	 *        around an undo, 2/16 around a redo)
	 */
	public void onExecution(ProductEvent event);
}
