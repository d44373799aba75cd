/*
 * Declares an empty package-private class with no members at all.
 */
package brivefen.applocker;

class EmptyStubOne {
}
