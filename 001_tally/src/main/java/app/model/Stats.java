/*
 * Empty class declaring no fields, constructors or methods of its own.
 */
package app.model;

public class Stats {
}
