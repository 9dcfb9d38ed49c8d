// Stand-in for the support library's FragmentActivity, in the form that unnamed.FragmentState
// calls: its fragment manager is the field mFragments, of the type unnamed.FragmentManager.
package android.support.v4.app;

import android.app.Activity;

import unnamed.FragmentManager;

public class FragmentActivity extends Activity {
    public FragmentManager mFragments;
}
