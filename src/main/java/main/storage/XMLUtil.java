/*
 * Returns a node's named attribute value, or an empty string if it is absent.
 */
package main.storage;

import org.w3c.dom.Node;

public class XMLUtil {

	public static String attrVal(Node node, String attrName) {
		Node attr = node.getAttributes().getNamedItem(attrName);
		if(attr == null) {
			return "";
		}
		return attr.getNodeValue();
	}

}
