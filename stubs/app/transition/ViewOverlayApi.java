// Stand-in for androidx.transition's package-private view overlay interface, which the copied
// app/transition/ViewGroupOverlayImpl extends. Nothing calls its members, so it declares none.
package app.transition;

public interface ViewOverlayApi {
}
