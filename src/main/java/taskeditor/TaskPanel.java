package taskeditor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.LinkedList;
import java.util.ListIterator;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import main.JobType;
import main.Task;
import main.Util;

import taskeditor.changetrace.GroupChange;
import taskeditor.changetrace.TaskChange;

import util.Dialogs;
import util.GUIUtil;

@SuppressWarnings("serial")
public class TaskPanel extends JPanel
{
	private EditorTab editorTab;
	private JPanel tablePanel;

	private JTable taskSetTable; 
	private Object[][] taskSetData; 
	private JButton newJobBut;
	private JComboBox<String> taskComboBox;
	private LinkedList<Task> clipBoard;
	
	private final int NumOfTaskSetTableCol = 2;
	
	public TaskPanel(EditorTab editor)
	{
		super();  
		
		this.editorTab = editor;
		
		this.setLayout( new BorderLayout() );

		JPanel tasksPropPanel = createTaskPropertiesPanel();
		JPanel taskSetPanel = createTaskSetPanel();
		
		    //Split pane with the task set on top and the task properties below
		JSplitPane verticalSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		verticalSplit.setLeftComponent(taskSetPanel);
		verticalSplit.setRightComponent(tasksPropPanel);
		Util.decorateSplit(verticalSplit, 200);
		verticalSplit.setResizeWeight(0.5); // 0.5 so both halfs get distributed space
		this.add(verticalSplit,BorderLayout.CENTER); 
		
		clipBoard = new LinkedList<Task>();
	}
	
		//-----------------------------------------------------------
		//=========================== PROPERTIES: NORTH 
		// For the selected task, its popular properties are shown in this PROPERTIES North.
		// Additionally, there is a tasks combo box. 
		//-----------------------------------------------------------
	
	private JPanel createTaskPropertiesPanel() 
	{
			//---- Creating Properties-North components 
		createTablePanel();
		JPanel comboPanel = createTaskComboPanel();
		   //initial data
		Object[][] data = {
				{"","","",""}
		};
		addTableData(data);


			//---- Creating Properties-South components 
		JPanel buttonPanel = createButtonPanel();
		
			//---- Creates and returns the PROPERTIES panel 
		JPanel body = new JPanel();
		body.setBorder(GUIUtil.getBlackTitleBorder(""));
		body.setAlignmentY(Component.BOTTOM_ALIGNMENT);
		body.setLayout(new BorderLayout());
		body.add(tablePanel,BorderLayout.CENTER);
		body.add(buttonPanel,BorderLayout.SOUTH);
		
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(comboPanel,BorderLayout.NORTH);
		panel.add(body,BorderLayout.CENTER);
		return panel;
	}
	

	//-----------------------------------------------------------
	//=========================== TASK SET EDITOR 
	//-----------------------------------------------------------	
	
	private JPanel createTaskSetPanel() 
	{
		String RENAME = "Rename";
		String SET_PRIORITY = "Reprioritize";
		String COPY_TASK = "Copy";
		String PASTE_TASK = "Paste";
		// COPY_TASKS has the same text as COPY_TASK, so both menus show "Copy" and isCopy accepts
		// either.
		String COPY_TASKS = "Copy";
		String DELETE_TASK = "Delete";
		String DECLAR = "Declarations";

		String[] singleItems = { RENAME, SET_PRIORITY, DECLAR, COPY_TASK, PASTE_TASK, DELETE_TASK };
		String[] multplItems = { RENAME, SET_PRIORITY, DECLAR, COPY_TASKS, PASTE_TASK, DELETE_TASK };
		
		JPanel panel = new JPanel(new BorderLayout());
		JLabel title = GUIUtil.createTitle("Tasks");
		
		//--- table creation
		if(taskSetData == null)  // by default: nothing shown
		{
			taskSetData = emptyTaskSetData();
		}
		taskSetTable = new JTable();  
		taskSetTable.setPreferredScrollableViewportSize(new Dimension(70, 70));
		taskSetTable.setFillsViewportHeight(true);
		taskSetTable.setAutoCreateRowSorter(true);
		taskSetTable.setModel(new TaskSetTableModel());
		
		  // sorting by name and numeric priority
		TableRowSorter<TableModel> sorter = new TableRowSorter<TableModel>(taskSetTable.getModel());
		sorter.setComparator(0, Util.getStrIntComparator());
		sorter.setComparator(1, Util.getIntComparator());
		taskSetTable.setRowSorter(sorter);
		  // sestting column width
		taskSetTable.getColumnModel().getColumn(0).setPreferredWidth(50);
		taskSetTable.getColumnModel().getColumn(1).setPreferredWidth(20);
		
		GUIUtil.alignHeader(taskSetTable); 
		GUIUtil.alignCells(taskSetTable,NumOfTaskSetTableCol);
		
		JScrollPane body = new JScrollPane(taskSetTable); 
		  
		// Selection listener: shows the selected task
		taskSetTable.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{    
			public void valueChanged(ListSelectionEvent event) 
			{
				// -1 means no selection. This listener also fires while the table is rebuilt, so
				// the check skips those events.
				if (taskSetTable.getSelectedRow() > -1) 
				{
					// task name is in the first column of the selected row
					int row = taskSetTable.getSelectedRow();
					// getValueAt on the table takes view row indexes, so the name read here stays
					// correct after the table is sorted.
					String task_name = (String) taskSetTable.getValueAt(row, 0);
					int index = editorTab.getTaskIndex(task_name);
					
					// Setting the combo index also fires the combo's listener, so newTaskSelected
					// may run twice for one click.
					taskComboBox.setSelectedIndex(index);     //refelect on the task name on combo box
					newTaskSelected(index);
				}
			}
		});
		  
		//== Mouse listener to handle popup clicks 
		taskSetTable.addMouseListener(new MouseAdapter() 
		{
			public void mouseClicked(MouseEvent e) 
			{
				JTable target = (JTable) e.getSource();
				
				// A single left click is left to the selection listener. Only right clicks open a
				// menu.
				if (e.getClickCount() == 1 && GUIUtil.leftClick(e)) //ignore left single clicks
					return;
				
				else if(Util.isRClick(e)) //right clicks
				{
					int[] rows = taskSetTable.getSelectedRows();
					int r = taskSetTable.rowAtPoint(e.getPoint());
					
					JComponent c = (JComponent)e.getSource();
					Point p = e.getPoint();
					int menuX = p.x; 
					int menuY = p.y; 
					
					//Is the select valid?  is it located in a cell in the table
				    if (r < 0 || r >= taskSetTable.getRowCount())
				    {
				       taskSetTable.clearSelection();
				       return;
				    }
				    
				    JPopupMenu menu;
				    // The multi-row menu is used only when the clicked row is part of a selection
				    // of more than one row. Otherwise the selection is reduced to the clicked row.
				    if(Util.contains(rows, r) && rows.length > 1)  //if more than one row is selected
				    {
				    	menu = createPopupMenu(multplItems);
				    }
				    
				    else   // single task selected
				    {
						taskSetTable.setRowSelectionInterval(r, r);  //selects the task we right clicked on 
				    	menu = createPopupMenu(singleItems);
				    }
				    
			 		menu.show(c, menuX, menuY);
				}
			}

			public JPopupMenu createPopupMenu(String[] cmds) 
			{
				JPopupMenu popupMenu = new JPopupMenu();
				for (int i=0; i<cmds.length; i++)   // creates the menu items of the popup
				{
					JMenuItem mi = new JMenuItem(cmds[i]); 
					
					// Each menu item gets its own listener, but the command is chosen by the
					// item's text, so labels must stay distinct except for the two copy commands.
					class RowListener implements ActionListener 
					{
						 /*
						  * The delete option works both for any number of selected rows!
					 	  */
						public void actionPerformed(ActionEvent e) 
					    {
					    	String[] names = getSelectedTasksNames();
					    	String cmd = e.getActionCommand();
					    	
					    	if(cmd.equals(RENAME)) // change name
					    	{
				    			editCol(0);
					    	}
					    	else if(cmd.equals(SET_PRIORITY)) // change priority
					    	{
					    		editCol(1);
					    	}
					    	else if(cmd.equals(DELETE_TASK))
					    	{
					    		deleteTasks(names);
							}
					    	else if(isCopy(cmd))
					    	{
					    		copyTasks(names);
					    	}
					    	else if(isPaste(cmd))
					    	{
					    		pasteTasks();
					    	}
					    	else if(cmd.equals(DECLAR))
					    	{
					    		editorTab.getTaskVarFromUser();	
					    	}

					    	
					    	revalidate(); //a must direction
					    	repaint();
					     }
					    

						private void editCol(int col) 
						{
							int row = taskSetTable.getSelectedRow();
							taskSetTable.editCellAt(row, col);
							taskSetTable.requestFocusInWindow() ;
						}
						
						private boolean isCopy(String cmd) 
						{
							if(cmd.equals(COPY_TASK))
								return true;
							if(cmd.equals(COPY_TASKS))
								return true;
							return false;
						}

						private boolean isPaste(String cmd) 
						{
							if(cmd.equals(PASTE_TASK))
								return true;
							
							return false;
						}
				   }; // end listener of cuurent menu item
				   
				   mi.addActionListener(new RowListener());
				   popupMenu.add(mi);
				   
				   // Separators come after Reprioritize and Declarations, which splits the menu
				   // into edit, declaration and clipboard groups.
				   if(i == 1 || i == 2)
					   popupMenu.addSeparator();
					
				}
				
				
				return popupMenu;
			}
			
		});
		  
		//--- assembling the panels created above
		panel.add(title,BorderLayout.NORTH);
		panel.add(body,BorderLayout.CENTER);
		return panel;
	}

	/**
	 * All deletions are gathered into one GroupChange, so they are tracked as a single global
	 * change. Each change record is taken before its task is deleted, while the name still
	 * resolves.
	 */
	private void deleteTasks(String[] task_names) 
	{
		GroupChange ch = new GroupChange();
		
		for(String t_name : task_names)
		{
			ch.add(getDeleteChange(t_name));
			editorTab.deleteTask(t_name);
		}
		
		editorTab.trackGlobalChange(ch);
		
	    showTaskSet();
	}

	private TaskChange getDeleteChange(String name) 
	{
		int ind = editorTab.getTaskIndex(name);
		Task t = editorTab.getTask(ind);
		return t.getDeleteChange();
	}

	private void trackCreate(Task t) 
	{
		TaskChange ch = t.getCreateChange();
		editorTab.trackGlobalChange(ch);
	}

	/**
	 * The clipboard holds clones, so later edits to the source tasks do not change what gets
	 * pasted.
	 */
	private void copyTasks(String[] task_names) 
	{
		while ( ! clipBoard.isEmpty())
			clipBoard.removeFirst();
		
		for(String t_name : task_names)
		{
			int ind = editorTab.getTaskIndex(t_name);
			Task t = editorTab.getTask(ind);
			clipBoard.add(t.cloneMe());
		}
	}
	
	private void pasteTasks() 
	{
		for(Task t : clipBoard)
		{
			// Each paste clones again, so the same clipboard can be pasted many times. For a task
			// "A", the copy is named "A_Copy" and then made unique against the current names.
			Task copy = t.cloneMe();
			String name = copy.getName() + "_Copy";
			name = Util.getUniqueName(name,tasksName());
			copy.setName(name);
			
			editorTab.addTask(copy);
			trackCreate(copy);
		}
		showTaskSet();
	}
	
	private String[] getTasksNames(int[] rows) 
	{
		String[] task_names = new String[rows.length];
		
		for(int i=0; i<rows.length; i++)
		{
			task_names[i] = (String)taskSetTable.getValueAt(rows[i], 0);
		}
		
		return task_names;
	}


	private String[] tasksName() 
	{
		return tasksName(editorTab.tasks());
	}
	
	private String[] tasksName(Task[] tasks) 
	{
		return Util.extractNames(tasks);
	}

	/**
	 * @param index: index of the selected task.
	 */
	private void newTaskSelected(int index) 
	{
		Task task = editorTab.getTask(index);
		if ( task != null )
		{
			this.revalidate();  // a must drawing directive
			this.repaint(); 

			fillInTable(task); 
			editorTab.drawTaskGraph(task);
		}
	}

	//================ Dealing with TASK SET table

	private Object[][] emptyTaskSetData() 
	{
		// A single row of blank strings keeps the getColumnClass lookup on row 0 working before
		// any task set is shown.
		Object[][] data = new String[1][NumOfTaskSetTableCol];
		for(int i=0; i<NumOfTaskSetTableCol; i++)
			data[0][i] = "";
		return data;
	}
	
	private JPanel createTaskComboPanel() 
	{
		String[] names = {""};
		taskComboBox = new JComboBox<String>(names);
		
		taskComboBox.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent evt) 
			{
				int index = getSelectedTaskIndex();
				newTaskSelected(index);
				
			}
		});

		JPanel panel = new JPanel(new BorderLayout());
		JLabel label = new JLabel(" Select Task:  ");
		panel.setBorder(new TitledBorder(new EtchedBorder(), ""));
		panel.add(label,BorderLayout.WEST);
		panel.add(taskComboBox,BorderLayout.CENTER);
		return panel;
	}
	
	//==============================================================
	//========================TABLE in PROPERTIES-NORTH
    //==============================================================
	
	public static GridBagConstraints getConstraints(int aY, int aX) 
	{
		GridBagConstraints result = new GridBagConstraints();
		result.gridy = aY;
		result.gridx = aX;
		result.anchor = GridBagConstraints.WEST;
		final int ONE_SPACE = 5;
		result.insets = new Insets(0, 0, 0, ONE_SPACE);
		return result;
	}

	private void createTablePanel() 
	{
		// reset the table panel
		tablePanel = new JPanel(new BorderLayout());
	}

	private void addTableData(Object[][] data) 
	{
	    JTable jTable = createJobTable(data);
	    JScrollPane body = new JScrollPane(jTable);
	       
	    JLabel title = GUIUtil.createTitle("Jobs Parameters");
	    
	    tablePanel.add(title,BorderLayout.NORTH);
	    tablePanel.add(body,BorderLayout.CENTER);
	}

	private JTable createJobTable(Object[][] data) 
	{
		JTable jobTable = new JTable()
		{
			public boolean isCellEditable(int row, int column) 
			{
				if (column == 0) // jobNumber
					return false;
				return true;
			}
		};
		
		jobTable.setPreferredScrollableViewportSize(new Dimension(70, 70));
		jobTable.setFillsViewportHeight(true);
		jobTable.setAutoCreateRowSorter(true);
		
		  //creating the table's model and other settings
		jobTable.setModel(new TaskTableModel(data));
		
		TableRowSorter<TableModel> sorter = new TableRowSorter<TableModel>(jobTable.getModel());
		sorter.setComparator(0, Util.getIntComparator());
		sorter.setComparator(1, Util.getStrIntComparator());
		sorter.setComparator(2, Util.getIntComparator());
		sorter.setComparator(3, Util.getIntComparator());
		jobTable.setRowSorter(sorter);
		
		jobTable.getColumnModel().getColumn(0).setPreferredWidth(20);
		jobTable.getColumnModel().getColumn(1).setPreferredWidth(55);
		
		GUIUtil.alignHeader(jobTable); 
		GUIUtil.alignCells(jobTable,4); 
		
		return jobTable;
	}

	private JPanel createButtonPanel() 
	{
		JButton newTaskBut = new JButton("New Task");
		newJobBut = new JButton("New Job");
		newJobBut.setEnabled(false);
		newTaskBut.addActionListener(new NewTaskActionListner());
		newJobBut.addActionListener(Util.createUnavailableFeatureListener());
		newTaskBut.setToolTipText("Create new task");
		
		JPanel bottom = new JPanel(new FlowLayout());
		bottom.add(newTaskBut);
		bottom.add(newJobBut);
		return bottom;
	}
	
	public void showTaskSet()
	{
		String[] names = tasksName();
		
		taskComboBox.removeAllItems();

		for (int i = 0; i < names.length; i++)
			taskComboBox.addItem(names[i]);

		LinkedList<Task> taskList = editorTab.taskList();
		
		updateTaskTable(taskList);
    	
		refreshTaskSetTable(taskList);
    
    	// When no tasks are left, the tab's pane is emptied so nothing about a deleted task stays
    	// on screen.
    	if(names.length == 0)
    	{
    		editorTab.emptyPane(); 
    	}
		this.revalidate();
		this.repaint();
	}
	
	public void refreshTaskSetTable(LinkedList<Task> taskSet) 
	{
		int taskNo = taskSet.size();
		// Priority is stored as text, so sorting by number relies on the int comparator set on
		// column 1.
		String[][] newTaskSetData = new String[taskNo][NumOfTaskSetTableCol];
		for(int i=0; i<taskNo; i++)
		{
			Task task = taskSet.get(i); 
			newTaskSetData[i][0] = task.getName();
			newTaskSetData[i][1] = task.getPriority()+"";
		}	
		  //=== updating the model and data for the Task Set Table 
		taskSetData = newTaskSetData;
		// A new model replaces the row sorter that was installed at creation with an autocreated
		// one, so its name and numeric priority comparators and the preferred widths are set again.
		taskSetTable.setModel(new TaskSetTableModel());	
		TableRowSorter<?> sorter = (TableRowSorter<?>) taskSetTable.getRowSorter();
		sorter.setComparator(0, Util.getStrIntComparator());
		sorter.setComparator(1, Util.getIntComparator());
		taskSetTable.getColumnModel().getColumn(0).setPreferredWidth(60);
		taskSetTable.getColumnModel().getColumn(1).setPreferredWidth(20);
		taskSetTable.revalidate();
		taskSetTable.repaint();
	}

	public void updateTaskTable(LinkedList<Task> taskSet)
	{
		// The combo index is used as an index into taskSet, so the combo and the list must hold
		// the same tasks in the same order. showTaskSet refills the combo from the same tab first.
		int taskInd = getSelectedTaskIndex();   
		Task task = (taskInd == -1) ? null : taskSet.get(taskInd);
    	fillInTable(task);
	}
	
	public int getSelectedTaskIndex()
	{
		return taskComboBox.getSelectedIndex();
	}
	
	private String[] getSelectedTasksNames()
	{
		int[] rows = taskSetTable.getSelectedRows();
		return getTasksNames(rows);
	}

	public String[] getSelectedTasksName() 
	{
		String[] names = getSelectedTasksNames();
		if(names.length > 0)
			return names;

		String name = (String) taskComboBox.getSelectedItem();
		names = new String[1]; names[0] = name;
		return names;
	}
	
	/**
	 * table is updated to correspond the data of the specified task.
	 *  @param task
	 *            the task to fill the table with its info
	 */
	public void fillInTable(Task task)
	{
		// The job table is rebuilt from scratch on every call. The old components are removed
		// first so that two tables never pile up in the BorderLayout.
		this.tablePanel.removeAll();
		if (task == null)  
		{
			Object[][] data = { { "", "", "", "" } };
			
			addTableData(data);
			return;
		}
		ListIterator<JobType> jItr = task.jobIterator();
		// The array is sized by jobNo(), so the job iterator must return exactly that many jobs.
		// Job numbers start at 1.
		Object[][] data = new Object[task.jobNo()][4];

		int i = 0;
		while (jItr.hasNext()) 
		{
			JobType job = jItr.next();
			data[i][0] = (i + 1);
			data[i][1] = job.getName();
			data[i][2] = job.WCET + "";
			data[i][3] = job.deadline + "";
			i++;
		}
		
		addTableData(data);
	}
	
	
	
	//---- listens to the "new task" button - shows a dialog to input the name
	class NewTaskActionListner implements ActionListener 
	{
		public void actionPerformed(ActionEvent evt) 
		{
			String name = Dialogs.getTextFromUser("Task Name:", "");
			
			// Cancelling the dialog gives null, which goes on to the null check. A duplicate name
			// re-opens the dialog by recursion until the user enters a new name or cancels.
			if(editorTab.getTaskIndex(name) >= 0)
			{
				Dialogs.showErrorMsg( "Task with this name already exists.\r\n Tasks must have unique names." );
				actionPerformed(evt);
			}
			else if (name != null) 
			{
				Task t = editorTab.createNewTask(name);
				
				trackCreate(t);
				
				refreshPanel();
			}
		}

		private void refreshPanel()
		{
			// New tasks are expected last in the task list, so selecting the last combo item
			// selects the task just created.
			showTaskSet();  
			
			int ind = taskComboBox.getItemCount() - 1;
			taskComboBox.setSelectedIndex(ind);   
		}
	}
		
	//------------------------------------------------------------
	// TABLE DATA MODEL
	//------------------------------------------------------------
	
	class TaskTableModel extends AbstractTableModel 
	{    
		private final String[] columnNames = 
		{
			"#", 
			"Name", 
			"WCET", 
			"Deadline" 
		};
		
		private Object[][] data;
		
		public TaskTableModel(Object[][] myData) 
		{
			super();
			data = myData;
		}

		public int getColumnCount() 
		{  
			return columnNames.length; 
		}

		public int getRowCount() 
		{   
			return data.length; 
		}

		public String getColumnName(int col) 
		{  
			return columnNames[col]; 
		}
   
		public Object getValueAt(int row, int col) 
		{   
			return data[row][col]; 
		}
    
		/*
		 * JTable uses this method to determine the default renderer/ editor for
		 * each cell.
		 */
		public Class getColumnClass(int c) 
		{
			// The column class is taken from row 0, so a table with no rows would throw here.
			// fillInTable with a task of zero jobs builds such a table.
			return getValueAt(0, c).getClass();
		}

		public boolean isCellEditable(int row, int col) 
		{
			 //Note that the data/cell address is constant,
			 //no matter where the cell appears onscreen.
			if (col < 1) 
			{ 
				return false;  //first col is the job number
			} 
			else 
			{ 
				return true; 
			}
		}

		/*
		 * The new value is kept only if the job accepts it.
		 */
		public void setValueAt(Object value, int row, int col) 
		{
			// The new value is written first because handleTableDataChange reads the whole row
			// back through the model. If the check fails, the old value is put back.
			Object old_value = data[row][col];
			data[row][col] = value;
			boolean success = handleTableDataChange(row, col, this);
			if(!success)
				data[row][col] = old_value;
		}
	}	
	
	class TaskSetTableModel extends AbstractTableModel 
	{ 
		private final String[] columnNames = {
				"Task Name",
				"Priority",
		};
			
		public int getColumnCount() 
		{  
			return columnNames.length; 
		}

		public int getRowCount() 
		{   
			return taskSetData.length; 
		}

		public String getColumnName(int col) 
		{  
			return columnNames[col]; 
		}
   
		public Object getValueAt(int row, int col) 
		{   
			// Both empty checks return 0 for any cell, so column classes can still be found when
			// the task set is empty.
			if(taskSetData == null)
				return 0; 
			
			if(taskSetData.length == 0)
				return 0; 
			
			return taskSetData[row][col]; 
		}
    
		/*
		 * JTable uses this method to determine the default renderer/ editor for
		 * each cell.
		 */
		public Class getColumnClass(int c) 
		{
			// When there is no data, getValueAt returns 0, so the class comes out as Integer
			// instead of String.
			return getValueAt(0, c).getClass();
		}

		public boolean isCellEditable(int row, int col) 
		{ 
			return true;  
		}	

		/*
		 * Renames the task or changes its priority.
		 */
		public void setValueAt(Object value, int row, int col) 
		{
			// The old name is read before any change, because editorTab.setTaskName looks the task
			// up by that name.
			String taskName = (String)taskSetData[row][0]; 

			if(col == 0)  // Name Change
			{
				String newName = (String)value;
				String oldName = (String)taskSetData[row][col];
				String syntaxError = Util.checkWord(newName);
				
				if(syntaxError != null) 
				{
					Dialogs.showErrorMsg(Util.checkWord(newName));
					return;
				}
			
				int taskId = editorTab.getTaskIndex(newName);
				// Keeping the same name is a no-op. Without this check the duplicate-name test
				// below would find the task itself and reject the edit.
				if(newName.equals(oldName))
				{
				}
				else if(taskId >= 0)  
			   	{
					Dialogs.showErrorMsg("Cannot change the name since there exists another task with this name.");
					System.out.println();
			   	}
				else //valid name
				{
					// The table cell is updated before the tab rename. showTaskSet then rebuilds
					// the whole table from the task list.
					taskSetData[row][col] = value;
					trackChange(taskName);
					editorTab.setTaskName(taskName,newName);
					showTaskSet();
				}
			} 
			else if(col == 1) 
			{
				try 
				{
					int priority = Integer.parseInt((String)value);
					// The cell is only overwritten after parseInt succeeds. Text that is not a
					// number, such as "3a", leaves the old priority and shows an error.
					taskSetData[row][col] = value;
					trackChange(taskName);
					editorTab.setPriority(taskName,priority);
				} 
				catch (Exception e) 
				{
					Util.log(e);
					System.out.println("Wrong number format: " + value);
					Dialogs.showErrorMsg("Priority must be an integer number.");
				}
			}
		}

		/**
		 * The change is recorded for the task of the edited row, found by its name, which may
		 * differ from the task selected in the tab. The record is taken before the name or
		 * priority is applied.
		 */
		private void trackChange(String taskName) 
		{
			Task t = editorTab.getTask(editorTab.getTaskIndex(taskName));
			editorTab.trackGlobalChange(t.getModifyChange());
		}
	}


	/**
	 * Called when ever a cell in the job table of the selected task is changed. It
	 * then updates the jobs info;
	 * 
	 * @param row
	 *            the changed cell row
	 * @param column
	 *            the changed cell column
	 * @param model
	 *            the model of the table
	 */
	private boolean handleTableDataChange(int row, int column, TableModel model) {

	  // Returning false makes setValueAt restore the cell's old value, so no edit sticks while no
	  // task set is active.
	  if( ! editorTab.hasActiveTaskSet() )
		 return false;

	  boolean valid = true;
	  // All three values are read from the model after setValueAt has already stored the new one,
	  // so the edited cell is checked together with the unchanged ones in its row.
	  String name = (String) model.getValueAt(row, 1);
	  String WCET = (String) model.getValueAt(row, 2);
	  String dl = (String) model.getValueAt(row, 3);

	  if (column == 1) 
	  {
		String s = editorTab.jobNameValidity(name,row);
		if(!s.equalsIgnoreCase("valid"))
		{
		  Dialogs.showErrorMsg(s);
		  valid = false;
		}
	  } 
	  else if (column == 2) 
	  {
		valid = Util.checkIntVal(WCET, "WCET");
	  } 
	  else if (column == 3) 
	  {
		valid = Util.checkIntVal(dl, "Deadline");
	  }

	  // The change record is taken from the job before its fields are updated, so it holds the
	  // values from before the edit. The row index is used directly as the job index, which
	  // matches the order fillInTable writes jobs in.
	  if (valid) 
	  {
			// change the job object parameters
		Task t = editorTab.getSelectedTask();
		JobType job = t.getJob(row);
		editorTab.trackChange(job.getModifyChange());
		
		job.updateName(name);
	    // WCET and deadline are parsed on every valid edit, even when only the name changed, so
	    // both cells must always hold integer text.
	    job.updateWCET_DL(str2int(WCET), str2int(dl));
	  }

	  return valid;
	}

	private int str2int(String str)
	{
		return Integer.parseInt(str);
	}
	
	/**
	 * Selecting row 0 fires the selection listener, which shows that task's jobs and graph.
	 */
	public void selectFirstTask() 
	{
		if(taskSetTable.getRowCount() > 0)
			taskSetTable.setRowSelectionInterval(0, 0);  // select first task
	}
	
}
