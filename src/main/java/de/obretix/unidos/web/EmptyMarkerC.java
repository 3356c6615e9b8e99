/*
 * Another empty final class with no declared fields, constructors or methods.
 */
package de.obretix.unidos.web;

public final class EmptyMarkerC {

}
