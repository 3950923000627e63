package android.support.v4.app;

/**
 * Stand-in for the support library's FragmentManager, which Glide 3.7's signatures name.
 */
public abstract class FragmentManager {
}
