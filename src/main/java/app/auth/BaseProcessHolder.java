package app.auth;

/**
 * Base of the process-wide instance holder (app.process.ProcessInstanceHolder); it declares no members.
 */
public abstract class BaseProcessHolder {
}
