/*
 * Declares an empty package-private class that has no members and no behavior.
 */
package net.vallara.ads.base.analytics;

class EmptyPlaceholder {}
