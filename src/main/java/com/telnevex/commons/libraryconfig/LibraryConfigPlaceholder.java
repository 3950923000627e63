/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.telnevex.commons.libraryconfig;

class LibraryConfigPlaceholder {
}
