// Stand-in for the support library's FragmentActivity, in the form that unnamed.FragmentState
// calls: its fragment manager is the field b_3 (support-fragment 28.0.0 has no such field).
package android.support.v4.app;

import android.app.Activity;

import unnamed.FragmentManager;

public class FragmentActivity extends Activity {
    public FragmentManager b_3;
}
