/*
 * Models a directed edge between two JobType nodes in the task editor. It holds timing and action
 * parameters in an EdgeParam, a guard and a code string, a Nails path and an EdgeLabel. The label
 * text is rendered from the params' toString. The label position is either kept from earlier,
 * taken from the first nail, or computed from the end nodes. Undo works by snapshot: createChange
 * pairs this live edge with a cloneMe copy, and loadData later copies such a snapshot's state back
 * into a live edge.
 */
package main;

import enums.ActionType;
import enums.SendSemantic;

import java.awt.Color;
import java.awt.Point;
import java.util.Vector;

import taskeditor.DrawingPane;
import taskeditor.changetrace.Change;
import taskeditor.changetrace.EdgeChange;
import taskeditor.movables.EdgeLabel;
import taskeditor.movables.Nail;
import taskeditor.movables.Nails;

import util.Dialogs;
import util.EdgeGUIUtil;
import util.GUIUtil;

public class Edge implements Comparable<Edge>
{
  protected JobType source;
  protected JobType destin;
  
  /**
   * Each edge gets its own object here; the EdgeParam constructor copies values into it field by
   * field, but setParams replaces it with the caller's object itself.
   */
  protected EdgeParam params = new EdgeParam();

  private String guard;
  private String code;
  
  private EdgeLabel label = new EdgeLabel();
  /**
   * Stays null after the no-argument constructor; nails() tolerates that, but addNail,
   * getAugmentedNails, testPoint and cloneMe dereference it directly.
   */
  private Nails nails;
  
  private int index;
  
  public Edge()
  {
    guard = "True";
    code = "";
  }
  
  public Edge(int indx, JobType src, JobType dst, int interRel, Vector<Point> nailz)
  {
    // Runs the no-argument constructor first so guard starts as "True" and code is initialised
    // before the rest is set.
    this();
    
    index = indx;
    source = src;
    destin = dst;
    params.interRel = interRel;

    nails = new Nails(nailz, this);
  }

  public Edge(int indx, JobType src, JobType dst, EdgeParam data, Vector<Point> nailz)
  {
    // Only interRel goes through the other constructor; the other three fields are copied
    // afterwards, so the new edge never shares data's EdgeParam object.
    this(indx, src, dst, data.interRel, nailz);

    params.action = data.action;
    params.aType = data.aType;
    params.send = data.send;
  }
  
  private void setLabelLocation(int x, int y)
  {
    label.adjustSizeAndLocation(x, y);
  }
  
  public void addNail(int x, int y)
  {
    nails.addNail(x, y);
  }
  
  public Nail[] nails()
  {
    if (nails == null)
      return new Nail[0];
    
    return nails.toArray();
  }
  
  public Point[] getAugmentedNails()
  {
    return nails.getAugmentedPoints();
  }
  
  public boolean testPoint(Point p, int margin)
  {
    return nails.testPoint(p, margin);
  }
  
  public void updateLabel(DrawingPane drawPane)
  {
    if (!label.listenersSet()) // if already set, label will track its own location
    {
      label.setListener(drawPane, this);  // so create label only if it's not made yet
      
      if (!label.hasValidPosition())  // was not set before,
        setDefaultLabelLoc();         // set it based on nails and source/destin
    }
    
    // Text is refreshed on every call, even when the listener and position were already set
    // earlier.
    label.setText(params.toString());
  }
  
  /**
   * Example: source at (100,50) and destin at (300,150) give (200,110). A loop at (100,50) gives
   * (100,60), then (220,60) after the shift. A first nail, when present, overrides both results.
   */
  private void setDefaultLabelLoc()
  {
    int x1 = source.x;
    int y1 = source.y;
    int x2 = destin.x;
    int y2 = destin.y;
    
    // set default "middle" point
    Point p = new Point(
                         (x1+x2)/2,
                         (y1+y2)/2 + 10  // offset for better viewing
                       );

    if (source == destin) // if that is a loop, place it to the right of source
    {
      p.x += 120;
    }
    
    if (nails != null && nails.size() > 0)
      p = new Point(nails.get(0).x(), nails.get(0).y());  // place label by first nail

    setLabelLocation(p.x, p.y); // then set it at that place
    }

  public void editRequest()
  {
    EdgeParam data = EdgeGUIUtil.getEdgeParamFromUser(params);
    
    if (data == null)
      return;   // user canceled editing

    // An invalid value shows an error and reopens the dialog; the recursion ends only when the
    // user enters a non-negative inter-release time or cancels.
    if (!check(data.interRel))
    {
      editRequest();  // first correct, then do anything else by calling recursively
      return;
    }
      
    setLabelText(data.toString());  // change label
    
    // Stores the dialog's object itself, not a copy.
    setParams(data);
  }
  
  private boolean check(int i)
  {
    if (i < 0)
    {
      Dialogs.showErrorMsg("Inter-release time cannot be negative.");
      return false;
    }
    
    return true;
  }

  public void setLabelText(String txt)
  {
    label.setText(txt);
  }

  public void deselect()
  {
    GUIUtil.color(label, Color.black);
  }
  
  public void selected()
  {
    GUIUtil.color(label, Color.blue);
  }

  public void setLabelLoc(Point p)
  {
    label.adjustSizeAndLocation(p.x, p.y);
  }
  
  public int interRel()
  {
    return params.interRel;
  }
  
  public String action()
  {
    return params.action;
  }
  
  public ActionType actionType()
  {
    return params.aType;
  }
  
  public SendSemantic sendSemantic()
  {
    return params.send;
  }
  
  public String srcName()
  {
    return source.getName();
  }
  
  public String dstName()
  {
    return destin.getName();
  }
  
  public String toString()
  {
    return new StringBuilder("(").append(srcName())
                                 .append(",")
                                 .append(dstName())
                                 .append(")")
                                 .toString();
  }

  // compares based on inter-release time
  public int compareTo(Edge e)
  {
    int i = interRel();
    int o = e.interRel();

    if (i > o)
      return 1;
    else if (i == o)
      return 0;
    else
      return -1;
  }

  /**
   * Builds a detached snapshot: nail points are cloned, params are copied through the constructor,
   * and the label position is copied only when valid. Source and destin stay the same JobType
   * objects.
   */
  public Edge cloneMe()
  {
    
    Vector<Point> ns = nails.clonePoints(); 
    Edge cloned = new Edge(index, source, destin, params, ns);

    if (label.hasValidPosition())
    {
      Point p = label.getXY();
      cloned.label.adjustSizeAndLocation(p.x, p.y);
    }
    
    cloned.code = code;
    cloned.guard = guard;
    
    return cloned;
  }
  
  public Change getModifyChange()
  {
    EdgeChange ch = createChange();
    ch.beModify();
    return ch;
  }
  
  public Change getCreateChange()
  {
    EdgeChange ch = createChange();
    ch.beCreate();
    return ch;
  }
  
  public Change getRemoveChange()
  {
    EdgeChange ch = createChange();
    ch.beRemove();
    return ch;
  }
  
  /**
   * The origin is a clone taken now, so later edits to this edge leave the recorded state
   * unchanged.
   */
  private EdgeChange createChange()
  {
    EdgeChange ch = new EdgeChange();
    ch.setRef(this);
    ch.setOrig(cloneMe());
    
    return ch;
  }

  /**
   * Restores from a snapshot. The snapshot's nails object itself is taken over and re-pointed to
   * this edge, while params are copied field by field into the existing object. The label moves
   * only if the snapshot's position was valid.
   */
  public void loadData(Edge orig)
  {
    code = orig.code;
    guard = orig.guard;
    nails = orig.nails;
    nails.setEdge(this);
    params.loadData(orig.params);

    if (orig.label.hasValidPosition())
    {
      Point p = orig.label.getXY();
      setLabelLocation(p.x, p.y);
    }
  }
 
  /**
   * Compares end nodes by reference and by direction, so an edge from A to B is not parallel to
   * one from B to A.
   */
  public boolean isParallel(Edge o)
  {
    if (source != o.source)
      return false;
    
    if (destin != o.destin)
      return false;
    
    return true;
  }
  
  public boolean hasAction()
  {
    return actionType() != ActionType.None;
  }
  
  public boolean receives()
  {
    if (params.aType == ActionType.Receive)
      return true;
    
    return false;
  }
  
  public boolean sends()
  {
    if (params.aType == ActionType.Send)
      return true;
    
    return false;
  }
  
  public boolean blockingSend()
  {
    if (params.send == SendSemantic.Blocking)
      return true;

    return false;
  }
  
  public String code()
  {
    return code;
  }
  
  public void setCode(String s)
  {
    code = s;
  }
  
  public JobType destin()
  {
    return destin;
  }
  
  public String guard()
  {
    return guard;
  }
  
  public void setGuard(String g)
  {
    guard = g;
  }
  
  public int index()
  {
    return index;
  }
  
  public EdgeLabel getLabel()
  {
    return label;
  }
  
  public EdgeParam params()
  {
    return params;
  }
  
  public void setParams(EdgeParam p)
  {
    params = p;
  }
  
  public JobType source()
  {
    return source;
  }
}
