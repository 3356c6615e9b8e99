package de.obretix.unidos;

public final class ActionIds
{
}
