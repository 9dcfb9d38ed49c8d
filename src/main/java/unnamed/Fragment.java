package unnamed;

import android.content.Context;
import android.os.Bundle;

/**
 * A piece of an activity's state, kept by a FragmentManager and saved as a FragmentState.
 */
public class Fragment {
    int mIndex = -1;
    String mWho;
    boolean mFromLayout;
    boolean mRestored;
    int mFragmentId;
    int mContainerId;
    String mTag;
    boolean mRetainInstance;
    boolean mDetached;
    Bundle mArguments;
    Bundle mSavedFragmentState;
    FragmentManager mFragmentManager;

    /**
     * Creates the fragment of the given class through its public no-argument constructor.
     */
    public static Fragment instantiate(Context context, String fname, Bundle args) {
        try {
            Class<?> clazz = context.getClassLoader().loadClass(fname);
            Fragment f = (Fragment) clazz.getConstructor().newInstance();
            if (args != null) {
                args.setClassLoader(f.getClass().getClassLoader());
                f.mArguments = args;
            }
            return f;
        } catch (Exception e) {
            throw new RuntimeException("Unable to instantiate fragment " + fname, e);
        }
    }

    final void setIndex(int index, Fragment parent) {
        mIndex = index;
        mWho = parent != null ? parent.mWho + ":" + mIndex : "android:fragment:" + mIndex;
    }
}
