package esign;

import java.util.Stack;

/**
 * Öfter benötigte Stack-Verwaltung zum Bilden von Gruppen.
 */
public final class HistoryStack
{
  /**
   * items holds the nodes and marks the base of each enclosing group. base is the count when the
   * current group began, so depth() is the size of the current group.
   */
  private Stack items = new Stack();
  private Stack marks = new Stack();
  private int count = 0;
  private int base = 0;

  public HistoryStack()
  {
  }

  public final void clear()
  {
    items.removeAllElements();
    marks.removeAllElements();
    count = 0;
    base = 0;
  }

  /**
   * Erhöht den Zähler und fügt ein Element zum Stack hinzu.
   *
   * @param obj ElementNode
   */
  public final void push(ElementNode obj)
  {
    items.push(obj);
    ++count;
  }

  public final ElementNode pop()
  {
    // Popping below base leaves the group and restores the enclosing base from marks. Popping an
    // empty stack throws EmptyStackException.
    --count;
    if (count < base)
      base = ( (Integer)marks.pop()).intValue();
    return (ElementNode)items.pop();
  }

  public final int depth()
  {
    return count - base;
  }

  /**
   * Beginnt innerhalb des Stack eine neue Gruppe. Jeder Push/Pop-Vorgang betrifft
   * deshalb die aktuelle Gruppe. Man muss das Ende dieser Gruppe über endGroup(ElementNode),
   * unwind(ElementNode, int) oder closeGroup(ElementNode, boolean) anzeigen.
   *
   * @param insertionPoint
   *   jeweiliges ParentNode (wird nicht ausgewertet)
   */
  public final void beginGroup(ElementNode insertionPoint)
  {
    // insertionPoint is not read. Each beginGroup needs exactly one matching endGroup, unwind or
    // closeGroup, or marks gets out of step.
    marks.push(new Integer(base));
    base = count;
  }

  /**
   * Beendet die aktuelle Gruppe. Alle bis zu diesem Aufruf nicht-gepoppten Tokens
   * werden entfernt. Die vor beginGroup() gültige Gruppe wird wieder aktiviert.
   *
   * @param insertionPoint jeweiliges ParentNode (wird nicht ausgewertet)
   */
  public final void endGroup(ElementNode insertionPoint)
  {
    // These pops stay at or above base, so pop() takes no mark; the group's own mark is taken
    // below.
    while (count > base)
      pop();
    base = ( (Integer)marks.pop()).intValue();
  }

  /**
   * Beendet die aktuelle Gruppe, entnimmt groupSize Elemente vom Stack, setzt sie
   * als ChildNodes von insertionPoint und legt insertionPoint auf den Stack.
   *
   * @param insertionPoint ENode mit ChildNodes
   * @param groupSize Anzahl der Gruppenelemente
   */
  public final void unwind(ElementNode insertionPoint, int groupSize)
  {
    // The base is restored before popping, so pop() does not take a second mark. Children fill
    // from the last index down: after pushing A, B, C, unwind(p, 3) sets A at 0, B at 1 and C at
    // 2.
    base = ( (Integer)marks.pop()).intValue();

    // Alle Gruppen-Elemente vom Stack entnehmen und als ChildNode an insertionPoint anhaengen
    while (groupSize-- > 0)
      insertionPoint.setChild(pop(), groupSize); // groupsize index!
    push(insertionPoint);
  }

  /**
   * Beendet die aktuelle Gruppe. Die vor beginGroup() gültige Gruppe wird wieder aktiviert.
   *
   * @param insertionPoint ENode mit ChildNode
   * @param keepChildren
   *    true: die Gruppenelemente werden als ChildNodes an insertionPoint gehängt
   *    und insertionPoint auf den Stack gelegt
   */
  public final void closeGroup(ElementNode insertionPoint, boolean keepChildren)
  {
    if (keepChildren)
    {
      // Alle Gruppen-Elemente vom Stack entnehmen und als ChildNode an insertionPoint anhaengen
      int groupSize = depth();
      // The group size was read just before, because depth() changes once base is restored.
      base = ( (Integer)marks.pop()).intValue();
      while (groupSize-- > 0)
        insertionPoint.setChild(pop(), groupSize);
      push(insertionPoint);
    }
    else
    {
      base = ( (Integer)marks.pop()).intValue();
    }
  }
}
