package android.support.v4.app;

/**
 * Stand-in for the support library's Fragment, which Glide 3.7's signatures name; the project
 * hands Glide no such fragment.
 */
public class Fragment {
    public FragmentActivity getActivity() {
        return null;
    }
}
