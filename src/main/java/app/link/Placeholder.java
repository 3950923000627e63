/*
 * Empty package-private class with no members, visible only inside app.link.
 */
package app.link;

class Placeholder {

}
