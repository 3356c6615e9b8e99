/*
 * Empty final class with no members.
 */
package de.obretix.unidos;

public final class FragmentIds
{
}
