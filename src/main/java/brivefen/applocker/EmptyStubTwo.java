/*
 * Declares a second empty package-private class without any fields or methods.
 */
package brivefen.applocker;

class EmptyStubTwo {
}
