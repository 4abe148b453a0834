package taskeditor.changetrace;

/* Edge, Job and Task correspond to main.Edge, main.JobType and
 * main.Task. Group stands for several changes that are
 * handled together.
 */
enum ChangedObj { Edge, Job, Task, Group }
