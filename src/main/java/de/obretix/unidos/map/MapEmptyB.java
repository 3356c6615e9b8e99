/*
 * Declares an empty final class with no members.
 */
package de.obretix.unidos.map;

public final class MapEmptyB
{
}
