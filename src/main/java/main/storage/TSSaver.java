/*
 * Writes a TaskSet and its tasks to XML under the element and attribute names that TSLoader reads,
 * so a saved file loads back. The DOM gets the root, the context clause, the globals and the
 * procedure, then one task element per task holding its variables, jobs and dependency edges. The
 * whole document is then written to the given path by a Transformer. Each job that has code also
 * gets its own .adb file beside the XML, named in the job's path attribute.
 */
package main.storage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ListIterator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import main.Edge;
import main.JobType;
import main.Task;
import main.TaskSet;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import taskeditor.movables.Nail;

import util.Dialogs;

public class TSSaver {

	public static void save(Task[] tasks, TaskSet taskSet, String path) {
		try {
			DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
			Document doc = docBuilder.newDocument();
			Element rootElement = getRoot(doc, taskSet);

			doc.appendChild(rootElement);
			rootElement.appendChild(ctxClauseNode(doc, taskSet));
			rootElement.appendChild(globalVarNode(doc, taskSet));
			rootElement.appendChild(mainProcNode(doc, taskSet));
			
			for(Task task : tasks) {
				Element taskNode = doc.createElement("task");
				taskNode.setAttribute("name", task.getName());
				// The priority is written, but TSLoader reads it only through the Task
				// constructor.
				taskNode.setAttribute("priority", ""+task.getPriority());
				// stores the maximum edge index of the task
				taskNode.setAttribute("max_edge_index", ""+task.current_max_edge_Index());
				if(task.getStartJob() != null) {
					taskNode.setAttribute("startJob", task.getStartJob().getName());
				}
				if(task.localVars() != null) {
					taskNode.appendChild(taskVarNode(doc, task));
				}

				for(ListIterator<JobType> jItr = task.jobIterator(); jItr.hasNext();) {
					JobType job = jItr.next();
					Element jNode = jobNode(job, doc, task);
					taskNode.appendChild(jNode);
					// Code files are written during DOM building, before the XML itself, so they
					// are written even if the later transform fails.
					saveCodeSegment(jNode, task, job, StorageUtil.extractPath(path) );
				}
				// Edges follow all jobs; the loader scans every child anyway, so order is not
				// needed for resolving names.
				for(ListIterator<Edge> itr = task.edgeIterator(); itr.hasNext();) {
					Edge e = itr.next();
					taskNode.appendChild(edgeNode(e, doc));
				}
				rootElement.appendChild(taskNode);
				
			} // all tasks

		    TransformerFactory transformerFactory = TransformerFactory.newInstance();
			Transformer transformer = transformerFactory.newTransformer();
			DOMSource source = new DOMSource(doc);
			StreamResult result = new StreamResult(new File(path));
			
			// Uses default Transformer output settings; a TransformerException shows an error
			// dialog, while a ParserConfigurationException is only printed.
			transformer.transform(source, result);
		} catch (TransformerException e) {   
			e.printStackTrace();
			Dialogs.showErrorMsg("The task set could not be saved to " + path + ".");
		} catch (ParserConfigurationException e1) {
			e1.printStackTrace();
		}
	}
	
	private static Element getRoot(Document doc, TaskSet taskSet) {
		Element root = doc.createElement("taskSet");
		root.setAttribute("name",taskSet.getName());
		return root;
	}
	
	private static Node taskVarNode(Document doc, Task t) {
		Element node = doc.createElement("variables");
		node.appendChild(doc.createTextNode( t.localVars() ));
		return node;
	}

	private static Element jobNode(JobType job, Document doc, Task t) {
		Element jobNode = doc.createElement("jobType");
		setJobAttr(jobNode, job);

		Element nameNode = doc.createElement("name");
		nameNode.appendChild(doc.createTextNode(job.getName()));
		jobNode.appendChild(nameNode);

		Element WCETNode = doc.createElement("WCET");
		WCETNode.appendChild(doc.createTextNode(num2str(job.WCET)));
		jobNode.appendChild(WCETNode);

		Element dlNode = doc.createElement("deadline");
		dlNode.appendChild(doc.createTextNode(num2str(job.deadline)));
		jobNode.appendChild(dlNode);
		return jobNode;
	}

	// saves the edge and any attributes
	private static Node edgeNode(Edge e, Document doc) {
		Element depNode = doc.createElement("dependency");
		Element srcNode = doc.createElement("src");
		Element dstNode = doc.createElement("dst");
		Element indNode = doc.createElement("edge_index");
		Element irlNode = doc.createElement("interRelease");
		Element actNode = doc.createElement("action");
		Element grdNode = doc.createElement("guard");
		Element codNode = doc.createElement("code");
		Element nlsNode = createNailsNode(e, doc); // null if no nail
		
		srcNode.appendChild(doc.createTextNode(e.srcName()));
		dstNode.appendChild(doc.createTextNode(e.dstName()));
		indNode.appendChild(doc.createTextNode(num2str(e.index())));
		irlNode.appendChild(doc.createTextNode(num2str(e.interRel())));

		// Guard and code nodes are always written; on load they become non-null and are set on the
		// edge.
		actNode.appendChild(doc.createTextNode(e.action()));
		grdNode.appendChild(doc.createTextNode(e.guard()));
		codNode.appendChild(doc.createTextNode(e.code()));
		
		actNode.setAttribute("type", String.valueOf(e.actionType()));

		// Non_Blocking / Blocking semantics of a send
		if(e.sends()) {
			// Only send actions store semantics; otherwise the loader falls back to
			// EdgeParam.defaultSendSem.
			actNode.setAttribute("semantics", String.valueOf(e.sendSemantic()));
		}
		
		// Without a valid position no x/y attributes are written, and getEdgeLabelP then returns
		// null on load.
		if(e.getLabel().hasValidPosition()) {
			irlNode.setAttribute("x", num2str(e.getLabel().getXY().x));
			irlNode.setAttribute("y", num2str(e.getLabel().getXY().y));
		}
		
		depNode.appendChild(srcNode);
		depNode.appendChild(dstNode);
		depNode.appendChild(indNode);
		depNode.appendChild(irlNode);
		depNode.appendChild(grdNode);
		depNode.appendChild(codNode);
		// Without an action node the loader keeps EdgeParam's default action and empty action
		// text.
		if(e.hasAction())
			depNode.appendChild(actNode);

		// stores the nails
		if(nlsNode != null) {
			depNode.appendChild(nlsNode);
		}

		return depNode;
	}
	
	private static Element ctxClauseNode(Document doc, TaskSet ts) {
		Element node = doc.createElement("contextclause");
		node.appendChild(doc.createTextNode( ts.contextClause() ));
		return node;
	}
	private static Element globalVarNode(Document doc, TaskSet ts) {
		Element node = doc.createElement("globals");
		node.appendChild(doc.createTextNode( ts.globalVars() ));
		return node;
	}
	private static Element mainProcNode(Document doc, TaskSet ts) {
		Element node = doc.createElement("procedure");
		node.appendChild(doc.createTextNode( ts.mainProcCode() ));
		return node;
	}
	
	
	private static String num2str(int num) {
		return String.valueOf(num);
	}
	static void setJobAttr(Element jobNode, JobType job) {
		// taskeditor position of the jobs
		jobNode.setAttribute("x", num2str( job.x ));
		jobNode.setAttribute("y", num2str( job.y ));
		// StorageUtil.setJobTextLabelPosition restores the label only when both labelx and labely
		// are non-empty.
		jobNode.setAttribute("labelx", num2str( job.getLabelXY().x ));
		jobNode.setAttribute("labely", num2str( job.getLabelXY().y ));
	}

	// saves file containing the code of the jobType and 
	// sets the file name in the save file
	static void saveCodeSegment(Element jobNode, Task task, JobType job, String path) {
		// A job with null code gets no path attribute, so on reload it gets no code from a file.
		if(job.getCode() == null) {
			return;
		}
		String file = getFileName(task, job);
		jobNode.setAttribute("path", file);
		// extractPath keeps the trailing separator, so this is the XML's folder plus the file
		// name, the same folder resolveInBase checks on load.
		String jpath = path + file;
		// Overwrites any existing file of the same name; a write error is shown to the user.
		save( jpath , job.getCode());
		
	}	
	
	// builds the nails node, null if the edge has no nails
	static Element createNailsNode(Edge e, Document doc) {
		Nail[] nails = e.nails();
		// Returning null for zero nails means no nails node is written, so on reload the loader's
		// default self or middle nails apply again.
		if(nails.length == 0) {
			return null;
		}
		String xs= "", ys="";
		int len = nails.length;
		// Commas go after every nail but the last; e.g. nails (10,20),(30,40) give xs "10,30" and
		// ys "20,40".
		for(int i=0; i < len-1; i++) {
			xs += nails[i].x() + ",";
			ys += nails[i].y() + ",";
		}
		xs += nails[len-1].x(); // last x,y
		ys += nails[len-1].y(); // last x, y

		Element nlsNode = doc.createElement("nails");
		nlsNode.setAttribute("xs", xs);
		nlsNode.setAttribute("ys", ys);
		
		return nlsNode;
	}

	private static void save(String jpath, String code) {
		File file = new File(jpath);
        FileOutputStream fos;
		try {
			// false truncates an existing file; getBytes uses the platform default charset.
			fos = new FileOutputStream(file, false);
	        fos.write(code.getBytes());
	        fos.close();
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			Dialogs.showErrorMsg("The job code could not be saved to " + jpath + ".");
		} catch (IOException e1) {
			e1.printStackTrace();
			Dialogs.showErrorMsg("The job code could not be saved to " + jpath + ".");
		}        
	}
	
	static String getFileName(Task task, JobType job) {
		// Example: task "T1" and job "J2" give "T1.J2.adb".
		String path = task.getName()+"."+job.getName()+".adb";
		return path;
	}
}
