package unnamed;

/**
 * API for performing a set of Fragment operations.
 */
public abstract class FragmentTransaction {
    /**
     * Commits this transaction, allowing the loss of state.
     *
     * @return Returns the identifier of this transaction's back stack entry.
     */
    public abstract int commitAllowingStateLoss();

    /**
     * Add a fragment into the given container.
     *
     * @param containerViewId Identifier of the container this fragment is to be placed in.
     * @param fragment        The fragment to be added.
     * @param tag             Tag name for the fragment.
     * @return Returns the same FragmentTransaction instance.
     */
    public abstract FragmentTransaction add(int containerViewId,
                                            Fragment fragment, String tag);

    /**
     * Add a fragment identified by a tag.
     *
     * @param fragment The fragment to be added.
     * @param tag      Tag name for the fragment.
     * @return Returns the same FragmentTransaction instance.
     */
    public abstract FragmentTransaction addWithTag(Fragment fragment, String tag);

    /**
     * Detach the given fragment from the UI.
     *
     * @param fragment The fragment to be detached.
     * @return Returns the same FragmentTransaction instance.
     */
    public abstract FragmentTransaction detach(Fragment fragment);

    /**
     * Re-attach a fragment after it had previously been detached.
     *
     * @param fragment The fragment to be attached.
     * @return Returns the same FragmentTransaction instance.
     */
    public abstract FragmentTransaction attach(Fragment fragment);

    /**
     * Remove an existing fragment.
     *
     * @param fragment The fragment to be removed.
     * @return Returns the same FragmentTransaction instance.
     */
    public abstract FragmentTransaction remove(Fragment fragment);

    /**
     * Schedules a commit of this transaction.
     *
     * @return Returns the identifier of this transaction's back stack entry.
     */
    public abstract int commit();
}
