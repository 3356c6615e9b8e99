/*
 * Declares a final class with no members, so it cannot be subclassed.
 */
package de.obretix.unidos.unidosweb;

public final class UnidosWebConstants {
}
