// Stand-in for the firebase-messaging internal type (under no usable name in the served AAR) that
// the copied app/holder/InstanceHolder holds. Nothing calls a member of it.
package app.holder;

public interface Instance {
}
