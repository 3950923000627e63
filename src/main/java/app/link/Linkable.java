/*
 * Exposes a source and target Node, plus a boolean check against a Node.Filter.
 */
package app.link;

import app.node.Node;

public interface Linkable {
	public Node getSource();

	public Node getTarget();

	public boolean accepts(Node.Filter filter);
}
