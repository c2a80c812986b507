/*
 * Builds a Swing table of messages whose first column shows a severity icon, around either a given
 * TaskListTableModel or one made from a Vector of tasks. Both constructors go through setUp, which
 * fills the public table, tableModel and view fields, gives each column a renderer chosen by its
 * key, and adds a header mouse listener through TableBase. resizeColumns needs view, so it works
 * only after setUp.
 */
package esign;

import com.belretra.util.ApplicationConfig;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Builds a table that shows messages with a severity icon. The rows come from
 * a <code>Vector</code> of tasks or from a given table model.
 */
public final class MessagePanel
{
  public TableBase table;
  public JTable view;

  public TaskListTableModel tableModel;

  /**
   * A column gets the icon renderer only when its key is "severity", and each key's index here is
   * the view column its renderer is set on.
   */
  public static final String[] columnNames =
        {
          "severity", "message"
        };

  public static final ImageIcon errorIcon = new ImageIcon("media/error_tsk.gif"),
                                warningIcon = new ImageIcon("media/warn_tsk.gif"),
                                infoIcon = new ImageIcon("media/info_tsk.gif");


  public MessagePanel(Vector tasks)
  {
    setUp(columnNames, null, tasks);
  }

  /**
   * The given model is used as is, so no task Vector is needed.
   */
  public MessagePanel(TaskListTableModel model)
  {
    setUp(columnNames, model, null);
  }

  /**
   * Each call replaces table, tableModel and view; view must have at least aColumn.length columns
   * or getColumn throws.
   */
  public final void setUp(String[] aColumn, TaskListTableModel aModel, Vector tasks)
  {
    JPanel panel = new JPanel();
    panel.setLayout(new BorderLayout());

    table = new TableBase();
    if ( aModel == null )
      {
        aModel = new TaskListTableModel(aColumn, tasks);
      }
    tableModel = aModel;
    table.setModel(tableModel);

    view = new JTable(table);
    // With auto-resize off, widths set by resizeColumns are kept rather than spread to fill the
    // viewport.
    view.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    view.setShowGrid(false);

    // set up special renderer for "severity"
    TableColumnModel tableColumnModel = view.getColumnModel();
    for ( int i = 0; i < aColumn.length; i++ )
      {
        TableCellRenderer tableCellRenderer = createRenderer(aColumn[i]);
        TableColumn column = tableColumnModel.getColumn(i);
        column.setCellRenderer(tableCellRenderer);
      }

    table.addMouseListenerToHeaderInTable(view);
  }


  public final void resizeColumns()
  {
    for ( int i = 0; i < view.getColumnCount(); i++ )
      {
        TableUtil.packColumn(view, i);
      }
  }


  public static final String localize(String s)
  {
    return (ApplicationConfig.getLocalizedString(s));
  }

  public final TableCellRenderer createRenderer(String col)
  {
    TableCellRenderer cellRenderer = null;
    if ( col == "severity" )
      {
        cellRenderer = new DefaultTableCellRenderer()
            {
              @Override
              public void setValue(Object value)
              {
                // Does not call the superclass, so no text is set and the cell shows only the
                // icon; cell values must be Integer or null.
                Integer severity = (Integer)value;
                if ( severity == null )
                  setIcon(null);
                else
                  switch (severity.intValue())
                    {
                      // Codes map 0 to error, 1 to info and 2 to warning, so a value of 2 shows
                      // warningIcon; any other value shows no icon.
                      case 0:
                        setIcon(errorIcon);
                        break;
                      case 1:
                        setIcon(infoIcon);
                        break;
                      case 2:
                        setIcon(warningIcon);
                        break;
                      default:
                        setIcon(null);
                        break;
                    }
              }
            };
      }
    else
      {
        cellRenderer = new DefaultTableCellRenderer();
      }
    return cellRenderer;
  }

}
