package butterknife.internal;

/**
 * The click listener that some *_ViewBinding classes use under this name: butterknife's debouncing one.
 */
public abstract class DebounceClickListener extends DebouncingOnClickListener {
}
