/*
 * Holds an edge's inter-release time, action name, action type and send semantic; the defaults are
 * no action and a blocking send.
 */
package main;

import enums.ActionType;
import enums.SendSemantic;

public class EdgeParam
{
  public int interRel;
  public String action;
  public ActionType aType;
  public SendSemantic send;
  
  public static ActionType defaultAction()
  {
    return ActionType.None;
  }
  
  public static SendSemantic defaultSendSem()
  {
    return SendSemantic.Blocking;
  }
  
  public EdgeParam()
  {
    action = "";
    aType = defaultAction();
    send = defaultSendSem();
  }
  
  public EdgeParam(int ir, String a, ActionType t, SendSemantic s)
  {
    interRel = ir;
    action = a;
    aType = t;
    send = s;
  }
  
  /**
   * Example: interRel 5, action "ch" and Send give "5 [ch!]"; Receive gives "5 [ch?]", and any
   * other type adds no mark.
   */
  public String toString()
  {
    String act = action;
    
    if (aType == ActionType.Send)
      act += "!";
    else if (aType == ActionType.Receive)
      act += "?";
    
    return new StringBuilder().append(interRel)
                                 .append(" [")
                                 .append(act)
                                 .append("]")
                                 .toString();
  }
  
  public EdgeParam cloneMe()
  {
    EdgeParam cloned = new EdgeParam();
    
    cloned.interRel = interRel;
    cloned.action = new String(action);
    cloned.aType = aType;
    cloned.send = send;
    
    return cloned;
  }

  /**
   * Copies the values into this existing object, unlike cloneMe, which returns a new one, so every
   * holder of this EdgeParam sees the change.
   */
  public void loadData(EdgeParam orig)
  {
    interRel = orig.interRel;
    action = orig.action;
    aType = orig.aType;
    send = orig.send;
  }
}
