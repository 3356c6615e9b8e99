/*
 * Empty class with no fields or methods.
 */
package de.obretix.unidos.model.POJOS;

public class Beacon {
}
