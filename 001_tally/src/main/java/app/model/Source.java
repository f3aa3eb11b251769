/*
 * Empty class with no fields or methods; TallyTest uses an instance only for its identity.
 */
package app.model;

public class Source {
}
