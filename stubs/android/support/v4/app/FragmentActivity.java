// Stand-in for the old support library's FragmentActivity, named by Glide 3.7.0's Glide.with
// overloads and needed only to compile against them; the app never uses it.
package android.support.v4.app;

public class FragmentActivity extends android.app.Activity {
}
