// Stand-in for the firebase-messaging internal default (under no usable name in the served AAR)
// that the copied app/holder/InstanceHolder starts with.
package app.holder;

public class DefaultInstance implements Instance {
}
