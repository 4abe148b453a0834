/*
 * Shows one BranchCodePanel per outgoing edge in a single-column grid and lets those panels move
 * themselves up or down. The order of bPanels is what callers read back as the new branch order.
 */
package main;

import java.awt.GridLayout;
import java.util.LinkedList;

import javax.swing.JPanel;

class GetCodePanel extends JPanel
{
  LinkedList<BranchCodePanel> bPanels = new LinkedList<BranchCodePanel>();
    
  public GetCodePanel(LinkedList<Edge> outEdges)
  {
    super();

    setLayout(new GridLayout(outEdges.size(),0,10,10));

    for (int i=0; i < outEdges.size(); i++)
    {
      Edge e = outEdges.get(i);
      BranchCodePanel codePanel = new BranchCodePanel(e, this);
      bPanels.add(codePanel);
    }

    repaintCodePanels();
  }

  private void repaintCodePanels()
  {
    removeAll();
    setLayout(new GridLayout(bPanels.size(),0,10,10));

    for (int i=0; i < bPanels.size(); i++)
      add(bPanels.get(i));

    revalidate();
    repaint();
  }

  /**
   * Example: promoting B in [A,B,C] gives [B,A,C]; the first panel, and a list of one panel, are
   * left as they are.
   */
  public void promoteBranch(BranchCodePanel bcPanel)
  {
    if (bPanels.size() <= 1)
      return;

    int ind = bPanels.indexOf(bcPanel);
    if (ind == 0)
      return;

    bPanels.remove(bcPanel);
    bPanels.add(ind - 1, bcPanel);
    repaintCodePanels();
  }

  /**
   * Mirror of promoteBranch: depressing B in [A,B,C] gives [A,C,B], and the last panel stays put.
   */
  public void depressBranch(BranchCodePanel bcPanel)
  {
    if (bPanels.size() <= 1)
      return;

    int ind = bPanels.indexOf(bcPanel);
    if (ind == bPanels.size() - 1)
      return;

    bPanels.remove(bcPanel);
    bPanels.add(ind + 1, bcPanel);
    repaintCodePanels();
  }

}
