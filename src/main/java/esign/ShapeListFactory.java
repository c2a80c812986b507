/*
 * Static helpers that build commands around an EdgeSource context and append them to a caller's
 * list. addDefaultCommands appends one ShapeEditor followed by eight LevelNode commands in a fixed
 * order of level types, so the list gains nine entries. The create methods build the commands, and
 * the add methods only call them and append the result.
 */
package esign;

import java.util.List;

public final class ShapeListFactory
{
    public static final void addLevelCommand(EdgeSource context, List shapes, int levelType)
    {
        shapes.add(createLevelCommand(context, levelType));
    }

    public static final void addDefaultCommands(EdgeSource context, List shapes)
    {
        addEditorCommand(context, shapes);
        shapes.add(createLevelCommand(context, 16));
        shapes.add(createLevelCommand(context, 20));
        shapes.add(createLevelCommand(context, 4));
        shapes.add(createLevelCommand(context, 12));
        shapes.add(createLevelCommand(context, 8));
        shapes.add(createLevelCommand(context, 9));
        shapes.add(createLevelCommand(context, 1));
        shapes.add(createLevelCommand(context, 17));
    }

    public static final void addEditorCommand(EdgeSource context, List shapes)
    {
        shapes.add(createEditorCommand(context));
    }

    public static final Command2 createLevelCommand(EdgeSource context, int levelType)
    {
        LevelNode command;
        return command = new LevelNode(context, levelType);
    }

    public static final Command2 createEditorCommand(EdgeSource context)
    {
        return new ShapeEditor(context);
    }
}
