/*
 * Empty abstract base type that declares no fields or methods for subclasses.
 */
package app.auth;

public abstract class AbstractAuthBase {
}
