/*
 * Represents a job node in the task editor with a name, WCET, deadline, code text and position,
 * plus an icon and a label shown on a DrawingPane. It keeps the ordered list of its outgoing
 * edges, which the user can reorder and commit through a GetCodePanel dialog. As with Edge, undo
 * pairs the live job with a cloneMe snapshot and restores it with loadData. createLabel must run
 * before any method that uses icon, because icon is assigned only there.
 */
package main;

import java.awt.Color;
import java.awt.Point;
import java.util.LinkedList;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

import taskeditor.DrawingPane;
import taskeditor.changetrace.JobChange;
import taskeditor.movables.JobIcon;
import taskeditor.movables.JobLabel;

import util.Dialogs;
import util.GUIUtil;

public class JobType
{
  public int WCET;
  public int deadline;

  private String name;

  private String codeStr;

  private JobIcon icon;
  private JobLabel label;
  public int x, y;  // node location

  /**
   * Outgoing edges in branch order; addEdge refuses duplicates with a console warning.
   */
  private LinkedList<Edge> branchOrders;  

  private final int LABEL_Y_OFFSET = 40;  // labels are displayed this much above the node

  public JobType(String name, int WCET, int DdLn, int x, int y)
  {
    this.name = name;
    this.WCET = WCET;
    this.deadline = DdLn;
    this.x = x;
    this.y = y;
    branchOrders = new LinkedList<Edge>();

    // Example: a node at y 200 gets its label at y 160.
    label = new JobLabel(this, x, y - LABEL_Y_OFFSET);

  }

  public JobType(String namn, String wcet, String ddln, int x, int y)
  {
    this(namn, Util.parseInt(wcet), Util.parseInt(ddln), x, y);
  }
  public JobType(String namn, int wcet, int ddln, String code, int x, int y)
  {
    this(namn, wcet, ddln, x, y);
    codeStr = code;
  }

  public void updateName(String newName)
  {
    setName(newName);
    icon.setText(getName());
  }

  public void updateWCET_DL(int WCET, int deadline)
  {
    this.WCET = WCET;
    this.deadline = deadline;

    label.setText(WCET, deadline);
  }

  public void addEdge(Edge e)
  {
    if (branchOrders.contains(e))   // just for safety
      System.out.println("Warning: Edge " + e.toString() + " already exists in the branch order list of job "
                          + name);
    else
      branchOrders.add(e);
  }

  public void removeEdge(Edge e)
  {
    branchOrders.remove(e);
  }

  public LinkedList<Edge> getBranchOrders()
  {
    return branchOrders;
  }

  public void getBranchCondFromUser()
  {
    LinkedList<Edge> outEdges = branchOrders;
    if (outEdges.size() == 0)
    {
      Dialogs.showWarnMsg("There is no outgoing edge for the selected job");
      return;
    }

    GetCodePanel codePanel = new GetCodePanel(outEdges);
    int result =  Dialogs.showOkCancelPanel(codePanel, "Branching Conditions");
    if (result != JOptionPane.OK_OPTION)
      return;

    // On OK, each panel is committed in its displayed order and the list is replaced by a new one
    // in that order; on Cancel the previous order stays and any reordering in the dialog is
    // dropped.
    LinkedList<Edge> newOrder = new LinkedList<Edge>();
    for (int i=0; i < codePanel.bPanels.size(); i++)
    {
      BranchCodePanel bp = codePanel.bPanels.get(i);
      bp.commit();
      newOrder.add(bp.edge);
    }
    branchOrders = newOrder;

  }

  public void clearBranchOrders()
  {
    branchOrders.clear();
  }

  public JobChange getModifyChange()
  {
    JobChange ch = createChange();
    ch.beModify();
    return ch;
  }

  public JobChange getCreateChange()
  {
    JobChange ch = createChange();
    ch.beCreate();
    return ch;
  }

  public JobChange getRemoveChange()
  {
    JobChange ch = createChange();
    ch.beRemove();
    return ch;
  }

  private JobChange createChange()
  {
    JobChange ch = new JobChange();
    ch.setRef(this);
    ch.setOrig(cloneMe());

    return ch;
  }

  /**
   * The snapshot keeps name, timing, code, position and a label copy bound to the new job; icon
   * and branch orders are not carried over.
   */
  public JobType cloneMe()
  {
    JobType j = new JobType(new String(name), WCET, deadline, codeStr, this.x, this.y);
    j.label = label.cloneMe(j);
    return j;
  }

  /**
   * Restores position, name, label location and code, then calls updateWCET_DL so the label text
   * is rewritten with the restored timing; branch orders and icon are left untouched.
   */
  public void loadData(JobType j)
  {
    this.x = j.x;
    this.y = j.y;
    this.name = j.name;
    label.adjustSizeAndLocation(j.label.getXY());

    this.codeStr = j.codeStr;
    updateWCET_DL(j.WCET, j.deadline);
  }

  /**
   * A new icon is made on every call, while label listeners are attached only the first time.
   */
  public void createLabel(DrawingPane drawPane, boolean isStartJob)
  {
    // create job icon
    icon = new JobIcon(drawPane, this, isStartJob, x, y);

    if (!label.listenersSet())
      label.setListeners(drawPane, this);  // so create label only once
  }
  
  public void deselect()
  {
    GUIUtil.color(icon, Color.black);
    GUIUtil.color(label, Color.black);
  }

  public void selected()
  {
    GUIUtil.color(icon, Color.blue);
    GUIUtil.color(label, Color.blue);
  }

  public void moveLabel(int dx, int dy)
  {
    label._move(dx,dy);
  }

  public Point getLabelXY()
  {
    return label.getXY();
  }

  public void setLabelXY(int x, int y)
  {
    label.adjustSizeAndLocation(x,y);
  }

  public int WCET()
  {
    return WCET;
  }

  public int deadline()
  {
    return deadline;
  }

  public String getName()
  {
    return name;
  }

  public void setName(String n)
  {
    name = n;
  }

  public String getCode()
  {
    return codeStr;
  }

  public void setCode(String s)
  {
    codeStr = s;
  }

  public JLabel getIcon()
  {
    return icon;
  }
  
  public JLabel getLabel()
  {
    return label;
  }
}
