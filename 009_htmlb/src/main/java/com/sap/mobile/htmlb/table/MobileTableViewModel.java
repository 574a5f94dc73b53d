package com.sap.mobile.htmlb.table;

import com.sapportals.htmlb.enum_.BrowserType;
import com.sapportals.htmlb.rendering.IPageContext;
import com.sapportals.htmlb.table.DefaultTableViewModel;
import com.sapportals.htmlb.table.TableColumn;

import java.util.Vector;

/**
 * MobileTableViewModel is a wrapper class that allows handling and
 * rendering of mobile-related table functionality.
 */
public class MobileTableViewModel  extends DefaultTableViewModel
{
  //	holds the table column priorities on a per column base
  protected Vector priorities;

  //	used to backup visible table columns when mobile reorganization is done
  protected Vector visibleColumnsBackup;

  /**
   * Default constructor.
   */
  public MobileTableViewModel() {}

  /**
   * Constructor.
   */
  public MobileTableViewModel(Vector columnNames)
  {
    // Starts with an empty data vector, so the table has columns but no rows.
    this(new Vector(), columnNames);
  }

  /**
   * Constructor.
   */
  public MobileTableViewModel(Vector data, Vector columnNames)
  {
    this(data, columnNames, true);
  }

  /**
   * Constructor.
   */
  public MobileTableViewModel(Vector data,
    Vector columnNames,
    Vector columnPriorities)
  {
    // The priorities are matched to columns by position: element 0 belongs to the first column.
    this(data, columnNames, true);
    // Vector.clone is a shallow copy, so later changes to the caller's vector do not change these
    // priorities.
    priorities = (Vector)columnPriorities.clone();
  }

  /**
   * Initializes the mobile-related stuff within the model.
   */
  public void setPageContext(IPageContext mctx)
  {
    // Columns whose priority is at or below this threshold stay visible. For example, priorities
    // [1, 3, 2] keep only column 1 on WML, columns 1 and 3 on mobile HTML, and all three
    // elsewhere.
    int lowestPriority = 0;
    if (mctx.getBrowserId().equals(BrowserType.MOBILE_WML) == true) {
      lowestPriority = 1;
    } else if (mctx.getBrowserId().equals(BrowserType.MOBILE_HTML) == true) {
      lowestPriority = 2;
    } else {
      lowestPriority = 4;
    }
    reorganize(lowestPriority);
  }

  /**
   * Reorganizes the table columns regarding the right column priority.
   */
  public void reorganize(int lowestPriority)
  {
    //	if no column priorities are available, conserve the current table layout
    if (priorities == null || priorities.isEmpty() == true) {
      // This happens for the constructors that leave priorities empty or null, so reorganize does
      // nothing for them.
      return;
    }

    //	if not yet backed up, save the current table layout
    if (visibleColumnsBackup == null) {
      //	save original column layout
      visibleColumnsBackup = super.visibleColumns;
    }

    // A new vector is used instead of clearing the old one, because the backup may still refer to
    // the old one.
    super.visibleColumns = new Vector();
    // The index i counts from 1, so element i-1 is read for both the priority and the backed-up
    // column.
    int i=1, columnCount = super.columns.size();

    do {
      try {
        // Every call filters from the first saved layout. A later call with a higher threshold can
        // therefore bring back columns that an earlier call dropped.
        int prio = ((Integer)priorities.elementAt(i-1)).intValue();
        if (prio <= lowestPriority) {
          TableColumn column
            = (TableColumn)visibleColumnsBackup.elementAt(i-1);
          super.visibleColumns.addElement(column);
        }
      } catch (ArrayIndexOutOfBoundsException exp) {
        // Vector.elementAt throws this when the priorities or the backup are shorter than the
        // column list. That column is skipped and the loop goes on.
        exp.printStackTrace();
      }
    } while (++i <= columnCount);
  }

  //
  // begin of DefaultTableViewModel wrapper methods section
  //

  /**
   * Constructor.
   */
  public MobileTableViewModel(Vector data, Vector columnNames,
    boolean columnAutoCreated)
  {
    super(data, columnNames, columnAutoCreated);
    // Starts with empty priorities and no backup. The first reorganize call saves the layout as it
    // is at that moment.
    this.priorities = new Vector();
    this.visibleColumnsBackup = null;
  }

  /**
   * Constructor.
   */
  public MobileTableViewModel(Object[] columnNames) {
    Object[][] data = new Object[0][];
    super.setDataVector(data, columnNames);
  }

  /**
   * Constructor.
   */
  public MobileTableViewModel(Object[][] data,
    Object[] columnNames,
    int[] columnPriorities)
  {
    // The priorities are boxed in the order of the column names. The constructors taking Object[]
    // without priorities leave them null.
    super.setDataVector(data, columnNames);
    this.priorities = new Vector();
    for (int i=0; i < columnPriorities.length; i++) {
      Integer column = new Integer(columnPriorities[i]);
      priorities.addElement(column);
    }
  }

  /**
   * Constructor.
   */
  public MobileTableViewModel(Object[][] data,
    Object[] columnNames,
    boolean columnAutoCreated) {
    super.setDataVector(data, columnNames, columnAutoCreated);
  }
  //
  // end of DefaultTableViewModel wrapper methods section
  //
}
