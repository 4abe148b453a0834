/*
 * Builds a TaskSet from task-set XML, read from a file or from a string. load walks the root's
 * children, and each task node goes to createTask. createTask fills a Task in a fixed order: jobs
 * first, then dependencies, which look up jobs by name, then the start job and the local
 * variables. Job code is read from separate files, and only from files inside the task set's
 * folder. Edges without stored nails get default bend points from the job coordinates.
 */
package main.storage;

import enums.ActionType;
import enums.SendSemantic;

import java.awt.Point;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringReader;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import main.Edge;
import main.EdgeParam;
import main.JobType;
import main.Task;
import main.TaskSet;
import main.Util;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class TSLoader {

	/**
	 * When input_type is "STRING", path holds the XML text itself rather than a file name.
	 */
	public static TaskSet load(String path, String input_type) throws FileNotFoundException {
		// resets the priority generator for assigning priority to a task when created.
		Task.resetPriorityCounter();

		Document document = getXMLDoc(path, input_type);

		String globals = "";
		String contextClause = "";
		String procedure = "";
		LinkedList<Task> taskList = new LinkedList<Task>();

		Element root = document.getDocumentElement();
		String name = XMLUtil.attrVal(root, "name");
		NodeList nodeList = root.getChildNodes();
		// Children are matched case-insensitively, and other nodes such as whitespace text are
		// skipped; if globals, contextclause or procedure appears twice, the last one wins.
		for (int i=0;i<nodeList.getLength();i++) {
			Node n = nodeList.item(i);
			String node = n.getNodeName();
			if(node.equalsIgnoreCase("task")) {
				taskList.add( createTask(n, path) );
			} // task node
			else if(node.equalsIgnoreCase("globals")) {
				globals = n.getTextContent();
			}
			else if(node.equalsIgnoreCase("contextclause")) {
				contextClause = n.getTextContent();
			}
			else if(node.equalsIgnoreCase("procedure")) {
				procedure = n.getTextContent();
			}
		} // all nodes under root

		
		return new TaskSet( taskList, contextClause, globals, procedure, name );
	}
	
	private static Task createTask(Node n, String filePath) {
		String path = StorageUtil.extractPath(filePath);
		// Jobs must exist before createDependencies runs, since dependency src and dst names are
		// resolved against the jobs already added to the task.
		Task task = new Task(n, path); // using attributes only
		// read the max edge index
		setMaxEdgeInd(task, n);

		NodeList nodes = n.getChildNodes(); 

		createJobs(task, nodes, path);
		createDependencies(task, nodes);
		setStartJob(task, n);
		setVariables(task, nodes);
		return task;
	} // task node

	// read the max edge index
	private static void setMaxEdgeInd(Task task, Node n) {
		String str = attrVal(n, "max_edge_index");
		// A missing attribute reads as "" and gives 0; a non-numeric value throws
		// NumberFormatException out of load.
		int index = str.isEmpty() ? 0 : Integer.parseInt(str);
		task.setmaxEdgeInd( new AtomicInteger(index) );
	}

	private static void createJobs(Task t, NodeList job_edge_nodes, String path) {
		for(int j=0; j<job_edge_nodes.getLength(); j++) {
			Node jNode = job_edge_nodes.item(j);
			if(!jNode.getNodeName().equalsIgnoreCase("jobType")) {
				continue;
			}
			// Coordinates go through Util.str2num and are cast to int.
			int x = getItemValue(jNode, "x");
			int y = getItemValue(jNode, "y");

			String e = "";
			String d = "";
			String n = "";
			NodeList jAttList = jNode.getChildNodes();
			for(int k=0; k<jAttList.getLength(); k++) {
				Node attrNode = jAttList.item(k);
				String attName = attrNode.getNodeName();
				String content = attrNode.getTextContent();

				if(attName.equalsIgnoreCase("name")) {
					n = content;
				}
				else if(attName.equalsIgnoreCase("WCET")) {
					e = content ;
				}
				else if(attName.equalsIgnoreCase("deadline")) {
					d = content;
				}
				// other child nodes ignored
			}
			JobType job = new JobType(n, e, d, x, y);
			StorageUtil.setJobTextLabelPosition(jNode, job);

			// The code path is taken relative to the loaded file's folder and is read only if it
			// stays inside that folder; otherwise the job keeps no code and a warning is printed.
			Node pn = jNode.getAttributes().getNamedItem("path");
			if(pn != null) {
				String codePath = resolveInBase(path, pn.getNodeValue());
				if(codePath != null) {
					job.setCode( readFile(codePath) );
				}
				else {
					String errMsg = "Warning: code file " + pn.getNodeValue() + " is outside the folder of the task set.";
					System.out.println(errMsg);
					Util.log(errMsg);
				}
			}

			t.addNewJob(job);
		}
	}

	private static void createDependencies(Task t, NodeList nodes) {
		for(int j=0; j<nodes.getLength(); j++) {
			Node dNode = nodes.item(j);
			if(!dNode.getNodeName().equalsIgnoreCase("dependency")) {
				continue;
			}
			
			NodeList dAttList = dNode.getChildNodes();
			String src = null;
			String dst = null;
			String guard = null;
			String code = null;
			int inter_release = 0;
			// -1 marks an absent edge_index, so an index is then taken from the task.
			int index = -1;
			String act = "";
			// An action node without a semantics attribute keeps the previous send value, so the
			// EdgeParam default survives.
			ActionType actType = EdgeParam.defaultAction();
			SendSemantic send = EdgeParam.defaultSendSem();
			Point labelP = null;
			Vector<Point> nails = new Vector<Point>();
			
			for(int k=0; k<dAttList.getLength(); k++) {
				Node node = dAttList.item(k);
				String attr = node.getNodeName();
				if(attr.equalsIgnoreCase("src")) {
					src = node.getTextContent();
				}
				else if(attr.equalsIgnoreCase("dst")) {
					dst = node.getTextContent();
				}
				else if(attr.equalsIgnoreCase("edge_index")) {
					index = Integer.parseInt(node.getTextContent());
				}
				else if(attr.equalsIgnoreCase("interRelease")) {
					// A non-numeric interRelease throws NumberFormatException; the optional x/y
					// attributes of the same node give the label position, or null.
					inter_release = Integer.parseInt(node.getTextContent());
					labelP = StorageUtil.getEdgeLabelP(node);
				}
				else if(attr.equalsIgnoreCase("action")) {
					actType = getActType(node);
					send = StorageUtil.getSendSem(node, send);
					act = node.getTextContent();
				}
				else if(attr.equalsIgnoreCase("nails")) {
					nails = StorageUtil.extractNails(node);
					// Mismatched x and y counts give null; the edge then takes the default nails.
					if(nails == null) {
						nails = new Vector<Point>();
					}
				}
				else if(attr.equalsIgnoreCase("guard")) {
					guard = node.getTextContent();
				}
				else if(attr.equalsIgnoreCase("code")) {
					code = node.getTextContent();
				}
				else {
					System.out.println("Warning: unknown attribute in a dependency node: " + node.getNodeName());
				}
			} // for each dependency attribute
			if(index == -1) {
				index = t.get_edge_Index();
			}
			JobType srcJob = findByName( t.jobIterator(), src );
			JobType dstJob = findByName( t.jobIterator(), dst );
			// If either name matches no job, findByName has already warned and the dependency is
			// dropped.
			if(srcJob != null && dstJob != null) {
				// Default nails only: a self-loop gets two nails, and an edge whose reverse edge
				// was already added gets one middle nail. A reverse edge that appears later in the
				// XML is not seen here.
				if(nails.size() <= 0) {
					// create a nail if src and dst are same
					if(srcJob == dstJob) {
						nails = selfNail(srcJob);
						
					} //else, if there is already an edge in the opposite direction
					else if(anyEdge(t, dstJob, srcJob)) { 
						nails = middleNail(srcJob, dstJob);
					}
				}
				EdgeParam ed = new EdgeParam(inter_release, act, actType, send);
				Edge e = new Edge(index, srcJob, dstJob, ed, nails);
				if(labelP != null) {
					e.setLabelLoc(labelP);
				}
				if(guard != null) {
					e.setGuard(guard);
				}
				if(code != null) {
					e.setCode(code);
				}
				t.addEdge(e);
			}
		} // for each dependency node
	}

	// job = a node in the TaskGraph whose src and dst are the same
	// creates a default loop
	private static Vector<Point> selfNail(JobType srcJob) {
		// Example: a job at (50,40) gets nails (150,110) and (150,10), a loop to the right of the
		// job.
		int x0 = srcJob.x;
		int y0 = srcJob.y;
		int x3 = x0+100, y3 = y0+70;
		int x4 = x0+100, y4 = y0-30;
		Vector<Point> nails = new Vector<Point>();
		nails.add(new Point(x3,y3)) ;
		nails.add(new Point(x4,y4));
		return nails;
	}

	/**
	 * 	@param from/to
	 * 	@return true if there is an Edge from the first given job to the second
	 */
	public static boolean anyEdge(Task t, JobType from, JobType to) {
		// Compares by reference, so only Edge objects already added to this task count.
		ListIterator<Edge> itr = t.edgeIterator();
		while(itr.hasNext()) {
			Edge e = itr.next();
			if(from == e.source()) {
				if(to == e.destin()) {
					return true;
				}
			}
		}
		return false;
	}
	
	//returns a set with a single element of a nail to be 
	// in the middle of srcJob and dstJob
	private static Vector<Point> middleNail(JobType srcJob, JobType dstJob) {
		// r is the offset of the nail from the midpoint; the +30 terms shift both job corners
		// before averaging.
		double r = 30;
		double dx, dy, x, y;
		// (x, y) = middle point of the jobs
		dx = dstJob.x - srcJob.x;
		dy = dstJob.y - srcJob.y;
		x = (srcJob.x + 30 + dstJob.x + 30) / 2;
		y = (srcJob.y + 30 + dstJob.y + 30) / 2;

		// Vertical line, e.g. src (100,100), dst (100,200): x=(130+130)/2=130, y=(130+230)/2=180,
		// then x+=30 gives (160,180).
		if(dx == 0) {
			x += r * Math.signum(dy); 
		}
		else if(dy == 0) {
			x += r * Math.signum(dx); 
		}
		else {
			// Otherwise the offset follows the perpendicular slope; e.g. src (0,0), dst (100,100):
			// m=-1, theta=-π/4, midpoint (80,80) moves to about (101,58).
			double m = dy / dx;
			m = -1/m;
			double theta = Math.atan(m);
			x += r * Math.cos(theta);
			y += r * Math.sin(theta);
		}
		
		if(dy == 0) {
			y += 15;
		}


		Point nail = new Point((int)x, (int)y); 
		Vector<Point> nails = new Vector<Point>();
		nails.add(nail);
		return nails;
	}

	/**
	 * Needs a fresh iterator per call; returns the first job whose name matches
	 * case-insensitively. A null name matches nothing and gets a warning.
	 */
	private static JobType findByName(ListIterator<JobType> jItr, String src) {
		while(jItr.hasNext()) {
			JobType job = jItr.next();
			if(job.getName().equalsIgnoreCase(src)) {
				return job;
			}
		}
		String errMsg = "Warning: no job found with name " + src + " during XML loading.";
		System.out.println(errMsg);
		Util.log(errMsg);
		return null;
	}

	private static ActionType getActType(Node attrNode) {
		String NONE = String.valueOf(ActionType.None);
		String SEND = String.valueOf(ActionType.Send);
		String RECV = String.valueOf(ActionType.Receive);

		ActionType type = ActionType.None;
		// A missing type attribute yields None; an unrecognised one prints a warning and also
		// yields None.
		Node tn = attrNode.getAttributes().getNamedItem("type");
		if(tn != null) {
			String s = tn.getNodeValue();
			if(s.equalsIgnoreCase(NONE)) type = ActionType.None;
			else if(s.equalsIgnoreCase(SEND)) type = ActionType.Send;
			else if(s.equalsIgnoreCase(RECV)) type = ActionType.Receive;
			else System.out.println("Warning: Unknwon Action Type: " + s);
		}
		return type;
	}

	
	
	
	private static int getItemValue(Node jNode, String itemName) {
		return (int)Util.str2num(attrVal(jNode, itemName));
	}
	private static String readFile(String path) {
		return Util.fileContent(path);
	}

	// resolves a file name against the folder of the loaded file,
	// null if the result lies outside that folder
	private static String resolveInBase(String base, String name) {
		try {
			// Canonical files resolve ".." and symbolic links before the check. An empty base
			// means the current directory.
			File dir = new File(base.isEmpty() ? "." : base).getCanonicalFile();
			File f = new File(dir, name).getCanonicalFile();
			// Path.startsWith compares whole name elements, so "/a/bc" is not inside "/a/b";
			// "../x.adb" from "/sets/" becomes "/x.adb" and is rejected.
			if(f.toPath().startsWith(dir.toPath())) {
				return f.getPath();
			}
		} catch(IOException e) {
			Util.log(e);
		}
		return null;
	}

	private static void setStartJob(Task t, Node taskNode) {
		String name = XMLUtil.attrVal(taskNode, "startJob");
		if(name == null) {
			return;
		}
		
		ListIterator<JobType> itr = t.jobIterator();
		while(itr.hasNext()) {
			JobType j = itr.next();
			// Unlike findByName this comparison is case-sensitive, and the loop keeps going, so
			// the last matching job becomes the start job.
			if(j.getName().equals(name)) {
				t.setStartJob(j);
			}
		}
	}
	
	private static void setVariables(Task t, NodeList nodes) {
		for(int j=0; j<nodes.getLength(); j++) {
			Node n = nodes.item(j);
			// Every variables child is applied in turn, so the last one determines the local
			// variables.
			if(!n.getNodeName().equalsIgnoreCase("variables")) {
				continue;
			}
			String content = n.getTextContent();
			t.setLocalVars(content);
		}
	}
	private static String attrVal(Node node, String attr) {
		return XMLUtil.attrVal(node, attr);
	}
	
	
	/**
	 * Used only after an IOException, to turn a missing input file into FileNotFoundException.
	 */
	private static boolean fileExists(String path) {
		File f = new File(path);
		if(f.exists() && !f.isDirectory()) { 
			return true;
		}
		return false;
	}

	private static Document getXMLDoc(String path, String input_type) throws FileNotFoundException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// no external entities or DTDs are resolved while parsing
		try {
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		factory.setXIncludeAware(false);
		factory.setExpandEntityReferences(false);
		DocumentBuilder builder = null;
		try {
			builder = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}

		Document document = null;
		try {
			// The file stream is closed by try-with-resources even when parsing fails.
			if(input_type.equalsIgnoreCase("FILE")) {
				try (FileInputStream fis = new FileInputStream(path)) {
					document = builder.parse(fis);
				}
			}
			else if(input_type.equalsIgnoreCase("STRING")) {
				InputSource is = new InputSource(new StringReader(path));
				document = builder.parse(is);
			}
			else {
				System.out.println("Unknown type of XML input: " + input_type);
			}
		} catch (SAXException e) {
			Util.log("SAXException in getXMLDoc()");
			e.printStackTrace();
		} catch (IOException e) {
			Util.log("IOException in getXMLDoc()");
			Util.log(Util.getStackTrace(e));
			e.printStackTrace();
			
			// Only a missing file is rethrown; other I/O failures fall through and return null.
			if( !fileExists(path) && input_type.equalsIgnoreCase("FILE") ) {
				throw new FileNotFoundException("File "+path+" not found.");
			}
		}

		if(document == null) {
			Util.log("XML doc not loaded");
		}

		return document;
	}
}
