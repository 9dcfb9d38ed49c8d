/*
 * Captures a Fragment's identity and configuration as a Parcelable snapshot so it can be saved and
 * later rebuilt. One constructor copies the fields from a live fragment, writeToParcel and the
 * Parcel constructor move the same fields through a Parcel in matching order, and instantiate
 * turns the snapshot back into a fragment once and caches it. Only the Parcel path fills
 * savedFragmentState here; the Fragment-based constructor leaves it null.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

final class FragmentState implements Parcelable {
    final String className;
    final int index;
    final boolean fromLayout;
    final int fragmentId;
    final int containerId;
    final String tag;
    final boolean retainInstance;
    final boolean detached;
    final Bundle arguments;

    /**
     * Not final: the Fragment-based constructor leaves this null, the Parcel constructor reads it,
     * and instantiate hands it to the rebuilt fragment as mSavedFragmentState.
     */
    Bundle savedFragmentState;

    /**
     * Holds the instance built by instantiate, so later calls return that same object instead of
     * creating another.
     */
    Fragment fragment;

    public FragmentState(Fragment frag) {
        className = frag.getClass().getName();
        index = frag.mIndex;
        fromLayout = frag.mFromLayout;
        fragmentId = frag.mFragmentId;
        containerId = frag.mContainerId;
        tag = frag.mTag;
        retainInstance = frag.mRetainInstance;
        detached = frag.mDetached;
        arguments = frag.mArguments;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; booleans travel as ints, so a
     * detached value of true is written as 1 and read back as 1 != 0.
     */
    public FragmentState(Parcel in) {
        className = in.readString();
        index = in.readInt();
        fromLayout = in.readInt() != 0;
        fragmentId = in.readInt();
        containerId = in.readInt();
        tag = in.readString();
        retainInstance = in.readInt() != 0;
        detached = in.readInt() != 0;
        arguments = in.readBundle();
        savedFragmentState = in.readBundle();
    }

    public Fragment instantiate(FragmentActivity activity, Fragment parent) {
        // A snapshot is instantiated at most once; the parent and activity of any later call are
        // ignored.
        if (fragment != null) {
            return fragment;
        }

        // Setting the activity's class loader lets Parcelable values inside the bundle be
        // unmarshalled with the app's own classes.
        if (arguments != null) {
            arguments.setClassLoader(activity.getClassLoader());
        }

        fragment = Fragment.instantiate(activity, className, arguments);

        if (savedFragmentState != null) {
            savedFragmentState.setClassLoader(activity.getClassLoader());
            fragment.mSavedFragmentState = savedFragmentState;
        }
        // The index is passed through setIndex together with the parent rather than assigned
        // directly like the other fields.
        fragment.setIndex(index, parent);
        fragment.mFromLayout = fromLayout;
        // mRestored is set only on this path, which marks the fragment as rebuilt from a snapshot
        // rather than newly created.
        fragment.mRestored = true;
        fragment.mFragmentId = fragmentId;
        fragment.mContainerId = containerId;
        fragment.mTag = tag;
        fragment.mRetainInstance = retainInstance;
        fragment.mDetached = detached;
        fragment.mFragmentManager = activity.mFragments;

        if (FragmentDebug.enabled) Log.v("FragmentManager",
                "Instantiated fragment " + fragment);

        return fragment;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Write order must stay in step with the Parcel constructor; the flags argument is not used.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(className);
        dest.writeInt(index);
        dest.writeInt(fromLayout ? 1 : 0);
        dest.writeInt(fragmentId);
        dest.writeInt(containerId);
        dest.writeString(tag);
        dest.writeInt(retainInstance ? 1 : 0);
        dest.writeInt(detached ? 1 : 0);
        dest.writeBundle(arguments);
        dest.writeBundle(savedFragmentState);
    }

    /**
     * The Parcelable mechanism looks up this static CREATOR to rebuild FragmentState objects and
     * arrays from a Parcel.
     */
    public static final Parcelable.Creator<FragmentState> CREATOR
            = new Parcelable.Creator<FragmentState>() {
        public FragmentState createFromParcel(Parcel in) {
            return new FragmentState(in);
        }

        public FragmentState[] newArray(int size) {
            return new FragmentState[size];
        }
    };
}
