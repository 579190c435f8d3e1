package app.media.core.util;

/**
 * TimeFormatter under the name the order details screen uses.
 */
public class CommandBuilder extends TimeFormatter {
}
