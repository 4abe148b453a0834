/*
 * Ordered bend points of one edge, turned into a polyline from the source node through each nail
 * to a point just short of the destination. getAugmentedPoints builds that polyline for hit
 * testing and for placing new nails.
 */
package taskeditor.movables;

import java.awt.Point;
import java.util.Vector;

import main.Edge;
import main.Util;

public class Nails {
	
	private Vector<Nail> nails = new Vector<Nail>();
	private Edge edge;
	private static final int RADIUS = 22;
	
	public Nails(Vector<Point> points, Edge e) {
		for(int i = 0; i < points.size();  i++) {
			Nail n = new Nail(points.get(i), e);
			nails.add(n);
		}
		edge = e;
	}	
	
	public void addNail(int x, int y) {
		Nail nail = new Nail(x,y, edge);
		// With the source prepended, segment i ends at nail i, so inserting at index i puts the
		// nail between that segment's endpoints. A point in no segment's box goes last.
		Point[] points = getAugmentedPoints();
		for(int i = 0; i < points.length - 1; i++ ) {
			Point n1 = points[i];
			Point n2 = points[i+1];
			if( nail.isBetween(n1, n2)) {
				nails.add(i, nail);
				return;
			}
		}
		nails.add(nail);
	}
	
	public boolean testPoint(Point p, int margin) {
		Point points[] = getAugmentedPoints();
		for(int i = 0; i < points.length - 1; i++) {
			Point n1 = points[i];
			Point n2 = points[i+1];
			// Hit if p lies within margin of any segment.
			if(Util.dotIsNearLine(p,  n1.x, n1.y,  n2.x, n2.y, margin))
				return true;
		}
		return false;
	}	

	public Point[] getAugmentedPoints() {
		
		// Works on copies, so the nails themselves are never moved.
		Vector<Point> result = clonePoints();
		// Without both end icons only the raw nail points are returned.
		if(sourceOrDestNotSet()) 
			return toArray(result);
		// reconstruct initial point and last point
		int x0 = edge.source().x;
		int y0 = edge.source().y;
		result.add(0, new Point(x0, y0) );
		Point last = result.lastElement();
		int xn = last.x;
		int yn = last.y;
		int xz = edge.destin().x;
		int yz = edge.destin().y;
		// adjust last point, so the last arrow will appear above destination node
		double arc = Math.sqrt( (xz - xn)*(xz - xn) + (yz - yn)*(yz - yn) );
		// Stops RADIUS short of the destination along the last segment. From (0,0) to (100,0): arc
		// 100, cos 1, sin 0, giving (78,0). A zero-length segment yields the destination itself.
		double sin = arc == 0 ? 0 : (yz - yn) / arc;
		double cosine = arc == 0 ? 0 : (xz - xn) / arc;
		Point last_point = new Point( (int) (xz - RADIUS*cosine), 
											  (int) (yz - RADIUS*sin) );
		result.add(last_point);		
		return toArray(result);
	}
	
	
	public boolean sourceOrDestNotSet() {
		if(edge.source() == null || edge.destin() == null)
			return true;
		if(edge.source().getIcon() == null ||
				edge.destin().getIcon() == null)
			return true;
		return false;
	}
	
	public Vector<Point> clonePoints() {
		Vector<Point> cn = new Vector<Point>();
		for(int i = 0; i < nails.size();  i++) {
			cn.add(new Point(nails.get(i).x(), nails.get(i).y()));
		}
		return cn;
	}
	
	public Nail[] toArray() {
		return nails.toArray(new Nail[0]);
	}
	
	private Point[] toArray(Vector<Point> points) {
		return points.toArray(new Point[0]);
	}
	
	public int size() {
		return nails.size();
	}
	
	public Nail get(int i) {
		return nails.get(i);
	}
	
	public void setEdge(Edge e) {
		edge = e;
	}
	
	
}
