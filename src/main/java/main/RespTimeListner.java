package main;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;

import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import services.RunResult;

import util.Dialogs;
import util.GUIUtil;

class RespTimeListner implements ActionListener {
	
	Manager mgr;
	
	public RespTimeListner(Manager manager) {
		this.mgr = manager;
	}

	@Override
	public void actionPerformed(ActionEvent evt) {

		// Checks run from cheapest to costliest, and each failure stops the action with a dialog
		// before the progress bar is shown.
		if (!mgr.hasActiveTaskSet()) {
			Dialogs.showWarnMsg("Task set is empty.");
			return;
		}

		if (taskIsEmpty()) {
			Dialogs.showWarnMsg("The selected task is empty.");
			return;
		}

		LinkedList<String> errors = mgr.analysisSyntaxErrors();
		if (errors.size() > 0) {
			Dialogs.showDefaultSyntaxErrDialog(errors);
			return;
		}

		// When tabs are not activated, the action ends here without any message.
		if (mgr.tabsActivated()) {

			mgr.showProgressBar();
			try {
				// The analysis runs off the event thread so the UI keeps responding; the result
				// dialog is then opened back on the event thread.
				Thread t = new Thread(new Runnable() {
					@Override
					public void run() {
						final RunResult[] res = mgr.runRespTimeAnalysis();
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								mgr.hideProgressBar();
								// A null result means runRespTimeAnalysis rejected the engine
								// paths.
								if (res == null){
									errMsg();
								}
								else if(res.length == 0){
									mgr.printNote("Result is empty.");
								}
								else{
									String names[] = mgr.getSelectedTasksNames();
									Object[][] data = extractData(res, names);
									showAndSaveResult(data);
								}
							}
						});
					}
				});
				t.start();
			} catch (Exception e) {
				mgr.hideProgressBar();
				Util.log(e);
			}
		}
	}

	/**
	 * A selected task with zero jobs counts as empty.
	 */
	private boolean taskIsEmpty() {
		Task t = mgr.getSelectedTask();
		if (t.jobNo() == 0)
			return true;
		return false;
	}	
	
	/**
	 * Dumps every line the engine produced to standard output and the log, or notes that none were
	 * read. It then logs the exception and shows the generic error dialog.
	 */
	private void err(Exception e, RunResult res) {		
		mgr.hideProgressBar();
		if(res != null){
			for (int i = 0; i < res.linesNo(); i++) {
				System.out.println(res.getLine(i));
				Util.log(res.getLine(i));
			}
			if (res.linesNo() == 0) {
				String s = "No line read from the analysis engine";
				System.out.println(s);
				Util.log(s);				
			}
		}
		e.printStackTrace();
		Util.log(e);
		errMsg();
	}	
	
	private void errMsg(){
		Dialogs.showErrorMsg("Process terminated not properly. \r\nSee the log file for more details.");		
	}
	
	/**
	 * Takes the text between the first '[' and the last ']', removes spaces and single quotes, and
	 * splits on commas. For example, "['a', 'b']" gives {"a","b"}. With no brackets,
	 * substring(0,-1) throws, and the exception is logged and rethrown.
	 */
	private String[] derive_names(String raw_str) throws Exception {
		String[] tokens = new String[0];
		
		try {
			String sequence = raw_str.substring(raw_str.indexOf("[") + 1,
					raw_str.lastIndexOf("]"));
			sequence = sequence.replace(" ", "");
			sequence = sequence.replace("'", "");
			tokens = sequence.split(",");
			return tokens;

		} catch (Exception e) {
			parseErr(e, raw_str);
			throw e;
		}
	}

	/**
	 * Every token must parse as an int, and -1 is shown as "> Deadline". For example, "[3, -1, 7]"
	 * gives {"3","> Deadline","7"}. An empty list "[]" splits to {""}, whose parseInt throws, so
	 * it is logged and rethrown.
	 */
	private String[] derive_times(String raw_str) throws Exception {
		String[] tokens = new String[0];

		try {
			String sequence = raw_str.substring(raw_str.indexOf("[") + 1,
					raw_str.lastIndexOf("]"));
			sequence = sequence.replace(" ", "");
			tokens = sequence.split(",");
			for(int i=0; i < tokens.length; i++){
				int num = Integer.parseInt(tokens[i]);
				if (num == -1){
					tokens[i] = "> Deadline";					
				}
			}
			return tokens;

		} catch (Exception e) {
			parseErr(e, raw_str);
			throw e;
		}
	}
	
	private static void parseErr(Exception e, String raw_str) {
		Util.log("Problem in parsing the result got from the python code:");
		Util.log(raw_str);
		Util.log(e);
	}	

	private static JPanel createTablePanel(Object[][] data) {

		JTable table = new JTable() {
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};

		table.setPreferredScrollableViewportSize(new Dimension(70, 70));
		table.setFillsViewportHeight(true);
		table.setAutoCreateRowSorter(true);
		table.setModel(createRTTableModel(data));
		// The explicit sorter is built on the model set just above and replaces the automatically
		// created one; the comparators for columns 0 to 2 come from Util.
		TableRowSorter<TableModel> sorter = new TableRowSorter<TableModel>(
				table.getModel());
		sorter.setComparator(0, Util.getStrIntComparator());
		sorter.setComparator(1, Util.getStrIntComparator());
		sorter.setComparator(2, Util.getIntComparator());
		table.setRowSorter(sorter);
		table.getColumnModel().getColumn(0).setPreferredWidth(120);
		GUIUtil.alignHeader(table);
		// Centres all three columns; the header is aligned separately above.
		GUIUtil.alignCells(table, 3);
		JScrollPane table_scr = new JScrollPane(table);
		table_scr.setBorder(GUIUtil.getBlackTitleBorder(""));
		table_scr.setPreferredSize(new Dimension(300, 200));

		JPanel tablePanel = new JPanel(new BorderLayout());
		tablePanel.add(table.getTableHeader(), BorderLayout.PAGE_START);
		tablePanel.add(table_scr, BorderLayout.CENTER);

		return tablePanel;
	}
	
	private static TableModel createRTTableModel(Object[][] data) {
		
		class RTTableModel extends AbstractTableModel {
			private final String[] columnNames = { "Task", "Job", "Resp. Time" };
			private Object[][] data;

			public RTTableModel(Object[][] myData) {
				this.data = myData;
			}

			public int getColumnCount() {
				return columnNames.length;
			}

			public int getRowCount() {
				return data.length;
			}

			public String getColumnName(int col) {
				return columnNames[col];
			}

			public Object getValueAt(int row, int col) {
				return data[row][col];
			}

			/**
			 * The column type is taken from row 0's value, which is a String for every column that
			 * extractData builds.
			 */
			public Class getColumnClass(int c) {
				return getValueAt(0, c).getClass();
			}

			public boolean isCellEditable(int row, int col) {
				return false;
			}

			/**
			 * Left empty so the table data never changes through the model.
			 */
			public void setValueAt(Object value, int row, int col) {
			}
		}

		return new RTTableModel(data);
	}
	
	protected void showAndSaveResult(Object [][] data) {
			
		JPanel table = createTablePanel(data);
		JLabel title = new JLabel("Response Times for the Selected Task(s):");
		JPanel panel = new JPanel(new BorderLayout(0,10));
		panel.setBorder(GUIUtil.getEmptyBorder(10));
		panel.add(title, BorderLayout.PAGE_START);
		panel.add(table, BorderLayout.CENTER);
		
		String options[] = new String[] { "   Save   ", "OK" };
	
		int choice = Dialogs.showOptionMsg(panel, "Response Time",
				options);

		// Index 0 is the "Save" option; "OK" or closing the dialog does nothing more.
		if (choice == 0) {
			JFileChooser fileDialog = Util.getFileChooser("Save", "Resp_Times.csv", ".csv");
			String path = Util.showFileBrowser(fileDialog);
			if (path != null) {
				saveRespTimes(path, data);
			}
		}
	}

	/**
	 * Each row is written as comma-joined values with no trailing comma and a CRLF ending. For
	 * example, {"T1","J0","5"} becomes "T1,J0,5\r\n".
	 */
	private void saveRespTimes(String path, Object[][] data) {
				
		String NL = "\r\n";
		String str = "Task name, Job Name, Resp. Time" + NL;
		for(int i=0; i < data.length; i++){
			int n = data[i].length;
			for(int j=0; j < n-1; j++){
				str += data[i][j] + ",";
			}
			if (n > 0){
				str += data[i][n-1];
			}				
			str += NL;
		}
		Util.write2file(path, str);
	}
	
	/**
	 * results[i] is paired with tasks[i], so both arrays must follow the selected-task order. A
	 * failed result prints its message and shows the error dialog, but the loop continues, so
	 * other tasks still produce rows.
	 */
	private Object[][] extractData(RunResult[] results, String[] tasks){		
		
		LinkedList<String []> rows = new LinkedList<String []>();
		for (int i=0; i < results.length; i++){
			RunResult res = results[i];
			String task = tasks[i];
			if (!res.succeeded()) {
				mgr.printNote(res.message());
				Util.log(res.message());
				errMsg();
			} else {
				String job_names = res.getLine(0);
				String job_respt = res.getLine(1);
				try {
					String[] names = derive_names(job_names);
					String[] times = derive_times(job_respt);
					// If the two lists differ in length, extra entries are dropped. For example, 3
					// names and 2 times give 2 rows.
					int rowsNo = Math.min(names.length, times.length);
					for(int k=0; k < rowsNo; k++){
						rows.add(new String[]{task, names[k], times[k]});
					}
				} catch (Exception e) {
					// A parse failure shows the error dialog for this result only; rows already
					// collected are kept.
					err(e, res);
				}
			}
		}		
		Object[][] data = new Object[rows.size()][3];
		for (int i=0; i < rows.size(); i++){
			data[i] = rows.get(i);
		}
		return data;
	}	
}
