/*
 * Holds settings for generating tasks: a task type (S, M or L) whose parameter array comes from
 * ConfigPanel, a target utilization, a task count, and flags for which of these two limits apply.
 */
package taskeditor;

/*!
 *  \brief	collect the task configuration.
 */


class Config {
  	public String task_type;
  	public String[] custom_param;
	
  	public double utilization;
  	public int numOfTasks;

	public boolean utilizationSelected;
	public boolean numOfTasksSelected;

	public Config() {
		task_type = "S";  // default task type as 'S'
		utilization = 0.5;  // default utilization 
		numOfTasks = 8;  // default task number
		utilizationSelected = false;
	 	numOfTasksSelected = true;  // number of tasks are selected by default
		setParam();
	}
	
	/**
	 * custom_param ends up as the same array object in both configs, so element changes show in
	 * each.
	 */
	public Config(Config c) {
		this.task_type = c.task_type;
	  	this.custom_param = c.custom_param;
	  	this.utilization = c.utilization;
	  	this.numOfTasks = c.numOfTasks;
	  	this.utilizationSelected = c.utilizationSelected;
		this.numOfTasksSelected = c.numOfTasksSelected;
	}

	/**
	 * A type other than S, M or L, ignoring case, leaves custom_param unchanged.
	 */
	private void setParam() {
		if (task_type.equalsIgnoreCase("S")) custom_param = ConfigPanel.S_prop;
		else if (task_type.equalsIgnoreCase("M")) custom_param = ConfigPanel.M_prop;
		else if (task_type.equalsIgnoreCase("L")) custom_param = ConfigPanel.L_prop;
	}
	
	public String getTaskType() {
		return task_type;
	}

	public String getTaskCriterion() {
		String res = "U";   // default option: utilization
		// With neither flag set, the result falls back to U, the same as utilization alone.
		if (utilizationSelected && numOfTasksSelected) res = "B"; // both: utilization and number of tasks
		else if (utilizationSelected) res = "U";
		else if (numOfTasksSelected) res = "N";
		return res;
	}

	/**
	 * Joins the entries with commas, so {a, b, c} gives a,b,c. The array needs at least one entry,
	 * because index n - 1 is always read.
	 */
	public String getParamStr() {
		String res = "";
		int n = custom_param.length;
		for (int i = 0; i < n - 1; i++) res += custom_param[i] + ",";
		res += custom_param[n - 1];
		return res;
	}
	
	public void setNumOfTasks(int numOfTasks) {
		this.numOfTasks = numOfTasks;
	}
}
