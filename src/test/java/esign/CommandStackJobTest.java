/*
 * Tests the command stack's execute, undo and redo with a list-appending command. Listeners are
 * told of each step. A batch of commands undoes as one step. A new command drops the redo history.
 * Disabled commands, null and batches that can't run are refused without touching the list.
 */
package esign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import org.junit.Test;

/**
 * The editor's command stack: a command executed, undone and redone, batched commands as one
 * step, its listeners told; an empty stack has nothing to undo, a command that can't run is not
 * run.
 */
public class CommandStackJobTest {

    /** A command that appends a word to a list and takes it away again. */
    static class Append extends NamedNode {
        final List words;
        final String word;
        /**
         * Cleared by a test to make isEnabled report false, so the stack should refuse the
         * command.
         */
        boolean enabled = true;

        Append(List words, String word) {
            super("append " + word);
            this.words = words;
            this.word = word;
        }

        @Override
        public boolean isEnabled() {
            return enabled;
        }

        @Override
        public void onActivate() {
            words.add(word);
        }

        @Override
        public void onDeactivate() {
            // Removes the last word, so undo is only right when commands are undone in the reverse
            // of their execution order.
            words.remove(words.size() - 1);
        }
    }

    @Test
    public void commandIsExecutedUndoneAndRedoneWithListenersTold() {
        final List words = new ArrayList();
        final List states = new ArrayList();
        final int[] changes = new int[1];
        CommandStack stack = new CommandStack();
        stack.addExecutionListener(new ExecutionListener() {
            // Records the event's index once for each notification.
            public void onExecution(ProductEvent event) {
                states.add(Integer.valueOf(event.index));
            }
        });
        stack.addStackListener(new EventCallback() {
            public void handleEvent(EventObject event) {
                changes[0]++;
            }
        });
        Append a = new Append(words, "a");
        stack.execute(a);
        stack.execute(new Append(words, "b"));
        assertEquals("[a, b]", words.toString());
        assertTrue(stack.isDirty());

        stack.undo();
        assertEquals("[a]", words.toString());
        assertTrue(stack.canRedo());
        assertEquals("append b", stack.peekRedo().getName());
        stack.undo();
        assertEquals("[]", words.toString());
        assertFalse(stack.canUndo());
        // Once every command is undone the stack is no longer dirty.
        assertFalse(stack.isDirty());

        stack.redo();
        assertEquals("[a]", words.toString());
        assertSame(a, stack.peekUndo());
        // Each operation sends a pair of indexes: execute gives 1 then 8, undo 4 then 32, redo 2
        // then 16. Two executes, two undos and one redo make these ten entries.
        assertEquals("[1, 8, 1, 8, 4, 32, 4, 32, 2, 16]", states.toString());
        // The stack listener hears once per operation: two executes, two undos and one redo.
        assertEquals(5, changes[0]);

        // a new command drops what could be redone
        stack.execute(new Append(words, "c"));
        // Executing after an undo empties the redo side, so "b" can no longer come back.
        assertFalse(stack.canRedo());
        assertEquals("[a, c]", words.toString());
    }

    @Test
    public void batchIsOneStep() {
        List words = new ArrayList();
        CommandStack stack = new CommandStack();
        // combineWith chains the commands into one; the combined step takes the first command's
        // name, "append a".
        NamedNode batch = new Append(words, "a").combineWith(new Append(words, "b")).combineWith(new Append(words, "c"));
        stack.execute(batch);
        assertEquals("[a, b, c]", words.toString());
        assertEquals("append a", stack.peekUndo().getName());
        stack.undo();
        // One undo removes c, b and a; each onDeactivate drops the last word, so the parts must be
        // undone in reverse.
        assertEquals("[]", words.toString());
        assertFalse(stack.canUndo());
        stack.redo();
        assertEquals("[a, b, c]", words.toString());
    }

    @Test
    public void emptyStackAndCommandsThatCannotRun() {
        List words = new ArrayList();
        CommandStack stack = new CommandStack();
        assertFalse(stack.canUndo());
        assertFalse(stack.canRedo());
        assertNull(stack.peekUndo());

        Append off = new Append(words, "x");
        off.enabled = false;
        // A disabled command and a null are both ignored, leaving the stack and the list empty.
        stack.execute(off);
        stack.execute(null);
        assertFalse(stack.canUndo());
        assertTrue(words.isEmpty());

        // a batch holding a command that can't run, or none, can't run
        CommandBatch batch = new CommandBatch("both");
        // An empty batch is not enabled.
        assertFalse(batch.isEnabled());
        batch.add(new Append(words, "y"));
        batch.add(off);
        // One disabled member stops the whole batch, so even "y" is not appended.
        stack.execute(batch);
        assertTrue(words.isEmpty());
        assertFalse(stack.canUndo());
    }
}
