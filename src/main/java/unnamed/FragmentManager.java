package unnamed;

import java.util.List;

/**
 * Interface for interacting with {@link Fragment} objects.
 */
public abstract class FragmentManager {

    /**
     * Interface to watch for changes to the back stack.
     */
    public interface OnBackStackChangedListener {
        /**
         * Called whenever the contents of the back stack change.
         */
        public void onBackStackChanged();
    }

    /**
     * Start a series of edit operations on the Fragments associated with
     * this FragmentManager.
     */
    public abstract FragmentTransaction beginTransaction();

    /**
     * Runs any pending operations.
     *
     * @return Returns true if there were any pending transactions.
     */
    public abstract boolean executePendingTransactions();

    /**
     * Return the Fragment associated with the given tag.
     *
     * @param tag The tag of the fragment to retrieve.
     */
    public abstract Fragment getFragment(String tag);

    /**
     * Returns a list of the Fragments of this FragmentManager.
     */
    public abstract List<Fragment> getFragments();

    /**
     * Pop the back stack.
     *
     * @param id    The ID of the back stack state
     * @param flags Flags for the pop
     */
    public abstract void popBackStack(int id, int flags);
}
