/*
 * Connects two endpoints, each paired with a name, and passes null for the two remaining BaseLink
 * constructor arguments.
 */
package app.link;

import app.base.BaseLink;
import app.base.Endpoint;

public class Link extends BaseLink {

	private static final long serialVersionUID = -2349253802798398038L;

	public Link(String name1, Endpoint source, String name2, Endpoint target) {
		super(name1, source, name2, target, null, null);
	}
}
